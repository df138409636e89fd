// Stand-in for the Umeng social SDK's Weibo share callback activity (com.umeng.socialize.media.WBShareCallBackActivity).
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * The Weibo client returns here after a share. The stand-in reports shares itself, so the page has
 * nothing to hand on and closes at once.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
