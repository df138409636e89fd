/*
 * Decides what a tap on the publish button does. Rapid repeat taps are dropped, and with no
 * network a failure toast is shown; on wifi, or once the user has agreed to mobile data for good,
 * publishing starts at once. Otherwise a three-button dialog asks whether to publish on mobile
 * data always, only this time, or not at all.
 */
package com.obdarex.mentor.activity;

import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.storage.PreferenceManager;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.ThreeButtonDialog;
import com.obdarex.sdk.network.NetworkUtil;

class ChapterPublishClickListener implements View.OnClickListener {
    final ChapterPublishActivity activity;

    ChapterPublishClickListener(ChapterPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Returns before the analytics event when the activity reports a fast repeat click.
        if (activity.isFastClick(v)) return;
        Analytics.logEvent("class_pub");
        if (!CommonUtils.isNetworkConnectedNow()) {
            ToastUtils.showToastOfType(R.mipmap.i_shibaibiaoqing64, CommonUtils.getAppString(R.string.tips_toast_no_net_error));
        } else {
            String netConnectType = NetworkUtil.getNetworkType(activity.activity);
            boolean playWithMobile = PreferenceManager.getInstance().getBoolean("key_mobile_net_play", false);
            // The literal is compared first, so a null network type falls through to the dialog
            // instead of throwing.
            if ("wifi".equals(netConnectType) || playWithMobile) {
                activity.startPublish();
            } else {
                // The left button saves consent through AgreeAllListener, the middle one publishes
                // once without saving it, and the right one only closes the dialog.
                new ThreeButtonDialog.ThreeButtonBuilder(activity.activity)
                        .setLeftButton(CommonUtils.getAppString(R.string.agree_with_all), new AgreeAllListener(this))
                        .setMiddleButton(CommonUtils.getAppString(R.string.agree_with_one), new ContinueOnceListener(this))
                        .setRightButton(CommonUtils.getAppString(R.string.disagree), new CancelDialogListener(this))
                        .setMessage(CommonUtils.getAppString(R.string.chapter_not_wifi_tips))
                        .create().show();
            }
        }
    }

}
