/*
 * Shows a recommendation list for one channel. initViews inflates the layout, and initData reads
 * the channel id, color and title from the intent to build the fragment. Missing numbers become 0
 * and a missing title becomes null.
 */
package com.obdarex.mentor.activity;

import android.os.Bundle;

import com.obdarex.mentor.R;
import com.obdarex.mentor.fragment.RecommendFragment;

public class RecommendActivity extends QJBaseActivity {

    private RecommendFragment fragment;
    private int color;
    private long channelId;
    private String recommendTitle;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_sub);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        channelId = getIntent().getLongExtra("key_channel", 0);
        color = getIntent().getIntExtra("key_color", 0);
        recommendTitle = getIntent().getStringExtra("key_recommend_title");
        fragment = RecommendFragment.newInstance(channelId, color, recommendTitle);
        // The transaction goes on the back stack, but back always finishes the activity, so that
        // entry is never popped.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_layout, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
