/*
 * Wallet screen that drives a small page stack of fragments and keeps the title bar in step with
 * the page on top. The main fragment is placed with replace and no back-stack entry. Each
 * secondary page is added over it with addToBackStack, and pageState/stackState record which page
 * is showing. Fragments call back through FragmentCallback to store wallet info and balance, open
 * pages, go back or reset. Every show method does nothing until setWalletInfo has supplied
 * non-null wallet info.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.ServerConfig;
import com.obdarex.mentor.core.http.entity.wallet.AccountEntity;
import com.obdarex.mentor.fragment.wallet.MyWalletBindWeiXinFragment;
import com.obdarex.mentor.fragment.wallet.MyWalletMainFragment;
import com.obdarex.mentor.fragment.wallet.MyWalletTiXianDetailFragment;
import com.obdarex.mentor.fragment.wallet.MyWalletTiXianFragment;
import com.obdarex.mentor.fragment.wallet.MyWalletWebViewFragment;
import com.obdarex.mentor.photo.FragmentCallback;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.TitleLayout;

public class MyWalletActivity extends QJBaseActivity implements View.OnClickListener, FragmentCallback {

	public TitleLayout titleLayout;
	/**
	 * Page currently on top; updateTitle and goBack switch on it. Every method shown here sets it
	 * together with stackState.
	 */
	private int pageState;//最终page
	private int stackState;

	//一级页面的 state flag
	public final int pageMain = 1;
	//二级页面的 state flag
	public final int pageBindWeixin = 2;

	/**
	 * The page constants are final int fields set from literals, which makes them constant
	 * expressions and so usable as switch case labels.
	 */
	public final int pageWithdraw = 3;
	//三级页面的 state flag
	public final int pageWithdrawDetail = 4;

	public final int pageIncome = 5;

	private AccountEntity walletInfo;
	/**
	 * Held only for fragments to read and write through getBalance/setBalance.
	 */
	private double balance;

	private MyWalletMainFragment mainFragment;

	public static void start(Context context) {
		Intent intent = new Intent(context, MyWalletActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_mywallet);
		titleLayout = (TitleLayout) findViewById(R.id.title_bar_layout);
		pageState = pageMain;
		stackState = pageMain;
		mainFragment = MyWalletMainFragment.newInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.mywallet_fragment_content, mainFragment, MyWalletMainFragment.class.getSimpleName())
				.commitAllowingStateLoss();
		updateTitle();
	}

	@Override
	protected void initListeners() {
		titleLayout.setLeftItem(null, R.mipmap.b_fanhui_hei_88, new MyWalletClickListener(this));
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onClick(View v) {

	}

	private void updateTitle() {
		// Maps the current page to its title string; a value with no case leaves the title
		// unchanged.
		switch (pageState) {
		case pageMain:
			titleLayout.setMiddleTextItem(CommonUtils.getAppString(R.string.mywallet_title), 0, null);
			break;
		case pageBindWeixin:
			titleLayout.setMiddleTextItem(CommonUtils.getAppString(R.string.mywallet_bind_weixin_title), 0, null);
			break;
		case pageWithdraw:
			titleLayout.setMiddleTextItem(CommonUtils.getAppString(R.string.mywallet_main_tixian), 0, null);
			break;
		case pageWithdrawDetail:
			titleLayout.setMiddleTextItem(CommonUtils.getAppString(R.string.mywallet_tixian_detail), 0, null);
			break;
		case pageIncome:
			titleLayout.setMiddleTextItem(CommonUtils.getAppString(R.string.mywallet_main_shouzhi), 0, null);
			break;
		}
	}

	@Override
	public AccountEntity getWalletInfo() {
		return walletInfo;
	}

	@Override
	public void setWalletInfo(AccountEntity accountEntity) {
		this.walletInfo = accountEntity;
	}

	@Override
	public double getBalance() {
		return balance;
	}

	@Override
	public void setBalance(double balance) {
		this.balance = balance;
	}

	@Override
	public void showBindWeixin() {
		if (walletInfo != null) {
			MyWalletBindWeiXinFragment bindWeiXinFragment = MyWalletBindWeiXinFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.mywallet_fragment_content, bindWeiXinFragment)
					.addToBackStack(MyWalletBindWeiXinFragment.class.getSimpleName()).commitAllowingStateLoss();
			pageState = pageBindWeixin;
			stackState = pageBindWeixin;
			updateTitle();
		}
	}

	@Override
	public void showWithdraw() {
		if (walletInfo != null) {
			// Coming from the bind-WeChat page, that entry is popped first so the withdraw page
			// sits directly over main. For example, main → bind → withdraw leaves one back-stack
			// entry, and goBack from withdraw returns to main.
			if (stackState == pageBindWeixin) {
				//去除Backstack中的 绑定微信
				getSupportFragmentManager().popBackStack();
				updateTitle();
			}
			MyWalletTiXianFragment withdrawFragment = MyWalletTiXianFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.mywallet_fragment_content, withdrawFragment)
					.addToBackStack(MyWalletTiXianFragment.class.getSimpleName()).commitAllowingStateLoss();
			pageState = pageWithdraw;
			stackState = pageWithdraw;
			updateTitle();
		}
	}

	@Override
	public void showWithdrawDetail() {
		if (walletInfo != null) {
			MyWalletTiXianDetailFragment withdrawDetailFragment = MyWalletTiXianDetailFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.mywallet_fragment_content, withdrawDetailFragment)
					.addToBackStack(MyWalletTiXianDetailFragment.class.getSimpleName()).commitAllowingStateLoss();
			pageState = pageWithdrawDetail;
			stackState = pageWithdrawDetail;
			updateTitle();
		}
	}

	@Override
	public void showIncome() {
		if (walletInfo != null) {
			// The page address is the configured H5 base URL followed by the transactions path
			// from wallet info.
			MyWalletWebViewFragment detailFragment = MyWalletWebViewFragment.newInstance(ServerConfig.getInstance().getConfig().h5Url + walletInfo.getTransactionsUrl());
			getSupportFragmentManager().beginTransaction().add(R.id.mywallet_fragment_content, detailFragment)
					.addToBackStack(MyWalletWebViewFragment.class.getSimpleName()).commitAllowingStateLoss();
			pageState = pageIncome;
			stackState = pageIncome;
			updateTitle();
		}
	}

	@Override
	public void resetToMain() {
		int stackLength = getSupportFragmentManager().getBackStackEntryCount();
		// The entry count is read once and one pop is queued per entry, clearing every page added
		// above main. The pops are asynchronous and run after this method returns.
		for (int i = 0; i < stackLength; i++) {
			getSupportFragmentManager().popBackStack();
		}
		pageState = pageMain;
		stackState = pageMain;
		updateTitle();
		if (mainFragment != null) {
			// Reloads the main fragment so it shows fresh data after a flow that returned to it.
			mainFragment.reload();
		}
	}

	@Override
	public void goBack() {
		// Each case pops one entry and sets the page now showing: the detail page returns to
		// withdraw, since withdraw stays beneath it, and every other page returns to main. On main
		// there is nothing to pop, so the activity finishes.
		switch (pageState) {
		case pageMain:
			finish();
			break;
		case pageBindWeixin:
			getSupportFragmentManager().popBackStack();
			pageState = pageMain;
			stackState = pageMain;
			updateTitle();
			break;
		case pageWithdraw:
			getSupportFragmentManager().popBackStack();
			pageState = pageMain;
			stackState = pageMain;
			updateTitle();
			break;
		case pageWithdrawDetail:
			getSupportFragmentManager().popBackStack();
			pageState = pageWithdraw;
			stackState = pageWithdraw;
			updateTitle();
			break;
		case pageIncome:
			getSupportFragmentManager().popBackStack();
			pageState = pageMain;
			stackState = pageMain;
			updateTitle();
			break;
		}
		updateTitle();
	}
}
