/*
 * Login screen that offers QQ, WeChat and Sina sign-in plus phone sign-in. Social buttons go
 * through a ThirdPartyShare helper, whose auth callback is set in initViews alongside a local
 * broadcast receiver. Phone sign-in opens SendSmsActivity, and this screen closes when that
 * returns RESULT_OK. requestThirdPartLogin sends the provider's tokens to the server; onResponse
 * stores the returned account and finishes on success, or shows the server message on failure.
 */
package com.obdarex.mentor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.SessionInfo;
import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseUserLoginEntity;
import com.obdarex.mentor.core.contact.AccountHelper;
import com.obdarex.mentor.helper.ThirdPartyShare;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.LoadingDialog;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.mentor.view.scrollingimageview.ScrollingImageView;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方登录页面
 */
public class ThirdPartLoginActivity extends QJBaseActivity implements View.OnClickListener {

    /**
     * Assigned only in initListeners; onDestroy stops the view and clears this field.
     */
    private ScrollingImageView scrollingBackground;
    private View qqLoginView;
    private View weixinLoginView;
    private View sinaLoginView;
    private View phoneLoginView;

    private com.obdarex.mentor.helper.ThirdPartyShare shareHelper;
    /**
     * Created during construction, before initViews runs, so it is non-null when handed to the
     * share helper.
     */
    com.obdarex.social.share.listener.ShareAuthListener authListener = new ThirdPartLoginListener(this);

    /**
     * Plain launch with no extras; a context that is not an Activity would need
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ThirdPartLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_thirdpartlogin);

        TitleLayout leadingTitle = (TitleLayout) findViewById(R.id.titlebar);
        leadingTitle.setMiddleItem(CommonUtils.getAppString(R.string.sendsms_register), 0, 0, 0, null);
        int leftResId = R.mipmap.b_fanhui_hei_88;
        leadingTitle.setLeftItem(null, leftResId, new ThirdPartLoginCloseListener(this));

        //第三方登录和分享帮助类
        shareHelper = new ThirdPartyShare(this);
        shareHelper.setAuthListener(authListener);
        // The helper gets its own LoadingDialog instance, built here.
        shareHelper.setLoadingDialog(new LoadingDialog.LoadingDialogBuilder(this).create());

        qqLoginView = findViewById(R.id.thirdparty_login_qq);
        weixinLoginView = findViewById(R.id.thirdparty_login_weixin);
        sinaLoginView = findViewById(R.id.thirdparty_login_sina);
        phoneLoginView = findViewById(R.id.thirdparty_moible_content);

        // All four buttons share this activity's onClick, which tells them apart by view id.
        qqLoginView.setOnClickListener(this);
        weixinLoginView.setOnClickListener(this);
        sinaLoginView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);

        // Listens only inside the app for the WeChat auth success action; onDestroy unregisters
        // it.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginSuccessReceiver, new IntentFilter("com.obdarex.withu.weixinauthsuccess"));
    }

    @Override
    protected void initListeners() {
        // stop() comes before start(), so scrolling begins from a stopped state each time this
        // runs.
        scrollingBackground = (ScrollingImageView) findViewById(R.id.scrolling_background);
        scrollingBackground.stop();
        scrollingBackground.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginSuccessReceiver);
        // Null when initListeners never assigned it; clearing after stopping keeps the view from
        // being stopped twice.
        if(scrollingBackground != null) {
            scrollingBackground.stop();
            scrollingBackground = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped before any analytics event or login starts.
        if (isFastClick(v)) return;
        switch(v.getId()) {
            case R.id.thirdparty_moible_content:
                Analytics.logEvent("reg_phone");
                SendSmsActivity.start(this, 1, 10);
                break;
            case R.id.thirdparty_login_qq:
                // QQ and Sina log their event after starting login, while WeChat and phone log it
                // first.
                shareHelper.loginQQ();
                Analytics.logEvent("reg_qq");
                break;
            case R.id.thirdparty_login_weixin:
                Analytics.logEvent("reg_wechat");
                // WeChat login starts only when the app is installed; otherwise the click only
                // logs the event.
                if(shareHelper.isAppInstalled(this, SHARE_MEDIA.WEIXIN)) {
                    shareHelper.loginWeixin();
                }
                break;
            case R.id.thirdparty_login_sina:
                shareHelper.loginSina();
                Analytics.logEvent("reg_weibo");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the social SDK can deliver its login result; skipped when the helper was
        // never created.
        if(shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }

        // 10 is the value passed to SendSmsActivity.start above; only a RESULT_OK from that flow
        // closes this screen.
        if(requestCode == 10 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * 发送第三方登录请求
     */
    final void requestThirdPartLogin(int provider, String code, String accessToken, long accessTokenExpiresIn, String refreshToken, long refreshTokenExpiresIn, String openId) {
        Map<String, Object> params = new HashMap<>();
        // type is always 1 here; device details come from SessionInfo and app details from
        // HttpManager statics.
        params.put("type", 1);
        params.put("deviceId", SessionInfo.getInstance().getDeviceId());
        params.put("deviceType", SessionInfo.getInstance().getDeviceType());
        params.put("provider", provider);
        // Optional values are left out of the map rather than sent empty: code and refreshToken
        // when null or empty, and each expiry when 0 or negative. accessToken and openId are
        // always put, even when null.
        if (code != null && !TextUtils.isEmpty(code)) {
            params.put("code", code);
        }
        params.put("accessToken", accessToken);
        if (accessTokenExpiresIn > 0) {
            params.put("accessTokenExpiresIn", accessTokenExpiresIn);
        }
        if (refreshToken != null && !TextUtils.isEmpty(refreshToken)) {
            params.put("refreshToken", refreshToken);
        }
        if (refreshTokenExpiresIn > 0) {
            params.put("refreshTokenExpiresIn", refreshTokenExpiresIn);
        }
        params.put("openId", openId);
        params.put("os", HttpManager.osInfo);
        params.put("appVersion", HttpManager.appVersion);
        params.put("channelId", HttpManager.channelId);
        params.put("appid", HttpManager.appId);
        // The provider also goes to sendRequest as a separate argument; the response handler reads
        // provider back from the request params.
        sendRequest(params, HttpRequestCode.HTTPREQUESTCODE_THIRDPARTYLOGIN,
                provider);
        // The loading indicator shown here is dismissed in onResponse for this request code, on
        // success and on failure.
        showLoading();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(ServerHttpResponseBaseEntity responseBaseEntity) {
        super.onResponse(responseBaseEntity);
        int requestCode = responseBaseEntity.getHttpRequestCode();
        // The request code comes back as an enum ordinal and is mapped here; other requests are
        // left to the superclass call above.
        HttpRequestCode httpReqCode = HttpRequestCode.byOrdinal(requestCode);
        if (httpReqCode == HttpRequestCode.HTTPREQUESTCODE_THIRDPARTYLOGIN) {
            // Dismissed before the result check, so failures also hide it.
            dismissLoading();
            int errorCode = responseBaseEntity.getResultCode();
            if (errorCode == 0) {
                // For this request code, a zero result must come back as a user login entity for
                // this cast to hold.
                ServerHttpResponseUserLoginEntity userLoginResponseEntity = (ServerHttpResponseUserLoginEntity) responseBaseEntity;
                ServerHttpRequestBaseEntity requestBaseEntity = userLoginResponseEntity.getRequestEntity();
                // Without the original request or its extra parameter the response is dropped
                // silently: no account is stored and the screen stays open.
                if (requestBaseEntity == null || requestBaseEntity.getExtraParam() == null) {
                    return;
                }

                // The extra parameter is unboxed as an int; only a nonzero value logs the user in,
                // and zero ends handling with nothing done.
                int from = (int) requestBaseEntity.getExtraParam();
                if (from != 0) {
                    // provider was put as an int in requestThirdPartLogin, so this unboxing cast
                    // matches it and records which service signed the user in.
                    int loginType = (int) requestBaseEntity.getRequestParams().get("provider");
                    AccountHelper.storeAccount(userLoginResponseEntity.getUid(),
                            userLoginResponseEntity.getToken(), SessionInfo.getInstance().getDeviceId(), userLoginResponseEntity.isNew(),
                            userLoginResponseEntity.getAccessExpiresIn(), userLoginResponseEntity.getRefreshExpiresIn(),
                            userLoginResponseEntity.getRefreshToken(), loginType, userLoginResponseEntity.getInfo());
                    finish();
                    ToastUtils.showToast(CommonUtils.getAppString(R.string.sendsms_login_success));

                }
            } else {
                showError(responseBaseEntity);
            }
        }
    }

    /**
     * Uses a generic network error text when there is no response; otherwise shows the server's
     * result message as given.
     */
    private void showError(ServerHttpResponseBaseEntity responseBaseEntity) {
        if (responseBaseEntity == null) {
            ToastUtils.showTipToast(CommonUtils.getAppString(R.string.error_neterror));
        } else {
            ToastUtils.showTipToast(responseBaseEntity.getResultMsg());
        }
    }

    /**
     * Declared last but initialized during construction, like every field initializer, so it
     * already exists when initViews registers it.
     */
    private BroadcastReceiver loginSuccessReceiver = new ThirdPartLoginReceiver(this);

}
