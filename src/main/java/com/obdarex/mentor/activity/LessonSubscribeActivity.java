/*
 * Hosts a LessonSubscribeFragment in the shared container layout, and each new intent rebuilds it.
 * Back press finishes the screen, but first starts the main screen when this is the root activity.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;

import com.obdarex.mentor.R;
import com.obdarex.mentor.fragment.LessonSubscribeFragment;
import com.obdarex.mentor.util.CommonUtils;

public class LessonSubscribeActivity extends QJBaseActivity {

    private LessonSubscribeFragment subscribeFragment;


    public static void start(Context context) {
        Intent intent = new Intent(context, LessonSubscribeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // When this is the root activity, the main screen is started before finishing, so there is
        // still a screen after this one closes.
        if (CommonUtils.isRootActivity(this)) {
            QJMainNewActivity.start(this, false);
        }
        finish();
    }



    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Each new intent swaps in a fresh fragment instance in place of the current one.
        loadFragment();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_mentorhome_main);
        loadFragment();
    }

    @Override
    protected void initListeners() {
    }

    private void loadFragment() {
        subscribeFragment = LessonSubscribeFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(
                R.id.container, subscribeFragment, subscribeFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }


}
