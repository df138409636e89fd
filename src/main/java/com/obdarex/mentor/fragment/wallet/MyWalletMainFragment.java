/*
 * Wallet home screen. When its data is initialised it shows a loading dialog and requests wallet
 * info with no parameters. The response fills in the balance, enables the withdraw button and
 * hands the account to the host through FragmentCallback. Clicks are ignored until that account
 * has arrived. Withdraw goes to the withdraw screen or the WeChat bind screen depending on bind
 * status, detail opens the income screen, and a successful bind response starts a fresh wallet
 * request through reload.
 */
package com.obdarex.mentor.fragment.wallet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayWalletInfoEntity;
import com.obdarex.mentor.core.http.entity.wallet.AccountEntity;
import com.obdarex.mentor.core.http.entity.wallet.BindStatusEntity;
import com.obdarex.mentor.core.message.UnreadMessageManager;
import com.obdarex.mentor.fragment.QJBaseFragment;
import com.obdarex.mentor.photo.FragmentCallback;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

public class MyWalletMainFragment extends QJBaseFragment implements View.OnClickListener {

	/** 钱包信息 */
	private AccountEntity	walletInfo;

	private TextView balanceText;
	private TextView withdrawButton;
	private TextView detailButton;
	private FragmentCallback callback;

	public static MyWalletMainFragment newInstance() {
		Bundle args = new Bundle();
		MyWalletMainFragment fragment = new MyWalletMainFragment();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		callback = (FragmentCallback) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mywallet_main;
	}

	@Override
	protected void initViews(View view) {
		balanceText = (TextView) view.findViewById(R.id.mywallet_main_money);
		withdrawButton = (TextView) view.findViewById(R.id.mywallet_main_tixian);
		detailButton = (TextView) view.findViewById(R.id.mywallet_main_detail);
		withdrawButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		// Withdraw stays disabled, and the balance shows a currency-formatted zero in the device's
		// default locale, until the wallet response arrives.
		withdrawButton.setEnabled(false);
		balanceText.setText(NumberFormat.getCurrencyInstance().format(0d));
	}

	@Override
	protected void initListeners(View view) {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		showLoading();
		sendRequest(new HashMap(), HttpRequestCode.HTTPREQUESTCODE_PAY_WALLET_INFO);
	}

	public void reload() {
		initData(null);
	}

	@Override
	public void onClick(View v) {
		if (walletInfo == null) {
			return;
		}
		int id = v.getId();
		switch (id) {
			case R.id.mywallet_main_tixian: {
				// 如果余额 > 0 取出
				if (walletInfo.getMoney() > 0) {
					// 判断用户是否绑定微信
					List<BindStatusEntity> statuses = walletInfo.getBindStatuses();
					if (statuses != null && !statuses.isEmpty()) {
						// Only the first entry with channel 1 decides: bound goes to the withdraw
						// screen and unbound to the bind screen. If no entry has channel 1, or the
						// list is null or empty, the click does nothing.
						for (int i = 0; i < statuses.size(); i++) {
							BindStatusEntity bind = statuses.get(i);
							if (bind.getChannel() == 1) {
								if (bind.isStatus()) {
									// 绑定成功 进入提现
									callback.showWithdraw();
								} else {
									// 绑定微信
									callback.showBindWeixin();
								}
								break;
							}
						}
					}
				}
				break;
			}
			case R.id.mywallet_main_detail: {
				callback.showIncome();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onResponse(ServerHttpResponseBaseEntity response) {
		super.onResponse(response);

		// Every response, whether success or failure, closes the loading dialog opened by
		// initData.
		dismissLoadingDialog();

		if (response.getResultCode() == 0) {

			if (HttpRequestCode.byOrdinal(response.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_PAY_WALLET_INFO) {

				// 钱包信息
				ServerHttpResponsePayWalletInfoEntity http = (ServerHttpResponsePayWalletInfoEntity) response;
				walletInfo = http.getWalletInfo();
				// The withdraw screens read this account back from the host through getWalletInfo
				// when they attach.
				callback.setWalletInfo(walletInfo);

				balanceText.setText(NumberFormat.getCurrencyInstance().format(walletInfo.getMoney()));

				withdrawButton.setEnabled(true);
				// Selected marks a positive balance: for example, 12.50 is selected and 0 is not.
				withdrawButton.setSelected(walletInfo.getMoney() > 0);
				// 清除 相关小红点
				UnreadMessageManager.getInstance().clearWalletCount();

			} else if (HttpRequestCode.byOrdinal(response.getHttpRequestCode())
					== HttpRequestCode.HTTPREQUESTCODE_PAY_WEIXIN_BIND) {

				// 重新获取钱包信息
				reload();
			}

		} else {
			if (HttpRequestCode.byOrdinal(response.getHttpRequestCode())
					== HttpRequestCode.HTTPREQUESTCODE_PAY_WALLET_INFO) {

				// 钱包信息
				if (TextUtils.isEmpty(response.getResultMsg())) {
					ToastUtils.showTipToast(CommonUtils.getAppString(R.string.mywallet_main_error_tips));
				} else {
					ToastUtils.showTipToast(response.getResultMsg());
				}
				// A failed wallet request leaves the screen with nothing to show, so after the tip
				// the host is asked to go back; a failed bind response is ignored.
				callback.goBack();
			} else if (HttpRequestCode.byOrdinal(response.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_PAY_WEIXIN_BIND) {

			}
		}

	}

}
