/*
 * ButterKnife click binding for the mentor home editing fragment: DebouncingOnClickListener drops
 * clicks arriving before it re-enables itself, and doClick hands the clicked view to
 * fragment.onClick.
 */
package com.obdarex.mentor.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class MentorHomeManageBindingClickListener5 extends  DebouncingOnClickListener {
    final MentorHomeManageFragment_ViewBinding binding;
    final MentorHomeManageFragment       fragment;

    MentorHomeManageBindingClickListener5(MentorHomeManageFragment_ViewBinding binding, MentorHomeManageFragment fragment) {
        this.binding = binding;
        this.fragment = fragment;
    }

    @Override
    public void doClick(View view) {
        fragment.onClick(view);
    }
}
