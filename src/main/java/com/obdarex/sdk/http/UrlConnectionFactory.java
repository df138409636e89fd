/*
 * Opens the HttpURLConnection that DownloadTask uses. When SdkConfig.logEnabled is set, the URL
 * goes unchanged through HttpClients' OkHttp-backed factory, which uses the redirect-following
 * client and its interceptor. Otherwise a platform connection is opened to the rewritten URL, with
 * a Host header from the original and, for HTTPS, TrustedHostnameVerifier. Both paths return null
 * on a malformed URL, and the direct path also on IOException.
 */
package com.obdarex.sdk.http;

import com.obdarex.sdk.SdkConfig;
import com.obdarex.sdk.util.HostHeaders;
import com.obdarex.sdk.util.UrlRewriter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UrlConnectionFactory {
    public static HttpURLConnection open(String url) {
        HttpURLConnection connection = null;
        if (SdkConfig.logEnabled) {
            try {
                connection = HttpClients.openConnection(new URL(url));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            connection = openDirect(url);
        }
        return connection;
    }

    private static HttpURLConnection openDirect(String url) {
        HttpURLConnection connection = null;
        URL urlObj = null;
        try {
            String host = HostHeaders.getHost(url);
            String realUrl = UrlRewriter.rewrite(url);
            urlObj = new URL(realUrl);
            // The scheme is decided by searching the original URL string for "https:" anywhere,
            // not by its prefix.
            if (url.indexOf("https:") > -1) {
                connection = (HttpsURLConnection) urlObj.openConnection();
                ((HttpsURLConnection) connection).setHostnameVerifier(TrustedHostnameVerifier.INSTANCE);
            } else {
                connection = (HttpURLConnection) urlObj.openConnection();
            }
            // Host is set from the URL before rewriting, while the connection targets the
            // rewritten address.
            connection.setRequestProperty("Host", host);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return connection;
    }
}
