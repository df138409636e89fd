/*
 * Handles every switch on the settings screen, matching the changed control's id against the
 * fragment's layouts. Without a network, any toggle is undone and nothing is saved. Ring and
 * vibrate post the new value to the server and store it for the user. The earpiece switch stores
 * its value and configures VoicePlayer. Turning mobile-network playback on asks for confirmation
 * through MobileNetCancelListener and MobileNetConfirmListener, while turning it off saves at
 * once.
 */
package com.obdarex.mentor.fragment;

import android.app.Dialog;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.storage.PreferenceManager;
import com.obdarex.mentor.recorder.VoicePlayer;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.EncryptedPropertyStore;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.CheckBoxView;
import com.obdarex.mentor.view.LeftTextRightCheckLayout;
import com.obdarex.mentor.view.TwoButtonDialog;

/**
 * 设置界面通知改变事件监听
 */
class SettingCheckListener implements CheckBoxView.OnCheckChangeListener {

    final SettingFragment owner;

    SettingCheckListener(SettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckChanged(int id, boolean isChecked) {
        // 没有网络，不允许切换
        if (!CommonUtils.isNetworkConnectedNow()) {
            ToastUtils.showTipToast(CommonUtils.getString(R.string.tips_toast_no_net_error));
            // The view found for id must be a LeftTextRightCheckLayout, or the cast throws.
            LeftTextRightCheckLayout itemLayout = (LeftTextRightCheckLayout) owner.findChildView(null, id);
            CheckBoxView checkBoxView = itemLayout.getRightCheck();
            // Flips the checkbox back from its current state, undoing the user's toggle, and
            // returns before any value is sent or stored.
            checkBoxView.setChecked(!checkBoxView.isChecked());
            return;
        }
        //响铃
        if (id == owner.xianglingLayout.getId()) {
            owner.showLoadingDialog(false);
            // The checked state is sent as "1" or "0", while the local store keeps "true" or
            // "false".
            owner.postParam("cfg1", isChecked ? "1" : "0", HttpRequestCode.HTTPREQUESTCODE_NOTICE_RING);
            // This store is opened with owner.userKey, while the earpiece branch uses the
            // logged-in uid.
            EncryptedPropertyStore.getInstance(owner.hostActivity, owner.userKey).putProperty("setting_xiangling_type", isChecked ? "true" : "false");
        }
        //震动
        else if (id == owner.shakeLayout.getId()) {
            owner.showLoadingDialog(false);
            owner.postParam("cfg2", isChecked ? "1" : "0", HttpRequestCode.HTTPREQUESTCODE_NOTICE_SHAKE);
            EncryptedPropertyStore.getInstance(owner.hostActivity, owner.userKey).putProperty("setting_zendong_type", isChecked ? "true" : "false");
        }
        //听筒
        else if (id == owner.ringLayout.getId()) {
            EncryptedPropertyStore.getInstance(owner.hostActivity, LoginUserDataSource.getInstance().getUid()).putProperty("setting_tingtong_type", isChecked ? "true" : "false");
            // Checking turns the speaker off and removes the sensor; unchecking removes and then
            // registers it again, so only the unchecked state leaves a sensor registered.
            if (isChecked) {
                VoicePlayer.getInstance().setSpeakerOn(false);
                VoicePlayer.getInstance().unregisterSensor();
            } else {
                VoicePlayer.getInstance().unregisterSensor();
                VoicePlayer.getInstance().registerSensor();
            }
        }
        //手机流量播放
        else if (id == owner.mobileNetLayout.getId()) {
            // Only turning the setting on needs confirmation; the preference is written later by
            // MobileNetConfirmListener, or the checkbox is reverted by MobileNetCancelListener.
            if (isChecked) {
                TwoButtonDialog.TwoButtonBuilder builder = new TwoButtonDialog.TwoButtonBuilder(owner.hostActivity);
                Dialog finishDialog = builder.setLeftButton(CommonUtils.getAppString(R.string.cancel), new MobileNetCancelListener(this, isChecked)).setRightButton(CommonUtils.getAppString(R.string.confirm), new MobileNetConfirmListener(this, isChecked)).setTitle(CommonUtils.getAppString(R.string.settings_mobilenet_tips)).create();
                finishDialog.show();
            } else {
                // Turning it off saves false right away with no dialog.
                PreferenceManager.getInstance().put("key_mobile_net_play", isChecked);
            }
        }
    }
}
