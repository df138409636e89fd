/*
 * Hosts MessageListFragment in a single container. Back finishes the activity, and starts the main
 * screen first when this is the task root.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.obdarex.mentor.R;
import com.obdarex.mentor.fragment.MessageListFragment;
import com.obdarex.mentor.util.CommonUtils;

/**
 * 消息列表
 */
public class MessageListActivity extends QJBaseActivity {

	private MessageListFragment messageFragment;

	public static void start(Context context) {
		Intent intent = new Intent(context, MessageListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_message_list);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (messageFragment == null) {
			messageFragment = new MessageListFragment();
		}

		// The transaction goes on the back stack, but onBackPressed never calls super, so back
		// finishes the activity instead of popping this entry and leaving an empty container.
		ft.replace(R.id.container_layout, messageFragment).addToBackStack(null).commitAllowingStateLoss();
	}

	@Override
	protected void initListeners() {

	}

	@Override
	public void onBackPressed() {
		if (CommonUtils.isRootActivity(this)) {
			QJMainNewActivity.start(this, false);
		}
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
