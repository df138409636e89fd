/*
 * Generated ButterKnife binding for BalanceActivity. The constructor finds the title bar, money
 * text and list by id in the source view and writes them into the activity's package-private
 * fields. unbind clears those fields and the target, and a second call throws.
 */
package com.obdarex.mentor.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdarex.mentor.R;
import com.obdarex.mentor.view.TitleLayout;

public class BalanceActivity_ViewBinding<T extends BalanceActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BalanceActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, so a
    // layout mismatch fails at bind time.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_layout, "field 'titleLayout'", TitleLayout.class);
    target.mMoneyTv = Utils.findRequiredViewAsType(source, R.id.balance_money_tv, "field 'mMoneyTv'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.balance_listview, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleLayout = null;
    target.mMoneyTv = null;
    target.mListView = null;

    this.target = null;
  }
}
