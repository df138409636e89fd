/*
 * Connects UserInfoFragment to its layout. The constructor finds each view by id in source, casts
 * it to its field's type and assigns it. For each click target it also attaches a numbered
 * UserInfoFragmentClickListener built with this binding and the fragment. unbind clears the
 * fragment's fields, then the listeners, and drops the target last, so a second unbind throws.
 */
package com.obdarex.mentor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.LeftTextRightTextImageItem;
import com.obdarex.mentor.view.RoundedImageView;

/**
 * Binds UserInfoFragment's views and its 13 onClickEvent targets. A required view missing from
 * source throws during binding.
 */
public class UserInfoFragment_ViewBinding<T extends UserInfoFragment> implements Unbinder {
  /**
   * The bound fragment; it becomes null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Set in the constructor and nulled in unbind, each one only after its listener has been
   * removed.
   */
  private View headLayoutView;

  private View settingLayoutView;

  private View lessonLayoutView;

  private View messageLayoutView;

  private View walletLayoutView;

  private View balanceLayoutView;

  private View subscribeLayoutView;

  private View draftLayoutView;

  private View columnLayoutView;

  private View homeManageLayoutView;

  private View publishLayoutView;

  private View logoutTextView;

  private View backBtnView;

  @UiThread
  public UserInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception thrown when the id is absent or the
    // view has another type.
    target.titleBox = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleBox'", RelativeLayout.class);
    target.headIcon = Utils.findRequiredViewAsType(source, R.id.head_icon, "field 'headIcon'", RoundedImageView.class);
    target.userNameText = Utils.findRequiredViewAsType(source, R.id.user_name_text, "field 'userNameText'", TextView.class);
    // Each click target is both a field and an onClickEvent source; its raw view is kept so unbind
    // can detach the listener after the fields are cleared.
    view = Utils.findRequiredView(source, R.id.head_layout, "field 'headLayout' and method 'onClickEvent'");
    // castView checks the view already found against the field's type; its description names only
    // the field.
    target.headLayout = Utils.castView(view, R.id.head_layout, "field 'headLayout'", LinearLayout.class);
    headLayoutView = view;
    // Listeners 1 to 13 follow the order of the views here, and each receives this binding and the
    // fragment.
    view.setOnClickListener(new UserInfoFragmentClickListener1(this, target));
    view = Utils.findRequiredView(source, R.id.user_info_setting, "field 'settingLayout' and method 'onClickEvent'");
    target.settingLayout = Utils.castView(view, R.id.user_info_setting, "field 'settingLayout'", LeftTextRightTextImageItem.class);
    settingLayoutView = view;
    view.setOnClickListener(new UserInfoFragmentClickListener2(this, target));
    view = Utils.findRequiredView(source, R.id.user_info_lesson, "field 'lessonLayout' and method 'onClickEvent'");
    target.lessonLayout = Utils.castView(view, R.id.user_info_lesson, "field 'lessonLayout'", LeftTextRightTextImageItem.class);
    lessonLayoutView = view;
    view.setOnClickListener(new UserInfoFragmentClickListener3(this, target));
    view = Utils.findRequiredView(source, R.id.user_info_message, "field 'messageLayout' and method 'onClickEvent'");
    target.messageLayout = Utils.castView(view, R.id.user_info_message, "field 'messageLayout'", LeftTextRightTextImageItem.class);
    messageLayoutView = view;
    view.setOnClickListener(new UserInfoFragmentClickListener4(this, target));
    view = Utils.findRequiredView(source, R.id.user_info_wallet, "field 'walletLayout' and method 'onClickEvent'");
    target.walletLayout = Utils.castView(view, R.id.user_info_wallet, "field 'walletLayout'", LeftTextRightTextImageItem.class);
    walletLayoutView = view;
    view.setOnClickListener(new UserInfoFragmentClickListener5(this, target));
    view = Utils.findRequiredView(source, R.id.user_info_balance, "field 'balanceLayout' and method 'onClickEvent'");
    target.balanceLayout = Utils.castView(view, R.id.user_info_balance, "field 'balanceLayout'", LeftTextRightTextImageItem.class);
    balanceLayoutView = view;
    view.setOnClickListener(new UserInfoFragmentClickListener6(this, target));
    view = Utils.findRequiredView(source, R.id.user_info_subscribe, "field 'subscribeLayout' and method 'onClickEvent'");
    target.subscribeLayout = Utils.castView(view, R.id.user_info_subscribe, "field 'subscribeLayout'", LeftTextRightTextImageItem.class);
    subscribeLayoutView = view;
    view.setOnClickListener(new UserInfoFragmentClickListener7(this, target));
    view = Utils.findRequiredView(source, R.id.user_info_draft, "field 'draftLayout' and method 'onClickEvent'");
    target.draftLayout = Utils.castView(view, R.id.user_info_draft, "field 'draftLayout'", LeftTextRightTextImageItem.class);
    draftLayoutView = view;
    view.setOnClickListener(new UserInfoFragmentClickListener8(this, target));
    view = Utils.findRequiredView(source, R.id.user_info_column, "field 'columnLayout' and method 'onClickEvent'");
    target.columnLayout = Utils.castView(view, R.id.user_info_column, "field 'columnLayout'", LeftTextRightTextImageItem.class);
    columnLayoutView = view;
    view.setOnClickListener(new UserInfoFragmentClickListener9(this, target));
    view = Utils.findRequiredView(source, R.id.user_info_homemanage, "field 'homeManageLayout' and method 'onClickEvent'");
    target.homeManageLayout = Utils.castView(view, R.id.user_info_homemanage, "field 'homeManageLayout'", LeftTextRightTextImageItem.class);
    homeManageLayoutView = view;
    view.setOnClickListener(new UserInfoFragmentClickListener10(this, target));
    view = Utils.findRequiredView(source, R.id.user_info_publish, "field 'publishLayout' and method 'onClickEvent'");
    target.publishLayout = Utils.castView(view, R.id.user_info_publish, "field 'publishLayout'", LeftTextRightTextImageItem.class);
    publishLayoutView = view;
    view.setOnClickListener(new UserInfoFragmentClickListener11(this, target));
    view = Utils.findRequiredView(source, R.id.user_info_logout, "field 'logoutText' and method 'onClickEvent'");
    target.logoutText = Utils.castView(view, R.id.user_info_logout, "field 'logoutText'", TextView.class);
    logoutTextView = view;
    view.setOnClickListener(new UserInfoFragmentClickListener12(this, target));
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClickEvent'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageView.class);
    backBtnView = view;
    view.setOnClickListener(new UserInfoFragmentClickListener13(this, target));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fragment's fields are cleared first, so code that touches a view from now on sees null.
    target.titleBox = null;
    target.headIcon = null;
    target.userNameText = null;
    target.headLayout = null;
    target.settingLayout = null;
    target.lessonLayout = null;
    target.messageLayout = null;
    target.walletLayout = null;
    target.balanceLayout = null;
    target.subscribeLayout = null;
    target.draftLayout = null;
    target.columnLayout = null;
    target.homeManageLayout = null;
    target.publishLayout = null;
    target.logoutText = null;
    target.backBtn = null;

    // Removing each listener stops it holding this binding and the fragment.
    headLayoutView.setOnClickListener(null);
    headLayoutView = null;
    settingLayoutView.setOnClickListener(null);
    settingLayoutView = null;
    lessonLayoutView.setOnClickListener(null);
    lessonLayoutView = null;
    messageLayoutView.setOnClickListener(null);
    messageLayoutView = null;
    walletLayoutView.setOnClickListener(null);
    walletLayoutView = null;
    balanceLayoutView.setOnClickListener(null);
    balanceLayoutView = null;
    subscribeLayoutView.setOnClickListener(null);
    subscribeLayoutView = null;
    draftLayoutView.setOnClickListener(null);
    draftLayoutView = null;
    columnLayoutView.setOnClickListener(null);
    columnLayoutView = null;
    homeManageLayoutView.setOnClickListener(null);
    homeManageLayoutView = null;
    publishLayoutView.setOnClickListener(null);
    publishLayoutView = null;
    logoutTextView.setOnClickListener(null);
    logoutTextView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    // Nulled last, so a non-null target marks the binding as live until every field and listener
    // above is cleared.
    this.target = null;
  }
}
