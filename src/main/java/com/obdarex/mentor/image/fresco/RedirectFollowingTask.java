/*
 * Runs one image download for the Fresco network fetcher on a worker thread and follows redirects
 * by hand. Requests to the app's own download hosts carry the login token and device id, and every
 * request carries the client identification headers. The final stream goes to the pipeline
 * callback, any exception goes to onFailure, and the connection is closed once the callback
 * returns.
 */
package com.obdarex.mentor.image.fresco;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.contact.UserAccount;
import com.obdarex.mentor.core.http.HttpManager;
import com.obdarex.mentor.core.http.ServerConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class RedirectFollowingTask implements Runnable {

    final ThreadPoolNetworkFetcher fetcher;
    final FetchState state;
    final NetworkFetcher.Callback callback;

    RedirectFollowingTask( ThreadPoolNetworkFetcher fetcher , FetchState state , NetworkFetcher.Callback callback){
        this.fetcher = fetcher;
        this.state = state;
        this.callback = callback;

    }

    @Override
    public void run() {
        String uriSchema = this.state.getUri().getScheme();

        String uriStr = this.state.getUri().toString();
        HttpURLConnection conn = null;
        try{
            boolean redirected = true;
            do {

                conn = HttpManager.openConnection(uriStr);

                boolean serverUrl = isServerUrl(uriStr);
                if (serverUrl) {
                    // Turning off redirects makes every hop come back through this loop, so
                    // isServerUrl is checked again on the new location before credentials are
                    // attached.
                    conn.setInstanceFollowRedirects(false);
                    UserAccount account = LoginUserDataSource.getInstance().getAccountCopy();
                    if (account != null) {
                        conn.addRequestProperty("token", account.token);
                        conn.addRequestProperty("deviceId", account.devId);
                    }
                }
                conn.addRequestProperty("channelId", HttpManager.channelId);
                conn.addRequestProperty("deviceType", HttpManager.deviceType);
                conn.addRequestProperty("os", HttpManager.osInfo);
                conn.addRequestProperty("appVersion", HttpManager.appVersion);
                conn.addRequestProperty("appCode", "withu");
                conn.addRequestProperty("appid", HttpManager.appId);

                // Reading a header sends the request, so every request property has to be set
                // above this line.
                String location = conn.getHeaderField("Location");
                if (location != null) {
                    // A relative Location is resolved against the URL that was actually fetched.
                    location = new URL(conn.getURL(), location).toString();
                }
                String nextUriSchema = location == null ? null : Uri.parse(location).getScheme();
                // For other hosts, automatic redirects stay on and HttpURLConnection follows
                // same-protocol hops itself. A leftover Location then means a scheme change, such
                // as http to https, and only that is followed here.
                if (location == null || (!serverUrl && nextUriSchema.equals(uriSchema))) {
                    redirected = false;
                }
                else {
                    // follow the redirect: drop this connection and open the new location
                    conn.disconnect();
                    uriStr = location;
                    uriSchema = nextUriSchema;
                }
            } while (redirected);

            InputStream is = conn.getInputStream();
            // A length of -1 tells Fresco that the length is unknown. The stream has to be
            // consumed inside onResponse, because the finally block disconnects right after it
            // returns.
            this.callback.onResponse(is, -1);
        }catch ( Exception e ){
            this.callback.onFailure(e);
        } finally {
            if( conn!= null ){
                conn.disconnect();
            }
        }
    }

    /**
     * Returns true when the URL's scheme and authority match, ignoring case, those of any
     * non-empty image, other or video download base. Paths are not compared.
     */
    private static boolean isServerUrl(String url) {
        Uri target = Uri.parse(url);
        ServerConfig config = ServerConfig.getInstance();
        String[] bases = { config.getImageDownloadUrl(), config.getOtherDownloadUrl(), config.getVideoDownloadUrl() };
        for (String base : bases) {
            if (TextUtils.isEmpty(base)) {
                continue;
            }
            Uri baseUri = Uri.parse(base);
            if (baseUri.getScheme() != null && baseUri.getScheme().equalsIgnoreCase(target.getScheme())
                    && baseUri.getAuthority() != null && baseUri.getAuthority().equalsIgnoreCase(target.getAuthority())) {
                return true;
            }
        }
        return false;
    }
}
