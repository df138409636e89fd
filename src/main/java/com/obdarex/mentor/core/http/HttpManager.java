/*
 * Attaches the request method, URL, response holder and a shared set of device and session headers
 * to each outgoing request entity, then hands it to the SDK dispatcher. Device values are computed
 * once in the static initializer. The login token, device id and locale are read again on every
 * send, so session changes apply to the next request.
 */
package com.obdarex.mentor.core.http;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.core.SessionInfo;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.contact.UserAccount;
import com.obdarex.mentor.util.ChannelUtils;
import com.obdarex.sdk.http.RequestDispatcher;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.UrlConnectionFactory;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class HttpManager {
    /**
     * Filled once by the static initializer and copied into every request's headers; appVersion
     * stays null if the package lookup fails.
     */
    public static String osInfo;
    public static String appId = "10002";
    public static String appVersion;
    public static String deviceType;
    public static String channelId;

    static {
        osInfo = new StringBuilder().append("android").append(" ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL)
                .append(" ").append(Build.VERSION.RELEASE).toString();

        try {
            appVersion = MentorApplication.getInstance().getPackageManager().getPackageInfo(MentorApplication.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Large and extra-large screens are reported as tablets.
        if ((MentorApplication.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3) {
            deviceType = "2";
        } else {
            deviceType = "1";
        }

        channelId = ChannelUtils.getChannelId(MentorApplication.getInstance().getApplicationContext());

        // Registers the message that the shared dispatcher uses for error code 999.
        RequestDispatcher.getInstance(MentorApplication.getInstance()).setError(999, "网络状态不佳，请稍后重试");
    }

    /**
     * Resolves the enum constant from the entity's stored ordinal, so the entity must carry a
     * valid HttpRequestCode ordinal; a null entity is left untouched.
     */
    private static void addCommonHeaders(ServerHttpRequestBaseEntity entity) {
        if (entity != null) {
            HttpRequestCode code = HttpRequestCode.byOrdinal(entity.getHttpRequestCode());

            entity.setRequestIsPost(code.isPost());

            entity.setRequestUrl(code.getUrl());

            entity.setResponseBaseEntity(code.createResponse());

            // Caller-supplied headers are kept, but the common keys below overwrite any header of
            // the same name.
            Map<String, String> headerParams = entity.getHeaderParams();
            if (headerParams == null) {
                headerParams = new HashMap<String, String>();
            }

            UserAccount account = LoginUserDataSource.getInstance().getAccountCopy();
            // The token header is only sent when a logged-in account with a non-empty uid exists;
            // String.valueOf turns a null token into the text "null".
            if (account != null && !TextUtils.isEmpty(account.uid)) {
                headerParams.put("token", String.valueOf(account.token));
            }

            String deviceId = SessionInfo.getInstance().getDeviceId();

            headerParams.put("deviceId", deviceId);
            headerParams.put("channelId", channelId);
            headerParams.put("os", osInfo);
            headerParams.put("appVersion", appVersion);
            headerParams.put("deviceType", deviceType);
            // Joins the three values with semicolons, e.g. "android <maker> <model>
            // <release>;<versionName>;<channelId>".
            headerParams.put("User-Agent", osInfo + ";" + appVersion + ";" + channelId);

            Configuration config = MentorApplication.getInstance().getResources().getConfiguration();
            Locale defaultLocale = config.locale;

            // Only the language code is sent, so a zh_CN locale yields "zh".
            if (defaultLocale != null && defaultLocale.getLanguage() != null) {
                String acceptLanguage = defaultLocale.getLanguage().toString();
                headerParams.put("Accept-Language", acceptLanguage);
            }

            headerParams.put("appid", appId);

            entity.setHeaderParams(headerParams);
        }
    }

    /**
     * Fills the URL, method, response holder and headers on the entity before dispatching it on
     * the given executor; delivery to the callback is left to the dispatcher.
     */
    public static void send(ExecutorService service, ServerHttpRequestBaseEntity entity, ResponseCallback callback) {
        addCommonHeaders(entity);
        RequestDispatcher.getInstance(MentorApplication.getInstance()).dispatch(service, entity, callback);
    }

    public static HttpURLConnection openConnection(String urlStr) {
        return UrlConnectionFactory.open(urlStr);
    }

}
