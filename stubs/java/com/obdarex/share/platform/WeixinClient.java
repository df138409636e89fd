// Part of the stand-in for the maker's share wrapper (com.obdarex.share.platform): plays the part of the
// platform clients (WeChat, QQ, Weibo) that the real SDKs hand requests to.
package com.obdarex.share.platform;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The WeChat client answers a request by starting the app's callback page
 * (package + ".wxapi.WXEntryActivity" or ".wxapi.WXPayEntryActivity") with the answer in its
 * extras, which com.umeng.socialize.weixin.view.WXCallbackActivity reads. Answers come later, on
 * the main thread.
 */
final class WeixinClient {

    /** Whether the platform clients are installed; tests may turn this off. */
    static boolean installed = true;

    /** Whether the next payments succeed; only a test turns this on. */
    static boolean paid = false;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WeixinClient() {
    }

    static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    static void answer(final Context context, final String entry, final int type, final int errCode,
                       final String code, final String state) {
        post(new Runnable() {
            @Override
            public void run() {
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setClassName(pkg, pkg + ".wxapi." + entry);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("wx_resp_type", type);
                intent.putExtra("wx_resp_err_code", errCode);
                if (code != null) {
                    intent.putExtra("wx_resp_code", code);
                }
                if (state != null) {
                    intent.putExtra("wx_resp_state", state);
                }
                context.startActivity(intent);
            }
        });
    }

    /** Hex SHA-1 of the text: ids and tokens are made from what the request carries. */
    static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
