/*
 * Wires the views of the profile completion screen to its fields and handlers. The constructor
 * looks up each view, assigns the typed field, and attaches debounced click listeners for the two
 * avatar views and the confirm button, plus a text watcher for the name field. It keeps its own
 * references to those views so unbind can detach every listener before nulling the target's
 * fields. unbind may run only once; a second call throws.
 */
package com.obdarex.mentor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.JyCustomEditText;
import com.obdarex.mentor.view.JyCustomTextView;
import com.obdarex.mentor.view.RoundedImageView;
import com.obdarex.mentor.view.TitleLayout;

public class QJLoginUserCompleteInfoActivity_ViewBinding<T extends QJLoginUserCompleteInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the listener; the target's field for the same view is nulled
   * separately.
   */
  private View avatarSelectorGalleryView;

  private View avatorSelectorCameraView;

  private View userNameInputerView;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher userNameInputerTextWatcher;

  private View confirmBtnView;

  @UiThread
  public QJLoginUserCompleteInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleLayout.class);
    // The description names both the field and the method, so an error for a missing view says
    // which binding needed it.
    view = Utils.findRequiredView(source, R.id.avatarSelectorGallery, "field 'avatarSelectorGallery' and method 'onAvatarSelectorGallery'");
    target.avatarSelectorGallery = Utils.castView(view, R.id.avatarSelectorGallery, "field 'avatarSelectorGallery'", RoundedImageView.class);
    avatarSelectorGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarSelectorGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.avatorSelectorCamera, "field 'avatorSelectorCamera' and method 'onAvatarSelectorCamera'");
    target.avatorSelectorCamera = Utils.castView(view, R.id.avatorSelectorCamera, "field 'avatorSelectorCamera'", RoundedImageView.class);
    avatorSelectorCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvatarSelectorCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.userNameInputer, "field 'userNameInputer' and method 'onNickNameEditTxtChanged'");
    target.userNameInputer = Utils.castView(view, R.id.userNameInputer, "field 'userNameInputer'", JyCustomEditText.class);
    userNameInputerView = view;
    // Only onTextChanged forwards to the activity; it fires on each edit, including programmatic
    // setText calls.
    userNameInputerTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onNickNameEditTxtChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(userNameInputerTextWatcher);
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onConfirm'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", JyCustomTextView.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.avatarSelectorGallery = null;
    target.avatorSelectorCamera = null;
    target.userNameInputer = null;
    target.confirmBtn = null;

    // Listeners are detached before the views are dropped, so a click or edit after unbind cannot
    // call into the released activity.
    avatarSelectorGalleryView.setOnClickListener(null);
    avatarSelectorGalleryView = null;
    avatorSelectorCameraView.setOnClickListener(null);
    avatorSelectorCameraView = null;
    ((TextView)userNameInputerView).removeTextChangedListener(userNameInputerTextWatcher);
    userNameInputerTextWatcher = null;
    userNameInputerView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;

    // Clearing target makes any later unbind call fail the null check.
    this.target = null;
  }
}
