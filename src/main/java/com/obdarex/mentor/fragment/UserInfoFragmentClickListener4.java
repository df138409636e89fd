/*
 * Sends a click on a bound view, after ButterKnife's debouncing filters quick repeats, to
 * UserInfoFragment.onClickEvent with that view; the stored binding is unused in doClick.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UserInfoFragmentClickListener4 extends DebouncingOnClickListener {
  final UserInfoFragment_ViewBinding binding;

  final UserInfoFragment fragment;

  UserInfoFragmentClickListener4(final UserInfoFragment_ViewBinding binding,
      final UserInfoFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void doClick(View view) {
    fragment.onClickEvent(view);
  }
}
