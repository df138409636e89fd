/*
 * Attaches MentorHomeAdapter's lesson row holder to its views. Four display views plus lineView
 * are looked up and assigned to the holder's fields. item_layout only receives a click listener
 * built from this binding and the holder, without being stored on the holder. unbind undoes this
 * and throws if called after target is cleared.
 */
package com.obdarex.mentor.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.JyCustomTextView;

public class MentorHomeAdapter$LessonViewHolder_ViewBinding<T extends MentorHomeAdapter.LessonViewHolder>
        implements Unbinder {
  protected T target;

  private View itemLayoutView;

  @UiThread
  public MentorHomeAdapter$LessonViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.lessonCoverImg = Utils.findRequiredViewAsType(source, R.id.lesson_cover_img, "field 'lessonCoverImg'", ImageView.class);
    target.lessonName = Utils.findRequiredViewAsType(source, R.id.lesson_name, "field 'lessonName'", JyCustomTextView.class);
    target.lessonUpdateText = Utils.findRequiredViewAsType(source, R.id.lesson_update_text, "field 'lessonUpdateText'", JyCustomTextView.class);
    target.lessonPrice = Utils.findRequiredViewAsType(source, R.id.lesson_price, "field 'lessonPrice'", JyCustomTextView.class);
    target.lineView = Utils.findRequiredView(source, R.id.line_view, "field 'lineView'");
    View view;
    // Only the method is named in the description because item_layout has no matching holder
    // field. itemLayoutView is kept solely so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.item_layout, "method 'onItemClick'");
    itemLayoutView = view;
    view.setOnClickListener(new MentorHomeLessonClickListener(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lessonCoverImg = null;
    target.lessonName = null;
    target.lessonUpdateText = null;
    target.lessonPrice = null;
    target.lineView = null;

    // The listener is detached before the view reference is nulled; the reverse order would leave
    // no reference to detach it from.
    itemLayoutView.setOnClickListener(null);
    itemLayoutView = null;

    this.target = null;
  }
}
