/*
 * Screen where the user enters a phone number, requests an SMS code and then logs in with that
 * number and code. initViews reads the launch mode from "key_type" and wires the views. Typing in
 * the number field goes through afterTextChanged, which groups +86 numbers with spaces and keeps
 * the current text in phoneNumber. The get-code click validates the number, starts a 60-second
 * countdown (a Timer posting to the main-thread handler) and sends a signed sendsms request. The
 * send button checks both fields and sends the join request, and onResponse handles both replies.
 */
package com.obdarex.mentor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.SessionInfo;
import com.obdarex.mentor.core.contact.AccountHelper;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseSendSmsEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseUserLoginEntity;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.WebUrls;
import com.obdarex.mentor.view.JyCustomEditText;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.mentor.view.TopTipsLayout;
import com.obdarex.sdk.util.NetworkUtils;
import com.obdarex.sdk.utils.PhoneUtils;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SendSmsActivity extends QJBaseActivity implements TextWatcher, View.OnClickListener {

    RelativeLayout mainLayout;

    /**
     * 国家区号
     */
    private String area = "+86";

    /**
     * 手机号
     */

    private JyCustomEditText mobileEditText;

    /**
     * 验证码
     */
    private JyCustomEditText codeEditText;

    /**
     * 提交登录
     */
    private TextView SendButton;

    TextView getCodeView;

    private TopTipsLayout tipsLayout;

    private TextView quhaoTextView;

    private TextView userAgreementText;

    /**
     * Launch mode from "key_type", defaulting to 1. In mode 2 back is ignored and an optional tip
     * is shown. In mode 3 the title bar gets no items, sendsms carries interfaceType 2 and
     * submitLogin sends nothing.
     */
    private int keyType;
    /**
     * Digits of area only, filled by sendSmsRequest; for example "+86" becomes "86".
     */
    private String areaNumber;
    /**
     * Last text seen by the number field's watcher, which may include grouping spaces. It is null
     * until the first change, which removeSpaces turns into "".
     */
    private String phoneNumber;
    /**
     * True only when the launch mode is 3.
     */
    private boolean altCodeVersion;

    /**
     * type 2 also adds FLAG_ACTIVITY_NEW_TASK. resultCode is passed on as the request code, so the
     * caller gets the outcome in its onActivityResult.
     */
    public static void start(Activity launchActivity, int type, int resultCode) {
        Intent intent = new Intent(launchActivity, SendSmsActivity.class);
        intent.putExtra("key_type", type);
        if (type == 2) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        launchActivity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_sendsms);

        tipsLayout = (TopTipsLayout) findViewById(R.id.toptips_layout);

        //记录刚运行的时候的类型
        keyType = getIntent().getIntExtra("key_type", 1);
        // The "key_contents" extra is never set by start(); when another launcher supplies it in
        // mode 2, it is shown as a top tip.
        String className = getIntent().getStringExtra("key_contents");
        switch (keyType) {
            case 2:
                if (!TextUtils.isEmpty(className)) {
                    tipsLayout.showMessage(className);
                }
                break;
            case 3:
                altCodeVersion = true;
                break;
        }

        mainLayout = (RelativeLayout) findViewById(R.id.sendsms_mainparent);
        getCodeView = (TextView) findViewById(R.id.sendsms_get_code);
        codeEditText = (JyCustomEditText) findViewById(R.id.sendsms_input_code);
        codeEditText.setHintTextSize(CommonUtils.getDimensionPixelSize2(R.dimen.sendsms_edit_hintsize));
        mobileEditText = (JyCustomEditText) findViewById(R.id.sendsms_sms_edittext);
        userAgreementText = (TextView) findViewById(R.id.user_agreement_text);
        mobileEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mobileEditText.addTextChangedListener(this);
        mobileEditText.setOnClickListener(this);
        mobileEditText.setHintTextSize(CommonUtils.getDimensionPixelSize2(R.dimen.sendsms_edit_hintsize));

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.titlebar);
        // Mode 3 leaves the title bar without a title or back button.
        if (keyType != 3) {
            titleLayout.setMiddleItem(CommonUtils.getAppString(R.string.sendsms_mobilelogin), 0, 0, 0, null);
            titleLayout.setLeftItem(null, R.mipmap.b_fanhui_hei_88, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        quhaoTextView = (TextView) findViewById(R.id.sendsms_quhao);
        quhaoTextView.setOnClickListener(this);

        // Matches the default of area so the label and validation agree before any area is picked.
        quhaoTextView.setText("+86");
        mobileEditText.requestFocus();
        getCodeView.setOnClickListener(this);
        SendButton = (TextView) findViewById(R.id.sendsms_send_button);
        SendButton.setOnClickListener(this);
        userAgreementText.setOnClickListener(this);

        // The global layout listener stays attached for the activity's life and is removed in
        // onDestroy.
        registerLayoutListener();
    }

    @Override
    protected void initListeners() {

    }

    //倒计时
    private Timer timer;
    TimerTask timerTask;
    /**
     * Seconds left on the countdown. The main-thread handler decrements it; the timer thread
     * resets it to 60 once it drops below 1.
     */
    int expires = 60;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Pre-decrement, so the first tick after starting at 60 shows "59" followed by
                    // the time unit string.
                    getCodeView.setText(--expires + " " + CommonUtils.getAppString(R.string.time));
                    break;
                case 2:
                    cancelTimer();
                    getCodeView.setText(getResources().getString(R.string.get_code_check_retry));
                    getCodeView.setEnabled(true);
                    break;
            }
        }
    };

    /**
     * First run after 100 ms, then every second. From 60 the task posts about 60 tick messages
     * that bring expires to 0, and the next run posts message 2.
     */
    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (expires < 1) {
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                    // Cancels from the timer thread itself. expires is reset to 60 so that the
                    // next startTimer counts from the top.
                    cancelTimer();
                    expires = 60;
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        };
        // Delay 100 ms, period 1000 ms.
        timer.schedule(timerTask, 100, 1000);
    }

    private void registerLayoutListener() {
        mLayoutListener = new SendSmsKeyboardListener(this);
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;


    /**
     * Hides the keyboard, detaches the layout listener and stops the timer so no further tick
     * messages are posted after destruction.
     */
    @Override
    protected void onDestroy() {
        CommonUtils.hideSoftInput(activity);
        super.onDestroy();
        if (mLayoutListener != null)
            mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mLayoutListener);
        cancelTimer();

    }

    @Override
    public void onClick(View v) {

        // Repeated taps within the base class's fast-click window are dropped.
        if (isFastClick(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.sendsms_get_code:
                // false means no smsType field is added to the request.
                requestSmsCode(false);
                break;
            case R.id.sendsms_send_button:
                Analytics.logEvent("reg_button");
                submitLogin();
                break;
            case R.id.user_agreement_text:
                BrowserActivity.start(this, WebUrls.tosUrl, 0, false);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 returns the chosen area code as "key_name". The existing number is then
        // regrouped or ungrouped to suit that area. A successful request 1 closes this screen.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            area = data.getStringExtra("key_name");
            quhaoTextView.setText(area);
            formatMobileText();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * 验证
     *
     * @return
     */
    private boolean validateForm() {
        // Short-circuits, so the SMS code is only checked once the number passes.
        return validateMobile() && validateSmsCode();
    }

    private boolean validateSmsCode() {
        // The code must be exactly 6 characters; its content is not checked here.
        if (codeEditText.getText().toString().length() != 6) {
            tipsLayout.showMessage(CommonUtils.getAppString(R.string.sendsms_invalidsmscode));
            return false;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            tipsLayout.showMessage(CommonUtils.getString2(R.string.tips_toast_no_net_error));
            return false;
        }
        return true;
    }


    /**
     * 校验手机号
     *
     * @return
     */
    private boolean validateMobile() {

        // +86 numbers go through PhoneUtils after removing spaces. Any other area only needs more
        // than 5 characters, so "12345" fails and "123456" passes.
        if ("+86".equals(area)) {
            if (!PhoneUtils.isValidPhone(removeSpaces(phoneNumber))) {
                tipsLayout.showMessage(CommonUtils.getAppString(R.string.sendsms_invalidmobile));
                return false;
            }
        } else {
            if (removeSpaces(phoneNumber).length() <= 5) {
                tipsLayout.showMessage(CommonUtils.getAppString(R.string.sendsms_invalidmobile));
                return false;
            }
        }

        if (TextUtils.isEmpty(removeSpaces(phoneNumber))) {
            tipsLayout.showMessage(CommonUtils.getAppString(R.string.sendsms_invalidmobile));
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            tipsLayout.showMessage(CommonUtils.getAppString(R.string.tips_toast_no_net_error));
            return false;
        }

        return true;
    }

    /**
     * 校验后请求短信验证码
     */
    void requestSmsCode(boolean isReQuest) {
        // The countdown and request start only for a number that passes validation.
        if (!validateMobile()) {
            return;
        }
        // Cancelling first keeps a repeated request from leaving two timers ticking.
        cancelTimer();
        startTimer();
        // Re-enabled by message 2 when the countdown ends.
        getCodeView.setEnabled(false);
        // 发送请求
        sendSmsRequest(isReQuest);
    }


    /**
     * 取消定时器
     */
    final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 发送验证码
     */
    private void sendSmsRequest(boolean isReQuest) {

        // Strips everything except digits, so "+86" becomes "86".
        areaNumber = area.replaceAll("[^0-9]", "");
        String phone = CommonUtils.removeWhitespace(phoneNumber);
        long currentTime = System.currentTimeMillis();
        Map<String, Object> requestMap = new HashMap<String, Object>();
        // Only a true argument adds smsType "2"; every call in this class passes false.
        if (isReQuest) {
            requestMap.put("smsType", "2");
        }
        requestMap.put("mobile", phone);
        requestMap.put("deviceId", SessionInfo.getInstance().getDeviceId());
        // interfaceType is 2 in mode 3 and 1 otherwise.
        if (altCodeVersion) {
            requestMap.put("interfaceType", 2);
        } else {
            requestMap.put("interfaceType", 1);
        }
        requestMap.put("countryCode", areaNumber);
        requestMap.put("ct", currentTime);
        // The same currentTime value goes into both "ct" and the signature, alongside the country
        // digits, the space-free number and the device id.
        requestMap.put("code", CommonUtils.buildSignature(areaNumber, phone, SessionInfo.getInstance().getDeviceId(), Long.valueOf(currentTime)));
        requestMap.put("loginVersion", 1);
        sendRequest(requestMap, HttpRequestCode.HTTPREQUESTCODE_SENDSMS);
    }


    @Override
    public void onBackPressed() {

        // In mode 2 back does nothing, and that includes the title bar's back button, which routes
        // here.
        switch (keyType) {
            case 2:
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    /**
     * 关闭页面监听
     */
    private View.OnClickListener mCloseOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };


    /**
     * Text before the current edit; afterTextChanged compares lengths against it to tell typing
     * from deleting.
     */
    String lastText;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 使用验证码登录
     */
    private void submitLogin() {
        // Nothing is sent in mode 3. mobile and countryCode are sent as /user/sendsms sends them:
        // the number without its group spaces and the digits of the chosen area.
        if (validateForm() && !altCodeVersion) {
            // The key "channleId" is sent exactly as spelled.
            Map<String, Object> requestMap = new HashMap<String, Object>();
            requestMap.put("mobile", removeSpaces(phoneNumber));
            requestMap.put("smscode", codeEditText.getText().toString());
            requestMap.put("countryCode", area.replaceAll("[^0-9]", ""));
            requestMap.put("channleId", "1");
            requestMap.put("deviceId", SessionInfo.getInstance().getDeviceId());
            requestMap.put("deviceType", "1");
            requestMap.put("os", "Android");
            // The extra parameter 0 travels with the request entity; onResponse only stores the
            // account when it finds 0 there.
            sendRequest(requestMap, HttpRequestCode.HTTPREQUESTCODE_JOIN, Integer.valueOf(0));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Numbers outside +86 are stored as typed, with no grouping.
        if (!"+86".equals(area)) {
            phoneNumber = s.toString();
            return;
        }

        // Empty or blank text returns before phoneNumber is updated, so it keeps its previous
        // value.
        if (!TextUtils.isEmpty(s) && !TextUtils.equals(s.toString().trim(), "")) {
            phoneNumber = s.toString();
        } else {
            return;
        }
        try {
            // The field grew. At 3 or 8 characters a space is appended, so "138" becomes "138 "
            // and "138 1234" becomes "138 1234 "; eleven digits end as "138 1234 5678".
            if (phoneNumber.length() > lastText.length()) {
                if (phoneNumber.length() == 3 || phoneNumber.length() == 8) {
                    phoneNumber = phoneNumber + " ";
                    // setText re-enters this watcher. The nested call sees length 4 or 9 ending in
                    // a space and returns, so there is no loop.
                    mobileEditText.setText(phoneNumber);
                    mobileEditText.setSelection(phoneNumber.length());
                } else if (phoneNumber.length() == 4 || phoneNumber.length() == 9) {
                    String number = phoneNumber.substring(0, phoneNumber.length() - 1);
                    if (number.endsWith(" ") || phoneNumber.endsWith(" ")) {
                        return;
                    }
                    number = phoneNumber.substring(0, phoneNumber.length() - 1) + " " + phoneNumber.charAt(phoneNumber.length() - 1);
                    mobileEditText.setText(number);
                    mobileEditText.setSelection(number.length());
                    phoneNumber = number;
                }
            } else {
                // On deletion a trailing space is removed too, so backspacing "138 1" gives "138 "
                // and then "138".
                if (phoneNumber.endsWith(" ")) {
                    String number = phoneNumber.substring(0, phoneNumber.length() - 1);
                    mobileEditText.setText(number);
                    mobileEditText.setSelection(number.length());
                    phoneNumber = number;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for null or empty input, so length checks on phoneNumber work before anything is
     * typed.
     */
    private String removeSpaces(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return "";
        }

        return payload.replaceAll(" ", "");
    }

    /**
     * Runs after an area change. It regroups the digits for +86 and removes all spaces otherwise.
     * The setText calls re-enter afterTextChanged, which updates phoneNumber.
     */
    private void formatMobileText() {
        String text = mobileEditText.getText().toString();
        if ("+86".equals(area)) {
            text = formatPhoneNumber(removeSpaces(text));
            mobileEditText.setText(text);
            mobileEditText.setSelection(mobileEditText.getText().toString().length());
        } else {
            if (!TextUtils.isEmpty(text)) {
                text = text.replaceAll(" ", "");
                mobileEditText.setText(text);
                mobileEditText.setSelection(mobileEditText.getText().toString().length());
            }
        }
    }

    /**
     * Groups digits as 3, 4 and the rest. "13812345678" gives "138 1234 5678", "13812" gives "138
     * 12", and "1381" stays as is because grouping starts above 4 digits.
     */
    private String formatPhoneNumber(String originalNumber) {
        if (TextUtils.isEmpty(originalNumber)) {
            originalNumber = "";
        } else {
            String finalNumber = "";
            String threeNumber = "";
            String fourNumber = "";
            int length = originalNumber.length();
            if (length > 7) {
                finalNumber = originalNumber.substring(7);
            }

            if (length > 4) {
                threeNumber = originalNumber.substring(3, Math.min(length, 7));
                originalNumber = originalNumber.substring(0, 3);
            }

            if (!TextUtils.isEmpty(finalNumber)) {
                originalNumber = originalNumber + " " + threeNumber + " " + finalNumber;

            } else if (!TextUtils.isEmpty(threeNumber)) {
                originalNumber = originalNumber + " " + threeNumber;
            }
        }
        return originalNumber;
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity responseBaseEntity) {
        super.onResponse(responseBaseEntity);

        // Both replies arrive here and are told apart by the request code stored in the response.
        if (HttpRequestCode.byOrdinal(responseBaseEntity.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_SENDSMS) {
            if (responseBaseEntity.getResultCode() == 0) {
                ServerHttpResponseSendSmsEntity sendSmsEntity = (ServerHttpResponseSendSmsEntity) responseBaseEntity;

                String smsCode = sendSmsEntity.getSmsCode();
                if (!TextUtils.isEmpty(smsCode)) {
                    // When the server includes the code in the reply, it is filled in for the
                    // user.
                    codeEditText.setText(smsCode);
                }

                tipsLayout.showMessage(CommonUtils.getAppString(R.string.sendsms_send_success));

            } else {
                showError(responseBaseEntity);
            }

        } else if (HttpRequestCode.byOrdinal(responseBaseEntity.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_JOIN) {
            if (responseBaseEntity.getResultCode() == 0) {
                ServerHttpResponseUserLoginEntity responseEntity = (ServerHttpResponseUserLoginEntity) responseBaseEntity;

                ServerHttpRequestBaseEntity requestEntity = responseEntity.getRequestEntity();
                // Only a join request carrying extra parameter 0, as submitLogin sends, leads to
                // storing the account.
                if (requestEntity != null && requestEntity.getExtraParam() != null && ((Integer) requestEntity.getExtraParam()).intValue() == 0) {
                    //使用手机号登录成功
                    //需要判断是新用户还是老用户，新用户需要调用“初始化个人信息”
                    AccountHelper.storeAccount(responseEntity.getUid(),
                            responseEntity.getToken(), SessionInfo.getInstance().getDeviceId(),
                            responseEntity.isNew(),
                            responseEntity.getAccessExpiresIn(), responseEntity.getRefreshExpiresIn(),
                            responseEntity.getRefreshToken(), 0, responseEntity.getInfo());
                    if (responseEntity.isNew()) {
                        QJLoginUserCompleteInfoActivity.start(this, responseEntity.getUserInfo());
                    } else {
                        //老用户显示登录成功提示
                        tipsLayout.showMessage(CommonUtils.getAppString(R.string.sendsms_login_success));
                    }
                    // Returns RESULT_OK with the launching intent. For a new user the
                    // profile-completion screen has already been started before this screen
                    // finishes.
                    setResult(RESULT_OK, getIntent());
                    this.finish();
                }
            } else if (responseBaseEntity.getResultCode() == 20004) {
                tipsLayout.showMessage(CommonUtils.getAppString(R.string.sendsms_dialog_tip_smscode_error));
            } else {
                showError(responseBaseEntity);
            }
        }
    }

    /**
     * A null response falls back to the generic network error text.
     */
    private void showError(ServerHttpResponseBaseEntity responseBaseEntity) {
        if (responseBaseEntity != null) {
            tipsLayout.showMessage(responseBaseEntity.getResultMsg());
        } else {
            tipsLayout.showMessage(CommonUtils.getAppString(R.string.error_neterror));
        }
    }

}
