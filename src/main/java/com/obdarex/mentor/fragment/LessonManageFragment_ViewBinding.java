/*
 * Connects LessonManageFragment's @BindView fields and @OnClick method to views found by id in the
 * inflated layout, and undoes that in unbind. The constructor must run before the fragment reads
 * those fields, and unbind can run only once.
 */
package com.obdarex.mentor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.TitleLayout;

public class LessonManageFragment_ViewBinding<T extends LessonManageFragment> implements Unbinder {
  protected T target;

  private View lessonCreateLayoutView;

  @UiThread
  public LessonManageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lessonListRecycler = Utils.findRequiredViewAsType(source, R.id.lesson_list_recycler, "field 'lessonListRecycler'", RecyclerView.class);
    // The create panel view is kept in lessonCreateLayoutView so that unbind can remove its click
    // listener. DebouncingOnClickListener drops clicks that arrive in quick succession.
    view = Utils.findRequiredView(source, R.id.lesson_create_layout, "field 'lessonCreateLayout' and method 'onClick'");
    target.lessonCreateLayout = Utils.castView(view, R.id.lesson_create_layout, "field 'lessonCreateLayout'", FrameLayout.class);
    lessonCreateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleLayout'", TitleLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lessonListRecycler = null;
    target.lessonCreateLayout = null;
    target.titleLayout = null;

    lessonCreateLayoutView.setOnClickListener(null);
    lessonCreateLayoutView = null;

    this.target = null;
  }
}
