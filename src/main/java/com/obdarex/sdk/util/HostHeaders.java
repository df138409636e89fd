package com.obdarex.sdk.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The value for a request's "Host" header. UrlRewriter connects to the URL as given, so this is
 * the URL's own host, with its port when the URL names one.
 */
public class HostHeaders {

    public static String getHost(String url) throws MalformedURLException {
        URL parsed = new URL(url);
        return parsed.getPort() == -1 ? parsed.getHost() : parsed.getHost() + ":" + parsed.getPort();
    }
}
