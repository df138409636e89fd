package com.obdarex.sdk.util;

/**
 * Gives the URL a request actually connects to. There is no HTTP-DNS service to resolve hosts
 * to addresses, so the URL is used unchanged and the "Host" header (HostHeaders) names its own
 * host.
 */
public class UrlRewriter {

    public static String rewrite(String url) {
        return url;
    }
}
