/*
 * Binds the mentor home header holder. Nine views are assigned to holder fields, and the two
 * clickable ones, cover_video and about_all_text, are also kept in private fields, each with its
 * own listener built from this binding and the holder. unbind clears every holder field, then
 * removes both listeners and drops the view references. It finally nulls target, so a repeated
 * unbind throws IllegalStateException.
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
import com.obdarex.mentor.view.RoundedImageView;

public class MentorHomeAdapter$MentorHomeHeaderHolder_ViewBinding<T extends MentorHomeAdapter.MentorHomeHeaderHolder>
        implements Unbinder {
  protected T target;

  private View coverVideoView;

  private View aboutAllView;

  @UiThread
  public MentorHomeAdapter$MentorHomeHeaderHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.coverImg = Utils.findRequiredViewAsType(source, R.id.cover_img, "field 'coverImg'", ImageView.class);
    View view;
    // findRequiredView followed by castView keeps the untyped View for listener removal and also
    // gives the holder its typed ImageView.
    view = Utils.findRequiredView(source, R.id.cover_video, "field 'coverVideo' and method 'onClick'");
    target.coverVideo = Utils.castView(view, R.id.cover_video, "field 'coverVideo'", ImageView.class);
    coverVideoView = view;
    view.setOnClickListener(new HeaderHolderClickListener(this, target));
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", RoundedImageView.class);
    target.userNameText = Utils.findRequiredViewAsType(source, R.id.user_name_text, "field 'userNameText'", JyCustomTextView.class);
    target.userOccupationText = Utils.findRequiredViewAsType(source, R.id.user_occupation_text, "field 'userOccupationText'", JyCustomTextView.class);
    target.aboutText = Utils.findRequiredViewAsType(source, R.id.about_text, "field 'aboutText'", JyCustomTextView.class);
    // The local view variable is reused here. coverVideoView already holds the earlier reference,
    // so reassigning view loses nothing.
    view = Utils.findRequiredView(source, R.id.about_all_text, "field 'aboutAllText' and method 'onClick'");
    target.aboutAllText = Utils.castView(view, R.id.about_all_text, "field 'aboutAllText'", JyCustomTextView.class);
    aboutAllView = view;
    // The two clickable views get different listener classes, both built from this binding and the
    // holder.
    view.setOnClickListener(new HeaderHolderDebouncedClickListener(this, target));
    target.aboutLayout = Utils.findRequiredViewAsType(source, R.id.about_layout, "field 'aboutLayout'", LinearLayout.class);
    target.lessonTitleNumText = Utils.findRequiredViewAsType(source, R.id.lesson_title_num_text, "field 'lessonTitleNumText'", JyCustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coverImg = null;
    target.coverVideo = null;
    target.headImg = null;
    target.userNameText = null;
    target.userOccupationText = null;
    target.aboutText = null;
    target.aboutAllText = null;
    target.aboutLayout = null;
    target.lessonTitleNumText = null;

    // Each listener is cleared while its view reference is still available, which is why the
    // references are nulled only afterward.
    coverVideoView.setOnClickListener(null);
    coverVideoView = null;

    aboutAllView.setOnClickListener(null);
    aboutAllView = null;

    this.target = null;
  }
}
