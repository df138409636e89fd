/*
 * Hosts MentorNoticeFragment in a shared single-container layout. Back finishes the activity, and
 * starts the main screen first when this is the task root.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obdarex.mentor.R;
import com.obdarex.mentor.fragment.MentorNoticeFragment;
import com.obdarex.mentor.util.CommonUtils;

public class NoticeActivity extends QJBaseActivity {

	public static void start(Context context) {
		Intent intent = new Intent(context, NoticeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_sub);
		Fragment fragment = new MentorNoticeFragment();
		// The back-stack entry is never popped by back, because onBackPressed finishes the
		// activity directly without calling super.
		getSupportFragmentManager().beginTransaction().replace(R.id.container_layout, fragment).addToBackStack(null).commitAllowingStateLoss();
	}

	@Override
	protected void initListeners() {}

	@Override
	protected void initData(Bundle reInitBundle) {
		super.initData(reInitBundle);
	}

	@Override
	public void onBackPressed() {
		// When no other activity sits below this one in the task, the main screen is started so
		// back does not leave the app.
		if(CommonUtils.isRootActivity(this)){
			QJMainNewActivity.start(this, false);
		}
		finish();
	}
}
