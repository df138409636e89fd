/*
 * Lets the user type a price that must fall between a minimum and a maximum passed in by start.
 * initViews reads the three values from the Intent, shows the allowed range, and sets up a
 * single-line decimal field, with the current price as a hint. Each length check restyles the
 * title bar's right item according to whether input is present. validateInput returns whether the
 * typed value is within range and shows a tip popup when it is not.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.JyCustomLimitEditText;
import com.obdarex.mentor.view.TipPopup;
import com.obdarex.mentor.view.TitleLayout;

import java.text.DecimalFormat;

public class PriceInputActivity extends QJBaseActivity implements JyCustomLimitEditText.TextChangeListener {
    @BindView(R.id.title_bar_layout)
    protected TitleLayout mTitleBar;
    @BindView(R.id.tv_input)
    protected TextView mTvInput;
    @BindView(R.id.et_input)
    protected JyCustomLimitEditText mEtInput;

    /**
     * Current, minimum and maximum price read from the Intent extras, each defaulting to 0.
     */
    private float price;
    private float minPrice;
    private float maxPrice;
    /**
     * Only one tip is kept at a time; showTip dismisses the previous one before creating the next.
     */
    private TipPopup tipPopup;

    public static void start(Activity activity, int requestCode, float price, float minPrice, float maxPrice) {
        Intent intent = new Intent(activity, PriceInputActivity.class);
        intent.putExtra("text_input_type", android.R.attr.type);
        intent.putExtra("price_input_price", price);
        intent.putExtra("price_input_minprice", minPrice);
        intent.putExtra("price_input_maxprice", maxPrice);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_price_input);
        ButterKnife.bind(this);
        price = getIntent().getFloatExtra("price_input_price",0);
        minPrice = getIntent().getFloatExtra("price_input_minprice",0);
        maxPrice = getIntent().getFloatExtra("price_input_maxprice",0);
        // The minimum is formatted to two decimals and the maximum with String.valueOf; for
        // example, 1 and 200 appear as "1.00" and "200.0".
        mTvInput.setText(String.format(CommonUtils.getAppString(R.string.priceinput_limit_tips),
                new DecimalFormat("#0.00").format(minPrice), String.valueOf(maxPrice)));
        initTitleBar();
        mEtInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mEtInput.requestFocus();
        mEtInput.setSelection(mEtInput.getText().toString().length());
        mEtInput.setTextChangeListener(this);
        // A price of at least 0.01, such as 12.5, becomes the hint "12.50"; anything lower leaves
        // the field empty with no hint.
        if (price>=0.01) {
            mEtInput.setHint(new DecimalFormat("#0.00").format(price));
        }else {
            mEtInput.setText("");
        }
        mEtInput.setSingleLine(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus and the soft keyboard are requested again on each resume, and onPause hides the
        // keyboard.
        mEtInput.setFocusable(true);
        mEtInput.requestFocus();
        mEtInput.setSelection(mEtInput.getText().length());
        CommonUtils.showSoftInput2(mEtInput);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtils.hideSoftInputForView(this, mEtInput);
    }

    @Override
    protected void initListeners() {

    }

    private void initTitleBar() {
        mTitleBar.setMiddleItem(
                CommonUtils.getAppString(R.string.textinput_title_lesson_price)
                , 0, 0, 0, null);
        mTitleBar.setRightItemIcon(getString(R.string.text_input_finish), 0, new PriceInputConfirmListener(this));
        mTitleBar.setLeftIcon(R.mipmap.b_fanhui_hei_88, new PriceInputCancelListener(this));
    }

    @Override
    public void onBeforeTextChanged(String content) {

    }

    @Override
    public void onLengthChecked(String content, int lenght) {
        updateTitleStyle();
    }

    @Override
    public void onAfterTextChanged(String content) {

    }

    /**
     * Package-private, so other classes in this package can call it. It returns true and applies
     * style T45 when the trimmed input is non-empty, and otherwise applies T43 and returns false.
     */
    final boolean updateTitleStyle() {
        String input = mEtInput.getText().toString().trim();
        boolean hasFocus = false;
        if (!TextUtils.isEmpty(input)) {
            mTitleBar.getRightText().setTextAppearance(this,R.style.T45);
            hasFocus = true;
        } else {
            mTitleBar.getRightText().setTextAppearance(this,R.style.T43);
            hasFocus = false;
        }
        return hasFocus;
    }

    /**
     * Returns true only when the trimmed text parses as a float within minPrice and maxPrice,
     * inclusive. Empty text, unparseable text, or an out-of-range value such as 250 with a maximum
     * of 200 shows the range message and returns false.
     */
    final boolean validateInput() {
        String input = mEtInput.getText().toString().trim();
        boolean isValid = false;
        StringBuffer failMsgBuffer = new StringBuffer();
        failMsgBuffer.append("金额范围在");
        failMsgBuffer.append(new DecimalFormat("#0.00").format(minPrice));
        failMsgBuffer.append("至");
        failMsgBuffer.append(new DecimalFormat("#0.00").format(maxPrice));
        failMsgBuffer.append("之间");

        if (!TextUtils.isEmpty(input) && !TextUtils.equals(input.toString().trim(), "")) {
            try {
                float inputPrice = Float.valueOf(input);
                if (inputPrice >= minPrice && inputPrice <= maxPrice) {
                    isValid = true;
                } else {
                    showTip(failMsgBuffer.toString());
                }
            } catch (Exception e) {
                showTip(failMsgBuffer.toString());
            }
        } else {
            showTip(failMsgBuffer.toString());
        }
        return isValid;
    }

    private void showTip(String msg) {
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
        // The popup is anchored to the title bar.
        tipPopup = new TipPopup(this, CommonUtils.getAppColor(R.color.c_5), msg);
        tipPopup.show(mTitleBar);
    }
}
