/*
 * Shows the comments page of the user's messages by placing MessageCommentFragment in
 * container_layout.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdarex.mentor.R;
import com.obdarex.mentor.fragment.MessageCommentFragment;
import com.obdarex.mentor.util.CommonUtils;

/**
 * 我的消息->评论
 */
public class CommentActivity extends QJBaseActivity {

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, CommentActivity.class));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_sub);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_layout, new MessageCommentFragment())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    /**
     * When this is the root activity, the main screen is started before finishing, so back leads
     * there instead of closing the last activity.
     */
    @Override
    public void onBackPressed() {
        if (CommonUtils.isRootActivity(this)) {
            QJMainNewActivity.start(this, false);
        }

        finish();
    }
}
