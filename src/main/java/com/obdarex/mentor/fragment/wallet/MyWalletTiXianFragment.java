/*
 * Screen where the user types a withdrawal amount. The wallet account comes from the host at
 * attach time, and its balance is shown as a hint. Each edit is rounded to two decimals and
 * checked against a minimum of one and against the balance, and next is enabled only when both
 * checks pass. Next stores the rounded amount on the host and opens the withdraw detail screen.
 * The soft keyboard is shown on resume and hidden on pause.
 */
package com.obdarex.mentor.fragment.wallet;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.wallet.AccountEntity;
import com.obdarex.mentor.fragment.QJBaseFragment;
import com.obdarex.mentor.photo.FragmentCallback;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/** 输入 提现 的金额 */
public class MyWalletTiXianFragment extends QJBaseFragment implements TextWatcher, View.OnClickListener {

	/** 前一个界面传递过来的钱包信息 */
	private AccountEntity walletInfo;

	EditText amountEdit;
	private TextView balanceText;
	/** 下一步 */
	TextView  nextButton;

	private FragmentCallback callback;

	public static MyWalletTiXianFragment newInstance() {
		Bundle args = new Bundle();
		MyWalletTiXianFragment fragment = new MyWalletTiXianFragment();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		callback = (FragmentCallback) context;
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
		return R.layout.fragment_mywallet_tixian;
	}

	@Override
	protected void initViews(View view) {
		amountEdit = (EditText) view.findViewById(R.id.mywallet_tixian_edittext);
		balanceText = (TextView) view.findViewById(R.id.mywallet_tixian_yue);
		nextButton = (TextView) view.findViewById(R.id.mywallet_tixian_next);
		nextButton.setEnabled(false);
		nextButton.setOnClickListener(this);
		// walletInfo must be non-null here because its balance is read while the views are built;
		// it is set in onAttach from the host.
		String balance = NumberFormat.getCurrencyInstance().format(walletInfo.getMoney());
		String hintText = getResources().getString(R.string.mywallet_tixian_zhanghuyue, balance);
		balanceText.setText(hintText);

		// 设置键盘上下一步的动作
		amountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		amountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		amountEdit.setOnEditorActionListener(new MyWalletTiXianEditorListener(this));
		amountEdit.addTextChangedListener(this);
	}

	@Override
	protected void initListeners(View view) {
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (walletInfo == null) {
			return;
		}
		int id = v.getId();
		switch (id) {
			case R.id.mywallet_tixian_next: {
				// 下一步
				CommonUtils.hideSoftInputForView(hostActivity, amountEdit);
				submitWithdraw();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		CommonUtils.focusAndShowSoftInput(amountEdit);
	}

	@Override
	public void onPause() {
		super.onPause();
		CommonUtils.hideSoftInputForView(hostActivity, amountEdit);
	}

	// 提交金额,在确认按钮的事件处理
	final void submitWithdraw() {
		double amount;
		try {
			// Locale.US fixes '.' as the separator, so Double.valueOf can parse the formatted text
			// on any device locale; a comma locale would produce text such as "12,50" and the
			// parse would throw.
			DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
			// For example, "12.5" becomes "12.50" and then 12.5. An empty or non-numeric field
			// throws NumberFormatException, which is caught below and stores 0 instead.
			String money = df.format(Double.valueOf(amountEdit.getText().toString()));
			amount = Double.valueOf(money);
			callback.setBalance(amount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			amount = 0d;
			callback.setBalance(amount);
		}
		// The detail screen opens on both paths and reads this stored amount for its match
		// request.
		callback.showWithdrawDetail();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Blank or whitespace-only text just disables next.
		if (TextUtils.isEmpty(s) || TextUtils.equals(s.toString().trim(), "")) {
			nextButton.setEnabled(false);
		} else {
			String moneyStr = s.toString();
			// Next is switched off first, so every path below except the valid one leaves it
			// disabled and unselected.
			nextButton.setEnabled(false);
			nextButton.setSelected(false);
			try {
				DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
				// Rounding happens before the checks, so "0.999" becomes "1.00" and passes the
				// minimum, while "0.5" becomes "0.50" and shows the minimum tip.
				String money = df.format(Double.valueOf(moneyStr));
				double moneyDouble = Double.valueOf(money);

				// 提现金额最少一元
				if (moneyDouble < 1) {
					ToastUtils.showTipToast(CommonUtils.getAppString(R.string.mywallet_tixian_jine_min_error_tips));
				} else if ( walletInfo.getMoney() < moneyDouble) {
					// 余额不足
					ToastUtils.showTipToast(CommonUtils.getAppString(R.string.mywallet_tixian_jine_error_tips));
					// Clearing the field calls afterTextChanged again with empty text, which keeps
					// next disabled; unparseable input below is cleared the same way.
					amountEdit.setText("");
				} else {
					nextButton.setEnabled(true);
					nextButton.setSelected(true);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				amountEdit.setText("");
			}
		}
	}
}
