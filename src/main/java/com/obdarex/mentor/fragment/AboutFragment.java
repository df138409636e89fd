/*
 * Builds the About screen and routes its taps. initViews looks up the title bar, three arrow rows,
 * the contact row and the version label, and fills the label with the app name followed by the
 * version name. initListeners then attaches the back icon and makes this fragment the click
 * handler for the three arrow rows, so it depends on the fields initViews assigned. The website
 * and terms rows open BrowserActivity, while the version row hands upgradeListener to the shared
 * UpgradeManager2 and shows a loading dialog; onDestroy takes that listener back out.
 */
package com.obdarex.mentor.fragment;

import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.BrowserActivity;
import com.obdarex.mentor.core.upgrade.UpgradeManager2;
import com.obdarex.mentor.dialog.UpgradeDialog;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.WebUrls;
import com.obdarex.mentor.view.LeftTextRightImageItem;
import com.obdarex.mentor.view.LeftTextRightTextItem;
import com.obdarex.mentor.view.TitleLayout;

public class AboutFragment extends QJBaseFragment {

	private TitleLayout titleBar;
	private LeftTextRightImageItem officialItem;
	private LeftTextRightImageItem versionItem;
	private LeftTextRightImageItem dealItem;
	private LeftTextRightTextItem qqItem;
	private TextView currentVersionText;

	UpgradeDialog upgradeHelper;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_about;
	}

	@Override
	protected void initViews(View rootView) {
		titleBar = (TitleLayout) findChildView(rootView, R.id.title_bar_layout);
		titleBar.setLineVisible(false);
		officialItem = (LeftTextRightImageItem) findChildView(rootView, R.id.official_layout);
		dealItem = (LeftTextRightImageItem) findChildView(rootView, R.id.deal_layout);
		versionItem = (LeftTextRightImageItem) findChildView(rootView, R.id.about_version);
		qqItem = (LeftTextRightTextItem) findChildView(rootView, R.id.qq_layout);
		qqItem.setLineVisible(false);
		currentVersionText = (TextView) findChildView(rootView, R.id.about_nowcurrent);
		currentVersionText.setText(CommonUtils.getAppString(R.string.app_name)
				+ CommonUtils.getVersionName());

		titleBar.setMiddleTextItem(
				CommonUtils.getAppString(R.string.about_title), 0, null);

		officialItem.setItemContent(R.string.about_offical,
				R.mipmap.i_you_xiayibu_28);
		dealItem.setItemContent(R.string.about_deal,
				R.mipmap.i_you_xiayibu_28);
		versionItem.setItemContent(R.string.about_version,
				R.mipmap.i_you_xiayibu_28);
		qqItem.setTexts(R.string.about_qq,
				R.string.about_qq_default);
	}

	@Override
	protected void initListeners(View rootView) {
		titleBar.setLeftIcon(R.mipmap.b_fanhui_hei_88,
				new AboutBackListener(this));

		officialItem.setOnClickListener(this);
		dealItem.setOnClickListener(this);
		versionItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (isValidClick(v)) {
			return;
		}

		if (v == officialItem) {
			BrowserActivity.start(hostActivity, WebUrls.websiteUrl, 0, false);
		} else if (v == dealItem) {
			BrowserActivity.start(hostActivity, WebUrls.tosUrl, 0, false);
		} else if (v == versionItem) {
			// UpgradeManager2 is one shared instance, so this callback stays registered with it
			// after the click returns, until onDestroy sets the listener to null.
			UpgradeManager2.getInstance().setListener(upgradeListener);
			UpgradeManager2.getInstance().resetIgnoredVersion();
			showLoadingDialog(true);
		}
	}

	/**
	 * Created once with the fragment and reused for each version-row tap, so repeated taps
	 * register the same callback object.
	 */
	private UpgradeManager2.UpgradeCallback upgradeListener = new AboutUpgradeListener(this);

	@Override
	public void onDestroy() {
		UpgradeManager2.getInstance().setListener((UpgradeManager2.UpgradeCallback) null);
		super.onDestroy();
	}
}
