/*
 * Connects the three views of a PriceInputActivity layout to the activity's fields when
 * constructed, and clears those fields again in unbind. An instance is single-use: unbind drops
 * its target, so a second call throws.
 */
package com.obdarex.mentor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.JyCustomLimitEditText;
import com.obdarex.mentor.view.TitleLayout;

public class PriceInputActivity_ViewBinding<T extends PriceInputActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PriceInputActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws at once if the id is missing from the source view or the view has a
    // different type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'mTitleBar'", TitleLayout.class);
    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'mEtInput'", JyCustomLimitEditText.class);
    target.mTvInput = Utils.findRequiredViewAsType(source, R.id.tv_input, "field 'mTvInput'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mEtInput = null;
    target.mTvInput = null;

    this.target = null;
  }
}
