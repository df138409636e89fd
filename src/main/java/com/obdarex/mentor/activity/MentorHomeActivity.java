/*
 * Hosts MentorHomeFragment for one mentor, identified by an id and an optional serialized
 * MentorProfile taken from the intent. initViews and onNewIntent both read the two extras and call
 * showHomeFragment. That method replaces whatever fragment is in the container with a fresh
 * instance built from them. Back goes to the main screen first when this activity is the only one
 * in its task.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;
import com.obdarex.mentor.fragment.MentorHomeFragment;
import com.obdarex.mentor.util.CommonUtils;

public class MentorHomeActivity extends QJBaseActivity {

	private MentorHomeFragment homeFragment;
	private String mentorId;
	private MentorProfile mentorEntity;

	/**
	 * A mentor id alone is enough; the profile extra is then null, and MentorHomeFragment gets
	 * null for it.
	 */
	public static void start(Context context, String mentorId){
		start(context, mentorId, null);
	}

	public static void start(Context context, String mentorId, MentorProfile mentorEntity){
		Intent intent = new Intent(context, MentorHomeActivity.class);
		intent.putExtra("key_mentorid", mentorId);
		intent.putExtra("key_mentor_home_entity", mentorEntity);
		context.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Opened as the task root, for example from a notification, finishing alone would leave
		// the app; the main screen is started first so back lands there.
		if(CommonUtils.isRootActivity(this)){
			QJMainNewActivity.start(this, false);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent, so the extras read below
		// belong to the newly requested mentor and not the first one.
		setIntent(intent);
		mentorEntity = (MentorProfile) getIntent().getSerializableExtra("key_mentor_home_entity");
		mentorId = getIntent().getStringExtra("key_mentorid");
		showHomeFragment();
	}

	@Override
	protected void initViews() {
		mentorEntity = (MentorProfile) getIntent().getSerializableExtra("key_mentor_home_entity");
		mentorId = getIntent().getStringExtra("key_mentorid");
		setContentView(R.layout.activity_mentorhome_main);
		showHomeFragment();
	}

	@Override
	protected void initListeners() {}

	private void showHomeFragment(){
		homeFragment = MentorHomeFragment.newInstance(mentorId, mentorEntity);
		// The transaction uses replace rather than add, so a repeat call swaps out the old
		// fragment instead of stacking a second one. commitAllowingStateLoss lets the commit go
		// through even after the activity state has been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, homeFragment, homeFragment.getClass().getSimpleName()).commitAllowingStateLoss();
	}

	@Override
	protected boolean isSlideEnabled() {
		return false;
	}
}
