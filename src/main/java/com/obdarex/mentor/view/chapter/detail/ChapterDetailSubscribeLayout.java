/*
 * A chapter-detail row whose subscribe button opens the chapter purchase dialog. bindData keeps
 * the bound item as subscription info. The click handler uses that info to pass the user id and
 * chapter id to the dialog, but only after a login check passes.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.login.LoginUtils;
import com.obdarex.mentor.core.http.entity.model.ChapterSubscribeInfo;
import com.obdarex.mentor.fragment.ChapterPurchaseFragment;
import com.obdarex.mentor.view.chapter.ChapterBaseItemLayout;

public class ChapterDetailSubscribeLayout extends ChapterBaseItemLayout implements View.OnClickListener {

    private ChapterSubscribeInfo subscribeInfo;

    public ChapterDetailSubscribeLayout(Context context) {
        super(context);
    }

    public ChapterDetailSubscribeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterDetailSubscribeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.detail_subscribe_tv).setOnClickListener(this);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The bound item must be a ChapterSubscribeInfo, or this cast throws ClassCastException.
        subscribeInfo = (ChapterSubscribeInfo) item;
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before the first bind are ignored.
        if (subscribeInfo == null) {
            return;
        }
        // Stops here unless LoginUtils.checkLogin reports a logged-in state.
        if (!LoginUtils.checkLogin(context)) {
            return;
        }
        // getContext() must be a FragmentActivity, because the dialog is shown through its support
        // fragment manager; any other context fails the cast.
        ChapterPurchaseFragment.newInstance(subscribeInfo.getUserId(), subscribeInfo.getChapterId()).show2(((FragmentActivity) getContext()).getSupportFragmentManager());
    }

}
