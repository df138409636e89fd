/*
 * Generic text entry screen started for a result. The caller passes the input kind, initial text,
 * title and length limits as extras. As the user types, onLengthChecked updates the counter and
 * the finish button's style. Tapping finish validates the trimmed text and returns it under
 * "text_input_content" in the launching intent.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.JyCustomLimitEditText;
import com.obdarex.mentor.view.TipPopup;
import com.obdarex.mentor.view.TitleLayout;

/**
 * Function：文本输入通用页面
 */
public class TextInputActivity extends QJBaseActivity implements JyCustomLimitEditText.TextChangeListener {

    /**
     * 1 selects a decimal number keyboard; any other value gives multi-line text.
     */
    private int inputType = 0;

    @BindView(R.id.title_bar_layout)
    protected TitleLayout mTitleBar;
    @BindView(R.id.et_input)
    protected JyCustomLimitEditText mEtInput;
    @BindView(R.id.tv_input)
    protected TextView mTvInput;
    /**
     * Upper bound that validateInput applies to the trimmed text, also shown in the counter.
     */
    private int maxLength;
    /**
     * Lower bound for the trimmed text. At 0 the error message only mentions the maximum.
     */
    private int minLength;
    private TipPopup tipsPopup;
    private String title;

    /**
     * resultCode is used as the request code; the caller reads "text_input_content" from the
     * returned intent.
     */
    public static void start(Activity launchActivity, int resultCode, int type, String defaultValue, String title, int maxLength, int minLength) {
        Intent intent = new Intent(launchActivity, TextInputActivity.class);
        intent.putExtra("text_input_type", type);
        intent.putExtra("text_input_content", defaultValue);
        intent.putExtra("text_input_title", title);
        intent.putExtra("text_input_maxlength", maxLength);
        intent.putExtra("text_input_minlength", minLength);
        launchActivity.startActivityForResult(intent, resultCode);
    }

    /**
     * Same extras as the activity variant, but started through the fragment so the fragment's
     * onActivityResult receives the result.
     */
    public static void start(Fragment launchFragment, int resultCode, int type, String defaultValue, String title, int maxLength, int minLength) {
        Intent intent = new Intent(launchFragment.getContext(), TextInputActivity.class);
        intent.putExtra("text_input_type", type);
        intent.putExtra("text_input_content", defaultValue);
        intent.putExtra("text_input_title", title);
        intent.putExtra("text_input_maxlength", maxLength);
        intent.putExtra("text_input_minlength", minLength);
        launchFragment.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_text_input);
        ButterKnife.bind(this);
        title = getIntent().getStringExtra("text_input_title");
        if (TextUtils.isEmpty(title)) {
            title = CommonUtils.getString2(R.string.textinput_title_default);
        }
        maxLength = getIntent().getIntExtra("text_input_maxlength", 0);
        minLength = getIntent().getIntExtra("text_input_minlength", 0);
        // The counter starts at 0 of maxLength before the initial text is set.
        mTvInput.setText(String.format(CommonUtils.getAppString(R.string.textinput_limit_tips), 0, maxLength));
        initTitleBar();
        inputType = getIntent().getIntExtra("text_input_type", 0);
        int editInputType;
        switch (inputType) {
            case 1:
                editInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            default:
                editInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                break;
        }
        mEtInput.setInputType(editInputType);
        mEtInput.requestFocus();
        // This runs before setText, so it places the cursor in the still-empty field; onResume
        // moves it to the end of the final text.
        mEtInput.setSelection(mEtInput.getText().toString().length());
        mEtInput.setTextChangeListener(this);
        // The editor is given twice maxLength as its own limit, while finish still refuses more
        // than maxLength trimmed characters. With maxLength 20, up to 40 can be typed but over 20
        // is rejected.
        mEtInput.setMaxLength(maxLength * 2);
        mEtInput.setText(getIntent().getStringExtra("text_input_content"));

        mEtInput.setSingleLine(false);
        mEtInput.setVerticalFadingEdgeEnabled(false);

    }


    @Override
    protected void onResume() {
        super.onResume();
        mEtInput.setFocusable(true);
        mEtInput.requestFocus();
        mEtInput.setSelection(mEtInput.getText().length());
        // The keyboard is shown on every resume and hidden in onPause.
        CommonUtils.showSoftInput2(mEtInput);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtils.hideSoftInputForView(this, mEtInput);
    }

    private void initTitleBar() {
        mTitleBar.setMiddleItem(title, 0, 0, 0, null);
        mTitleBar.setRightItemIcon(getString(R.string.text_input_finish), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed value is returned in the launching intent, so the caller also gets
                // back the extras it sent.
                String inputValue = mEtInput.getText().toString().trim();
                if (validateInput()) {
                    Intent intent = getIntent();
                    intent.putExtra("text_input_content", inputValue);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        mTitleBar.setLeftIcon(R.mipmap.b_fanhui_hei_88, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setEnabled(true);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Style T45 marks non-blank content and T43 blank content. The returned flag is not used by
     * the callers here.
     */
    final boolean refreshFinishButton() {
        String inputContent = mEtInput.getText().toString().trim();
        if (!TextUtils.isEmpty(inputContent)) {
            mTitleBar.getRightText().setTextAppearance(this, R.style.T45);
            return true;
        }

        mTitleBar.getRightText().setTextAppearance(this, R.style.T43);
        return false;

    }

    /**
     * Blank text, or a trimmed length outside minLength..maxLength, fails. With min 2 and max 10,
     * "a" fails and the popup names both limits.
     */
    final boolean validateInput() {

        String inputContent = mEtInput.getText().toString().trim();
        if (TextUtils.isEmpty(inputContent) || inputContent.length() < minLength || inputContent.length() > maxLength) {
            if (minLength > 0) {
                showValidationTips("最少输入" + minLength + "个汉字，最多输入" + maxLength + "个汉字");
            } else {
                showValidationTips("最多输入" + maxLength + "个汉字");
            }
            return false;
        }

        return true;
    }

    @Override
    public void onBeforeTextChanged(String s) {

    }

    @Override
    public void onLengthChecked(String text, int length) {
        // Blank or whitespace-only text counts as 0. Otherwise the count is the untrimmed length
        // of the text passed in.
        if (!TextUtils.isEmpty(text) && !TextUtils.equals(text.toString().trim(), "")) {
            mTvInput.setText(String.format(CommonUtils.getAppString(R.string.textinput_limit_tips), text.length(), maxLength));
        } else {
            mTvInput.setText(String.format(CommonUtils.getAppString(R.string.textinput_limit_tips), 0, maxLength));
        }
        refreshFinishButton();
    }

    @Override
    public void onAfterTextChanged(String s) {

    }

    /**
     * Any earlier popup is dismissed first so only one tip shows at a time; it is anchored to the
     * title bar.
     */
    private void showValidationTips(String msg) {
        if (tipsPopup != null) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
        tipsPopup = new TipPopup(TextInputActivity.this, CommonUtils.getAppColor(R.color.c_5), msg);
        tipsPopup.show(mTitleBar);
    }
}
