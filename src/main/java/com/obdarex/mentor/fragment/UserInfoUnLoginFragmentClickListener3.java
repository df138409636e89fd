/*
 * Sends a click on a bound view, after ButterKnife's debouncing filters quick repeats, to
 * UserInfoUnLoginFragment.onClickEvent with that view; the stored binding is unused in doClick.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UserInfoUnLoginFragmentClickListener3 extends DebouncingOnClickListener {
  final UserInfoUnLoginFragment_ViewBinding binding;

  final UserInfoUnLoginFragment fragment;

  UserInfoUnLoginFragmentClickListener3(final UserInfoUnLoginFragment_ViewBinding binding,
      final UserInfoUnLoginFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickEvent(view);
  }
}
