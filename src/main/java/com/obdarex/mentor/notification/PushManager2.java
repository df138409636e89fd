/*
 * Wraps a push client chosen by ROM and sends its device token to the server. The constructor
 * picks the Xiaomi, Huawei or Xinge provider along with a matching serviceType code. Login clears
 * the registered flag and calls registerPush, and logout unregisters. A handler on the main looper
 * drives two retries, each after 30 seconds. Message 1 registers again if no token has arrived.
 * Message 2 uploads a token again after the server call fails or returns a nonzero result code.
 */
package com.obdarex.mentor.notification;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.core.contact.LoginAwareComponent;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.util.Logger;
import com.obdarex.mentor.util.RomChecker;
import com.obdarex.push.PushCallback;
import com.obdarex.push.PushClient;
import com.obdarex.push.huawei.HuaweiPushProvider;
import com.obdarex.push.xiaomi.XiaomiPushProvider;
import com.obdarex.push.xinge.XingePushProvider;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 对各个底层推送的封装
 */
public class PushManager2 extends LoginAwareComponent implements PushCallback, ResponseCallback {
    private static final String TAG = PushManager2.class.getSimpleName();

    private static PushManager2 instance;

    private PushClient pushClient;

    /**
     * This is set as soon as registration is requested and cleared by unregister or by a retry. It
     * does not mean that a token has arrived.
     */
    private boolean registered;

    private PushHandler handler;

    private String serviceType;

    private PushManager2() {
        createPushClient();
    }

    public static PushManager2 getInstance() {
        if (instance == null) {
            instance = new PushManager2();
        }
        return instance;
    }

    @Override
    protected void setCurrentAccountId(String currentUid) {
        super.setCurrentAccountId(currentUid);
        // The flag is cleared first so that registerPush always calls register for the new
        // account, even if an earlier registration is still pending.
        registered = false;
        registerPush();
    }

    private void createPushClient() {
        // The handler is bound to the main looper, so both retry messages are handled on the main
        // thread no matter which thread scheduled them.
        handler = new PushHandler(Looper.getMainLooper());

        if (RomChecker.isMiui()) {
            // Each provider branch sets the serviceType value that is later sent as a request
            // parameter along with the token.
            serviceType = "9";
            pushClient = new PushClient(MentorApplication.getContext(), new XiaomiPushProvider(), this);
        } else if (RomChecker.isEmui()) {
            serviceType = "8";
            pushClient = new PushClient(MentorApplication.getContext(), new HuaweiPushProvider(), this);
        } else {
            serviceType = "3";
            pushClient = new PushClient(MentorApplication.getContext(), new XingePushProvider(), this);
        }
    }

    @Override
    protected void resetAccountId() {
        super.resetAccountId();
        if (pushClient != null) {
            unregisterPush();
        }
    }

    public void registerPush() {
        // Both pending retries are dropped first. So a call made while already registered cancels
        // the re-register timeout and the token re-upload without scheduling new ones.
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (!registered) {
            registered = true;
            pushClient.register();
            // retry registration if no token arrives in time
            handler.sendEmptyMessageDelayed(1,
                    30000L);
        }
    }

    @Override
    public void onTokenReceived(String token) {
        uploadDeviceToken(token);

        // This cancels the 30-second re-register timeout. The result of the upload comes back
        // separately through onSuccess or onError.
        handler.removeMessages(1);
    }

    private void unregisterPush() {
        handler.removeMessages(1);
        // Only message 1 is removed here. A pending message 2 still fires but does nothing,
        // because registered is now false.
        if (registered) {
            registered = false;
            pushClient.unregister();
        }
    }

    public void setNotifyEnabled(boolean enabled) {
        if (pushClient != null) {
            this.pushClient.setNotificationEnabled(enabled);
        }
    }

    private void uploadDeviceToken(String token) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceToken", token);
        // The manufacturer is sent as the brand. If the package lookup fails, versionCode is
        // simply left out of the parameters.
        params.put("deviceBrand", Build.MANUFACTURER);
        params.put("deviceType", "1");
        params.put("serviceType", serviceType);
        try {
            params.put("versionCode", MentorApplication.getInstance().getPackageManager().getPackageInfo(MentorApplication.getInstance().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Login state picks the request code. When logged in, the request uses
        // HTTPREQUESTCODE_PUSH_LOGIN and adds an appCode parameter; otherwise it uses
        // HTTPREQUESTCODE_PUSH. All other parameters are the same.
        if (LoginUserDataSource.getInstance().isLoggedIn()) {
            params.put("appCode", "mentor");
            ServerHttpRequestBaseEntity requestEntity = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_PUSH_LOGIN.ordinal());
            requestEntity.setRequestParams(params);
            HttpManager.send(null, requestEntity, this);
        } else {
            ServerHttpRequestBaseEntity requestEntity = new ServerHttpRequestBaseEntity(HttpRequestCode.HTTPREQUESTCODE_PUSH.ordinal());
            requestEntity.setRequestParams(params);
            HttpManager.send(null, requestEntity, this);
        }
    }

    @Override
    public void onError(ServerHttpRequestBaseEntity requestEntity, int statusCode, String content, Exception e) {
        if (requestEntity != null) {
            Logger.error(TAG, "register server push failed : " + content);
            // The token is read back from the failed request's parameters, so this object never
            // has to store it.
            scheduleTokenRetry(requestEntity.getStringRequestValue("deviceToken"));
        }
    }

    @Override
    public void onSuccess(ServerHttpResponseBaseEntity response) {
        // A nonzero result code is handled like a failure and schedules another upload; a result
        // of 0 ends the cycle.
        if (response != null && response.getResultCode() != 0) {
            scheduleTokenRetry(response.getRequestEntity().getStringRequestValue("deviceToken"));
        }
    }

    private void scheduleTokenRetry(String token) {
        // Only one upload retry can be pending at a time: a newer failure replaces the older token
        // message.
        handler.removeMessages(2);
        Message message = handler.obtainMessage();
        message.what = 2;
        message.obj = token;
        handler.sendMessageDelayed(message, 30000L);
    }

    private class PushHandler extends Handler {
        public PushHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // No token arrived in time. Clearing the flag lets registerPush call register again
            // and set another 30-second timeout. This repeats until onTokenReceived cancels it.
            if (msg.what == 1) {
                Logger.debug(TAG, "handler register push");
                registered = false;
                registerPush();
            }  else if (msg.what == 2) {
                // The re-upload is skipped after logout, once unregisterPush has cleared
                // registered. A null or empty token is also dropped.
                if (registered) {
                    Object obj = msg.obj;
                    if (obj != null && !TextUtils.isEmpty(String.valueOf(obj))) {
                        uploadDeviceToken(String.valueOf(obj));
                    }
                }
            }
        }
    }
}
