/*
 * Stand-in for com.obdarex.sdk.http.HttpLib, a native (JNI) library in the original app that
 * hands out the secret key RequestSigner mixes into its MD5 request signature. The key lives only
 * inside that library, so this stand-in has none to give and returns "". The signature is only
 * attached to requests when SdkConfig.offlineMode is true, which nothing sets.
 */
package com.obdarex.sdk.http;

public class HttpLib {

    public String getHttpSignKey() {
        return "";
    }
}
