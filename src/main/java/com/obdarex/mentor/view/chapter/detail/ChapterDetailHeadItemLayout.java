/*
 * Extends the shared chapter header row with a purchase flag image whose visibility is decided
 * again on every bind. The flag view is looked up in onFinishInflate, so bindData must run after
 * inflation has finished.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.account.manager.AccountManager;
import com.obdarex.mentor.view.chapter.ChapterBaseHeadItemLayout;

public class ChapterDetailHeadItemLayout extends ChapterBaseHeadItemLayout {

    private ImageView buyFlagView;

    public ChapterDetailHeadItemLayout(Context context) {
        super(context);
    }

    public ChapterDetailHeadItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterDetailHeadItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        buyFlagView = (ImageView) findViewById(R.id.listitem_chapter_header_buyflag);
    }

    @Override
    public void bindData() {
        super.bindData();
        //如果是自己,则不显示底纹
        if (TextUtils.equals(user.getUserId(), AccountManager.getInstance().getUserId())) {
            buyFlagView.setVisibility(View.GONE);
            return;
        }
        // The flag shows only when both states are 0. For example, purchaseState 1 with
        // subscribeState 0 hides it.
        if (user.getPurchaseState() == 0 && user.getSubscribeState() == 0) {
            buyFlagView.setVisibility(View.VISIBLE);
        } else {
            buyFlagView.setVisibility(View.GONE);
        }
    }
}
