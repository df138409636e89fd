/*
 * Connects the lesson create layout to LessonCreateActivity. The constructor looks up each
 * required view by id, assigns the six typed ones to the activity's fields, and attaches click
 * listeners to seven views: the cover, the three text fields and their three surrounding layouts.
 * Each clickable view is also stored here so unbind can detach its listener and clear every
 * reference.
 */
package com.obdarex.mentor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.JyCustomLimitEditText;
import com.obdarex.mentor.view.TitleLayout;

public class LessonCreateActivity_ViewBinding<T extends LessonCreateActivity> implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null, and a second unbind then throws.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listeners.
   */
  private View coverView;
  private View titleView;
  private View aboutView;
  private View priceView;
  private View titleLayout;
  private View aboutLayout;
  private View priceLayout;


  @UiThread
  public LessonCreateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the view by id and casts it. The description string names
    // the field in the error raised if the view is missing or of the wrong type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'mTitleBar'", TitleLayout.class);
      View view;
    // The cover is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.iv_lesson_create_cover, "field 'mIvLessonCreateCover' and method 'onClick'");
    target.mIvLessonCreateCover = Utils.castView(view, R.id.iv_lesson_create_cover, "field 'mIvLessonCreateCover'", ImageView.class);
    coverView = view;
    view.setOnClickListener(new LessonCreateClickListener1(this,target));
    target.mIvLessonCreateCoverIcon = Utils.findRequiredViewAsType(source, R.id.iv_lesson_create_cover_icon, "field 'mIvLessonCreateCoverIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.et_lesson_create_title, "field 'mEtLessonCreateTitle' and method 'onClick'");
    target.mEtLessonCreateTitle = Utils.castView(view, R.id.et_lesson_create_title, "field 'mEtLessonCreateTitle'", JyCustomLimitEditText.class);
    titleView = view;
      view.setOnClickListener(new LessonCreateClickListener2(this,target));
      view = Utils.findRequiredView(source, R.id.et_lesson_create_about, "field 'mEtLessonCreateAbout' and method 'onClick'");
    target.mEtLessonCreateAbout = Utils.castView(view, R.id.et_lesson_create_about, "field 'mEtLessonCreateAbout'", JyCustomLimitEditText.class);
    aboutView = view;
    view.setOnClickListener(new LessonCreateClickListener3(this,target));
    view = Utils.findRequiredView(source, R.id.et_lesson_create_price, "field 'mEtLessonCreatePrice' and method 'onClick'");
    target.mEtLessonCreatePrice = Utils.castView(view, R.id.et_lesson_create_price, "field 'mEtLessonCreatePrice'", JyCustomLimitEditText.class);
    priceView = view;
    view.setOnClickListener(new LessonCreateClickListener4(this,target));

    // The layout containers only take clicks and are never assigned to the target.
    this.titleLayout = Utils.findRequiredView(source,R.id.lesson_create_title_layout, "method 'onClick'");
    titleLayout.setOnClickListener(new LessonCreateClickListener5(this,target));
    this.aboutLayout = Utils.findRequiredView(source,R.id.lesson_create_about_layout, "method 'onClick'");
    aboutLayout.setOnClickListener(new LessonCreateClickListener6(this,target));
    this.priceLayout = Utils.findRequiredView(source,R.id.lesson_create_price_layout, "method 'onClick'");
    priceLayout.setOnClickListener(new LessonCreateClickListener7(this,target));
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mIvLessonCreateCover = null;
    target.mIvLessonCreateCoverIcon = null;
    target.mEtLessonCreateTitle = null;
    target.mEtLessonCreateAbout = null;
    target.mEtLessonCreatePrice = null;

    // Removing the listeners stops the views from keeping the binding and target reachable after
    // unbind.
    this.coverView.setOnClickListener(null);
    this.coverView = null;
    this.titleView.setOnClickListener(null);
    this.titleView = null;
    this.aboutView.setOnClickListener(null);
    this.aboutView = null;
    this.priceView.setOnClickListener(null);
    this.priceView = null;
    this.titleLayout.setOnClickListener(null);
    this.titleLayout = null;
    this.aboutLayout.setOnClickListener(null);
    this.aboutLayout = null;
    this.priceLayout.setOnClickListener(null);
    this.priceLayout = null;
    this.target = null;
  }
}
