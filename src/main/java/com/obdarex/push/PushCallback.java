package com.obdarex.push;

/**
 * 收到推送服务商 Token 时的回调
 */
public interface PushCallback {
    /**
     * Receives the token or registration id that a provider reports.
     */
    void onTokenReceived(String token);
}
