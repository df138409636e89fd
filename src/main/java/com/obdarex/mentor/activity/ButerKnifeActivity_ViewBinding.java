/*
 * Generated ButterKnife binding for ButerKnifeActivity. It finds the button, stores it in the
 * activity's field, and attaches a click listener that calls the activity's onClick. unbind
 * removes the listener and clears the field and the target, and a second call throws.
 */
package com.obdarex.mentor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdarex.mentor.R;

public class ButerKnifeActivity_ViewBinding<T extends ButerKnifeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View viewDianwoBtn;

  @UiThread
  public ButerKnifeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dianwo_btn, "field 'dianwoBtn' and method 'onClick'");
    target.dianwoBtn = Utils.castView(view, R.id.dianwo_btn, "field 'dianwoBtn'", Button.class);
    viewDianwoBtn = view;
    // DebouncingOnClickListener ignores a click that follows another one too closely, so a quick
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dianwoBtn = null;

    // Removing the listener drops the button's reference to the activity before the target is
    // cleared.
    viewDianwoBtn.setOnClickListener(null);
    viewDianwoBtn = null;

    this.target = null;
  }
}
