/*
 * Looks up the fragment's views in the given root view and stores them in the fragment's fields,
 * then attaches a separate click listener to each of the head layout, the settings item and the
 * back button. Call the constructor once per view inflation; unbind then nulls those fields,
 * detaches the listeners and can run only once.
 */
package com.obdarex.mentor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.LeftTextRightTextImageItem;

public class UserInfoUnLoginFragment_ViewBinding<T extends UserInfoUnLoginFragment> implements Unbinder {
  /**
   * Set to null at the end of unbind, so a null here marks bindings that were already cleared.
   */
  protected T target;

  /**
   * Kept apart from the target's fields so unbind can still reach the view to remove its listener.
   */
  private View headLayoutView;

  private View userInfoSettingView;

  private View backBtnView;

  @UiThread
  public UserInfoUnLoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBox = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBox'", RelativeLayout.class);
    // findRequiredView throws if the id is absent; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.head_layout, "field 'headLayout' and method 'onClickEvent'");
    target.headLayout = Utils.castView(view, R.id.head_layout, "field 'headLayout'", LinearLayout.class);
    headLayoutView = view;
    view.setOnClickListener(new UserInfoUnLoginFragmentClickListener1(this, target));
    target.headIcon = Utils.findRequiredViewAsType(source, R.id.head_icon, "field 'headIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.user_info_setting, "field 'userInfoSetting' and method 'onClickEvent'");
    target.userInfoSetting = Utils.castView(view, R.id.user_info_setting, "field 'userInfoSetting'", LeftTextRightTextImageItem.class);
    userInfoSettingView = view;
    view.setOnClickListener(new UserInfoUnLoginFragmentClickListener2(this, target));
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClickEvent'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    view.setOnClickListener(new UserInfoUnLoginFragmentClickListener3(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here instead of acting on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBox = null;
    target.headLayout = null;
    target.headIcon = null;
    target.userInfoSetting = null;
    target.backBtn = null;

    // Removing listeners drops their references to this binding and the target, so the views do
    // not keep the fragment reachable.
    headLayoutView.setOnClickListener(null);
    headLayoutView = null;
    userInfoSettingView.setOnClickListener(null);
    userInfoSettingView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    this.target = null;
  }
}
