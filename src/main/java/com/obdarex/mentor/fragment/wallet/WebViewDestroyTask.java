/*
 * Runs after the delay posted by MyWalletWebViewFragment.onDestroy, destroying the fragment's
 * WebView and clearing its field so the view can be released.
 */
package com.obdarex.mentor.fragment.wallet;

/**
 * Description：webview延迟指定时间后销毁
 */

class WebViewDestroyTask implements Runnable {
    final MyWalletWebViewFragment fragment;

    WebViewDestroyTask(MyWalletWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.webView.destroy();
        fragment.webView = null;
    }
}
