/*
 * Shows a pay list for one mentor, using a mentor id and a count that start() puts in the intent.
 * initViews reads both extras once and builds the list fragment from them. A later intent only
 * replaces the stored intent, so the fields and the fragment keep their first values.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;

import com.obdarex.mentor.R;
import com.obdarex.mentor.fragment.MentorPayListFragment;

public class MentorPayListActivity extends QJBaseActivity {

    private MentorPayListFragment payListFragment;
    private String mentorId;
    private int num;

    public static void start(Context context, String mentorId, int num){
        Intent intent = new Intent(context, MentorPayListActivity.class);
        intent.putExtra("key_mentorid", mentorId);
        intent.putExtra("key_num", num);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only getIntent() changes here; mentorId, num and the fragment are not reread.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        mentorId = getIntent().getStringExtra("key_mentorid");
        // A missing count becomes 0.
        num = getIntent().getIntExtra("key_num", 0);
        setContentView(R.layout.activity_mentorhome_main);
        payListFragment = MentorPayListFragment.newInstance(mentorId, num);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, payListFragment, payListFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    protected void initListeners() {

    }

}
