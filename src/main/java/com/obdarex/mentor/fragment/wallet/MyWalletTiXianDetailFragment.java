/*
 * Withdrawal confirmation screen. When its data is initialised it registers with the
 * PaymentManager singleton and shows a loading dialog. It also asks the server to match deductions
 * for the amount the previous screen stored through callback.setBalance. The matched result fills
 * in the received, requested and deducted amounts and enables next, and pressing next submits the
 * real amount as a withdrawal. A successful withdrawal returns the host to the wallet home with a
 * review-pending or success toast, while failures show a tip chosen by result code. The listener
 * is removed when the view is destroyed.
 */
package com.obdarex.mentor.fragment.wallet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.chapterpublish.PaymentManager;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayDrawEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponsePayMatchDeductEntity;
import com.obdarex.mentor.core.http.entity.wallet.AccountEntity;
import com.obdarex.mentor.core.http.entity.wallet.TransactionEntity;
import com.obdarex.mentor.core.http.entity.wallet.WalletEntity;
import com.obdarex.mentor.fragment.QJBaseFragment;
import com.obdarex.mentor.photo.FragmentCallback;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.text.NumberFormat;

/** 提现明细 界面 */
public class MyWalletTiXianDetailFragment extends QJBaseFragment {

	/** 前一个界面传递过来的钱包信息 */
	private AccountEntity walletInfo;

	/** 提现的实际金额金额 可到账金额 */
	private TextView  amountText;
	/** 提现金额 */
	private TextView  secondAmountText;
	/** 扣除金额 */
	private TextView  thirdAmountText;

	/** 用于提交 */
	private WalletEntity deductInfo;

	/** 下一步 */
	private TextView nextButton;
	private FragmentCallback callback;

	public static MyWalletTiXianDetailFragment newInstance() {
		Bundle args = new Bundle();
		MyWalletTiXianDetailFragment fragment = new MyWalletTiXianDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		callback = (FragmentCallback) context;
		// The wallet is read from the host at attach time; if the host has none yet, onClick
		// ignores every click.
		walletInfo = callback.getWalletInfo();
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
		return R.layout.fragment_mywallet_tixian_detail;
	}

	@Override
	protected void initViews(View view) {
		view.setOnClickListener(this);

		amountText = (TextView) view.findViewById(R.id.mywallet_tixiandetail_money1);
		secondAmountText = (TextView) view.findViewById(R.id.mywallet_tixiandetail_money2);
		thirdAmountText = (TextView) view.findViewById(R.id.mywallet_tixiandetail_money3);
		nextButton = (TextView) view.findViewById(R.id.mywallet_tixiandetail_next);
		// Next stays disabled until a successful deduct-match response has filled deductInfo.
		nextButton.setEnabled(false);
	}

	@Override
	protected void initListeners(View view) {
		nextButton.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		PaymentManager.getInstance().addListener(this);

		// 设置 提现 的价格
		PaymentManager.getInstance().deductMatch(callback.getBalance());

		// The loading dialog opens after the request is sent, and the next response of either kind
		// dismisses it.
		showLoading();


	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		PaymentManager.getInstance().removeListener(this);
	}

	@Override
	public void onClick(View v) {
		if (walletInfo == null) {
			return;
		}
		int id = v.getId();
		switch (id) {
			case R.id.mywallet_tixiandetail_next: {
				// 下一步
				// 提交
				if (deductInfo != null) {
					// The amount sent is the server-matched real amount, not the raw figure typed
					// on the previous screen; the loading dialog stays up until the withdraw
					// response arrives.
					PaymentManager.getInstance().withdraw(deductInfo.getRealMoney());
					showLoading();
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onResponse(ServerHttpResponseBaseEntity response) {
		super.onResponse(response);

		dismissLoadingDialog();

		if (response.getResultCode() == 0) {

			if (HttpRequestCode.byOrdinal(response.getHttpRequestCode())
					== HttpRequestCode.HTTPREQUESTCODE_PAY_MATCH_DEDUCT) {

				// 设置 提现 的价格
				ServerHttpResponsePayMatchDeductEntity http = (ServerHttpResponsePayMatchDeductEntity) response;
				deductInfo = http.getMatchDeduct();

				amountText.setText(NumberFormat.getCurrencyInstance().format(deductInfo.getRealMoney()));
				secondAmountText.setText(NumberFormat.getCurrencyInstance().format(deductInfo.getDrawMoney()));
				thirdAmountText.setText(NumberFormat.getCurrencyInstance().format(deductInfo.getDeductMoney()));

				nextButton.setEnabled(true);
			} else if (HttpRequestCode.byOrdinal(response.getHttpRequestCode())
					== HttpRequestCode.HTTPREQUESTCODE_PAY_DRAW) {

				// 提现
				TransactionEntity transaction = ((ServerHttpResponsePayDrawEntity) response).getDrawInfo();
				callback.resetToMain();
				// Status 1 on the returned transaction gets the review-pending toast; any other
				// status, or a null transaction, gets the success toast.
				if (transaction != null && transaction.getStatus() == 1) {
					ToastUtils.showToast(CommonUtils.getAppString(R.string.mywallet_tixiandetail_waitaudit));
				} else {
					ToastUtils.showToast(CommonUtils.getAppString(R.string.mywallet_tixiandetail_succeed));
				}
			}

		} else {
			if (HttpRequestCode.byOrdinal(response.getHttpRequestCode())
					== HttpRequestCode.HTTPREQUESTCODE_PAY_MATCH_DEDUCT) {

				// Without a matched deduction there is nothing to confirm, so next is disabled and
				// the host goes back, showing the server's message as given.
				nextButton.setEnabled(false);
				callback.goBack();
				ToastUtils.showTipToast(response.getResultMsg());

			} else if (HttpRequestCode.byOrdinal(response.getHttpRequestCode())
					== HttpRequestCode.HTTPREQUESTCODE_PAY_DRAW) {

				// 提现
				switch (response.getResultCode()) {

					case 170001:

						ToastUtils.showTipToast(CommonUtils
								.getAppString(R.string.mywallet_tixiandetail_no_bind));

						break;
					case 170004:

						ToastUtils.showTipToast(CommonUtils
								.getAppString(R.string.mywallet_tixiandetail_no_money));

						break;
					case 170302:

						ToastUtils.showTipToast(CommonUtils
								.getAppString(R.string.mywallet_tixiandetail_no_draw_count));

						break;
					default:
						ToastUtils.showTipToast(CommonUtils
								.getAppString(R.string.mywallet_tixiandetail_faild));
				}
			}
		}
	}
}
