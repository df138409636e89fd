/*
 * Runnable that destroys the browser activity's WebView, then clears the field so later code sees
 * null.
 */
package com.obdarex.mentor.activity;

class BrowserDestroyTask  implements Runnable {
    final BrowserActivity activity;

    BrowserDestroyTask(BrowserActivity activity) {

        this.activity = activity;
    }
    @Override
    public void run() {
        activity.webView.destroy();
        activity.webView=null;
    }
}
