/*
 * Wires the lesson-create header holder to its layout. The constructor finds the required
 * lesson_layout view, stores it in the holder's lessonLayout field and attaches a click listener
 * built from this binding and the holder. unbind clears both the field and the listener, and it
 * may run only once per binding.
 */
package com.obdarex.mentor.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdarex.mentor.R;

public class LessonManageAdapter$LessonCreateViewHolder_ViewBinding<T extends LessonManageAdapter.LessonCreateViewHolder>
        implements Unbinder {
  protected T target;

  private View createView;

  @UiThread
  public LessonManageAdapter$LessonCreateViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lesson_layout, "field 'lessonLayout' and method 'onCreateClick'");
    target.lessonLayout = Utils.castView(view, R.id.lesson_layout, "field 'lessonLayout'", LinearLayout.class);
    createView = view;
    view.setOnClickListener(new LessonCreateClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lessonLayout = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the cleared holder.
    createView.setOnClickListener(null);
    createView = null;

    this.target = null;
  }
}
