/*
 * Opens a course page for one mentor profile, which travels as a serializable intent extra that
 * start() packs. initViews reads the profile before it inflates the layout and installs the
 * course-page fragment. When the activity is reused, onNewIntent rereads the profile and passes it
 * to the fragment already shown rather than building a new one.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;
import com.obdarex.mentor.fragment.CoursePageManageFragment;

public class CoursePageActivity extends QJBaseActivity {

    private CoursePageManageFragment manageFragment;
    private MentorProfile mentorHomeEntity;

    public static void start(Context context, MentorProfile entity){
        Intent intent = new Intent(context, CoursePageActivity.class);
        intent.putExtra("key_mentor_home_entity", entity);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run before loadIntentEntity, which reads getIntent(); without it the
        // profile from the first launch would be read again.
        setIntent(intent);
        loadIntentEntity();
        // Nothing is passed when the extra is missing or no fragment has been built yet.
        if(mentorHomeEntity != null && manageFragment != null){
            manageFragment.setMentorHome(mentorHomeEntity);
        }
    }

    @Override
    protected void initViews() {
        loadIntentEntity();
        setContentView(R.layout.activity_sub);
        showManageFragment();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onBackPressed() {
        // Back always closes the activity, whatever the fragment shows.
        finish();
    }

    private void loadIntentEntity(){
        mentorHomeEntity = (MentorProfile) getIntent().getSerializableExtra("key_mentor_home_entity");
    }

    private void showManageFragment(){
        // The profile goes in unchecked, so a launch without the extra passes null.
        manageFragment = CoursePageManageFragment.newInstance(mentorHomeEntity);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_layout, manageFragment, CoursePageManageFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

}
