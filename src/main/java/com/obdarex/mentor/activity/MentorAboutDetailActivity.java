/*
 * Shows a block of text passed in by the caller on a plain screen. The screen has a title bar
 * whose back icon is wired to a listener holding this activity. start() puts the text in the
 * intent, initViews reads it and sets up the views, and initData then fills the text view.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.TitleLayout;

public class MentorAboutDetailActivity extends QJBaseActivity implements View.OnClickListener {

	private TitleLayout titleLayout;
	private TextView contentView;
	private String text;

	public static void start(Context context, String text) {
		Intent intent = new Intent(context, MentorAboutDetailActivity.class);
		intent.putExtra("key_text", text);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		text = getIntent().getStringExtra("key_text");
		setContentView(R.layout.activity_mentor_aboutdetail);
		initTitleBar();
		contentView = (TextView) findViewById(R.id.mentoraboutdetail_content);
		// The movement method lets the TextView scroll long text by itself, with no surrounding
		// ScrollView.
		contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData(Bundle reInitBundle) {
		super.initData(reInitBundle);
		// This relies on initViews having run first, since that is where both contentView and text
		// are assigned.
		contentView.setText(text);
	}

	private void initTitleBar(){
		titleLayout = (TitleLayout) findViewById(R.id.title_bar_layout);
		//标题栏
		titleLayout.setLeftIcon(R.mipmap.b_fanhui_hei_88, new MentorAboutDetailBackListener(this));

		titleLayout.getMiddleText().setText(CommonUtils.getAppString(R.string.mentorhome_about));
	}

}
