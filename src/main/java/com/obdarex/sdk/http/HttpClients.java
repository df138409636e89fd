/*
 * Builds two OkHttp clients once, at class load, with the same settings: TrustedHostnameVerifier,
 * a 10 s connect timeout, 30 s read and write timeouts, no retry on connection failure, and a
 * Stetho network interceptor in test mode. getClient hands the first to the GET and POST tasks.
 * The second follows redirects and backs an OkUrlFactory that UrlConnectionFactory uses to get
 * HttpURLConnection objects. Because all of this happens in a static initializer,
 * SdkConfig.testMode must be set before this class is first used.
 */
package com.obdarex.sdk.http;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.obdarex.sdk.SdkConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

public class HttpClients {
    private static OkHttpClient client;
    private static OkHttpClient redirectClient;
    private static OkUrlFactory urlFactory;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.hostnameVerifier(TrustedHostnameVerifier.INSTANCE);
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        if (SdkConfig.testMode) {
            builder.addNetworkInterceptor(new StethoInterceptor());
        }
        builder.retryOnConnectionFailure(false);

        client = builder.build();

        OkHttpClient.Builder builder2 = new OkHttpClient.Builder();
        builder2.followRedirects(true);
        builder2.hostnameVerifier(TrustedHostnameVerifier.INSTANCE);
        builder2.connectTimeout(10, TimeUnit.SECONDS);
        builder2.writeTimeout(30, TimeUnit.SECONDS);
        builder2.readTimeout(30, TimeUnit.SECONDS);
        if (SdkConfig.testMode) {
            builder2.addNetworkInterceptor(new StethoInterceptor());
        }
        builder2.retryOnConnectionFailure(false);

        redirectClient = builder2.build();
        urlFactory = new OkUrlFactory(redirectClient);
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static HttpURLConnection openConnection(URL url) {
        return urlFactory.open(url);
    }
}
