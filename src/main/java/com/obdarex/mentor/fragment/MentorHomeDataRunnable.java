/*
 * Applies one mentor home load result to the fragment, carrying the outcome, profile, lesson list
 * and server response as a Runnable. On success it stores the profile and a copy of the lessons,
 * sets the title, feeds the adapter and picks which title buttons show. On failure it makes the
 * title bar fully opaque and toasts the server's result message.
 */
package com.obdarex.mentor.fragment;

import android.text.TextUtils;
import android.view.View;

import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.ArrayList;
import java.util.List;

class MentorHomeDataRunnable implements Runnable {
    final MentorHomeFragment fragment;
    final boolean success;
    final MentorProfile result;
    final List list;
    final ServerHttpResponseBaseEntity response;

    MentorHomeDataRunnable(MentorHomeFragment fragment, boolean success, MentorProfile result, List list, ServerHttpResponseBaseEntity response) {
        this.fragment = fragment;
        this.success = success;
        this.result = result;
        this.list = list;
        this.response = response;
    }

    @Override
    public void run() {
        // Runs for both outcomes, so the spinner always stops and load-more is turned off after
        // every load.
        fragment.stopRefresh();
        fragment.refreshLayout.setLoadMoreEnabled(false);
        if(success) {
            fragment.homeEntity = result;

            fragment.titleNameText.setText(fragment.homeEntity.getTitle());

            // Copied so later changes to the passed-in list do not alter the fragment's lessons.
            fragment.lessons = new ArrayList<>(list);
            fragment.adapter.updateData(fragment.homeEntity, fragment.lessons);
            // The edit entry is only shown on the logged-in user's own page, the chat entry on others
            if(TextUtils.equals(fragment.mentorId, LoginUserDataSource.getInstance().getUid()))
                fragment.titleEditView.setVisibility(View.VISIBLE);
            else {
                // On another user's page the edit entry is hidden and the message button shown; on
                // the user's own page messageBtn is left as it was.
                fragment.titleEditView.setVisibility(View.GONE);
                fragment.messageBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // With no data loaded, full alpha keeps the title bar and its second set of buttons
            // visible.
            fragment.titleBgView.setAlpha(1.0f);
            fragment.titleBack2View.setAlpha(1.0f);
            fragment.titleSetting2View.setAlpha(1.0f);
            fragment.titleEdit2View.setAlpha(1.0f);
            ToastUtils.showToast(response.getResultMsg());
        }
    }
}
