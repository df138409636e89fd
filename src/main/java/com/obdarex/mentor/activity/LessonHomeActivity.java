/*
 * Shows one lesson's home by hosting a LessonHomeFragment for the id in the "key_lessonid" extra.
 * A missing or negative id closes the screen at start. A later intent replaces the current one and
 * rebuilds the fragment only when its id is valid.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;

import com.obdarex.mentor.R;
import com.obdarex.mentor.fragment.LessonHomeFragment;

public class LessonHomeActivity extends QJBaseActivity {

    private LessonHomeFragment lessonFragment;

    private long lessonId;


    public static void start(Context context, long lessonId) {
        Intent intent = new Intent(context, LessonHomeActivity.class);
        intent.putExtra("key_lessonid", lessonId);
        context.startActivity(intent);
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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Unlike initViews, a negative id here keeps the current fragment instead of finishing.
        lessonId = getIntent().getLongExtra("key_lessonid", -1L);
        if (lessonId >= 0) {
            loadFragment();
        }
    }

    @Override
    protected void initViews() {
        // -1 is the default used when the extra is missing.
        lessonId = getIntent().getLongExtra("key_lessonid", -1L);
        if (lessonId < 0) {
            finish();
        } else {
            setContentView(R.layout.activity_mentorhome_main);
            loadFragment();
        }
    }

    @Override
    protected void initListeners() {
    }

    /**
     * replace with a class-name tag keeps one fragment in the container. commitAllowingStateLoss
     * lets the commit go through even after state is saved, for example from onNewIntent.
     */
    private void loadFragment() {
        lessonFragment = LessonHomeFragment.newInstance(lessonId);
        getSupportFragmentManager().beginTransaction().replace(
                R.id.container, lessonFragment, lessonFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }


}
