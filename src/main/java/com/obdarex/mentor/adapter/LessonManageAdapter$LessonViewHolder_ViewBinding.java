/*
 * Connects a managed-lesson row holder to its views. Three display views are looked up and cast in
 * one step each, while item_layout is found, cast, kept in itemLayoutView and given a click
 * listener that holds this binding and the holder. unbind nulls each holder field, detaches the
 * listener and then clears target, so a second call throws.
 */
package com.obdarex.mentor.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.JyCustomTextView;

public class LessonManageAdapter$LessonViewHolder_ViewBinding<T extends LessonManageAdapter.LessonViewHolder>
        implements Unbinder {
  protected T target;

  private View itemLayoutView;

  @UiThread
  public LessonManageAdapter$LessonViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.lessonCoverImg = Utils.findRequiredViewAsType(source, R.id.lesson_cover_img, "field 'lessonCoverImg'", ImageView.class);
    target.lessonName = Utils.findRequiredViewAsType(source, R.id.lesson_name, "field 'lessonName'", JyCustomTextView.class);
    target.lessonUpdateText = Utils.findRequiredViewAsType(source, R.id.lesson_update_text, "field 'lessonUpdateText'", JyCustomTextView.class);
    View view;
    // The description names both the field and the click method, so the error thrown when the view
    // is missing points at both uses.
    view = Utils.findRequiredView(source, R.id.item_layout, "field 'itemLayout' and method 'onItemClick'");
    target.itemLayout = Utils.castView(view, R.id.item_layout, "field 'itemLayout'", LinearLayout.class);
    itemLayoutView = view;
    view.setOnClickListener(new LessonItemClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lessonCoverImg = null;
    target.lessonName = null;
    target.lessonUpdateText = null;
    target.itemLayout = null;

    // The listener is cleared while its view reference is still held, which is why itemLayoutView
    // is nulled only afterward.
    itemLayoutView.setOnClickListener(null);
    itemLayoutView = null;

    this.target = null;
  }
}
