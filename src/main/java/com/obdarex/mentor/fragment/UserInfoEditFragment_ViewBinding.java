/*
 * Binds UserInfoEditFragment's views and click handlers to a root view in the form ButterKnife's
 * Unbinder expects. The constructor fills the fragment's four view fields and attaches click
 * listeners to the confirm button and the head layout. unbind clears those fields and listeners
 * again.
 */
package com.obdarex.mentor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.JyCustomLimitEditText;
import com.obdarex.mentor.view.JyCustomTextView;
import com.obdarex.mentor.view.RoundedImageView;
import com.obdarex.mentor.view.TitleLayout;

public class UserInfoEditFragment_ViewBinding<T extends UserInfoEditFragment> implements Unbinder {
  protected T target;

  private View confirmButtonView;

  private View headLayoutView;

  @UiThread
  public UserInfoEditFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the field when the view is missing from the
    // layout.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleLayout.class);
    target.mHeadIcon = Utils.findRequiredViewAsType(source, R.id.user_head_icon, "field 'mHeadIcon'", RoundedImageView.class);
    target.mEtNameText = Utils.findRequiredViewAsType(source, R.id.username_edittext, "field 'mEtNameText'", JyCustomLimitEditText.class);
    // The confirm button is both a field and a click target, so it is found once and then cast;
    // the view is kept so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mBtConfirm' and method 'onConfirm'");
    target.mBtConfirm = Utils.castView(view, R.id.confirm_btn, "field 'mBtConfirm'", JyCustomTextView.class);
    confirmButtonView = view;
    view.setOnClickListener(new UserInfoEditConfirmClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.user_head_layout, "method 'onAvatarSelectorCamera'");
    headLayoutView = view;
    view.setOnClickListener(new UserInfoEditAvatarCameraClickListener(this, target));
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mHeadIcon = null;
    target.mEtNameText = null;
    target.mBtConfirm = null;

    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    headLayoutView.setOnClickListener(null);
    headLayoutView = null;

    this.target = null;
  }
}
