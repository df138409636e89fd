/*
 * Runs the user settings screen: switches for xiangling, zhendong, tingtong and mobile-network
 * playback, cache size and clearing, feedback, about and logout. initViews finds the rows and
 * gives each row's check box its own id. initListeners sends row clicks to onClick and check
 * changes to one shared SettingCheckListener. initData registers a login receiver, restores the
 * tingtong switch from the encrypted per-user store, starts a cache-size thread and applies the
 * login state. Server replies for the switches and the user config arrive in onResponse, which
 * keeps the switches and the per-user store in step; the receiver is unregistered in
 * onDestroyView.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.FeedbackActivity;
import com.obdarex.mentor.activity.SubActivity;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseUserConfigEntity;
import com.obdarex.mentor.core.http.entity.setting.SettingEntity;
import com.obdarex.mentor.core.storage.PreferenceManager;
import com.obdarex.mentor.helper.LoginGuard;
import com.obdarex.mentor.receiver.LoginReceiver;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.EncryptedPropertyStore;
import com.obdarex.mentor.util.RomChecker;
import com.obdarex.mentor.view.CheckBoxView;
import com.obdarex.mentor.view.JyCustomTextView;
import com.obdarex.mentor.view.LeftTextRightCheckLayout;
import com.obdarex.mentor.view.TextLoadingDialog;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.mentor.view.TwoButtonDialog;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.HashMap;
import java.util.Map;

public class SettingFragment extends QJBaseFragment  {
    private TitleLayout titleLayout;
    LeftTextRightCheckLayout xianglingLayout;
    LeftTextRightCheckLayout shakeLayout;
    LeftTextRightCheckLayout ringLayout;
    TextView memorySizeText;
    private CheckBoxView xianglingCheck;
    private CheckBoxView shakeCheck;
    private CheckBoxView ringCheck;

    /**
     * The thread currently measuring the cache size; startRefreshThread replaces it on each call.
     */
    private Thread refreshThread = null;
    /**
     * The clearing dialog, created on first use and reused on later clicks.
     */
    TextLoadingDialog loadingDialog3 = null;

    private JyCustomTextView logoutText;

    private View clearMemoryLayout;
    private ViewGroup messageOptLayout;
    private JyCustomTextView reportText;
    private JyCustomTextView aboutText;
    CheckBoxView mobileNetCheck;
    LeftTextRightCheckLayout mobileNetLayout;



    /**
     * Uid read once in initViews; it is the key for every EncryptedPropertyStore access in
     * onResponse.
     */
    String userKey;
    /**
     * Created with the fragment, so the same instance is registered in initData and unregistered
     * in onDestroyView.
     */
    private LoginReceiver loginReceiver2 = new SettingLoginReceiver(SettingFragment.this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }


    @Override
    protected void initViews(View rootView) {
        userKey = LoginUserDataSource.getInstance().getUid();
        titleLayout = (TitleLayout) findChildView(rootView, R.id.title_bar_layout);
        titleLayout.setMiddleTextItem(CommonUtils.getAppString(R.string.user_info_setting),0, null);
        titleLayout.setLineVisible(false);

        xianglingLayout  =  (LeftTextRightCheckLayout) findChildView(rootView,R.id.settings_xiangling);
        shakeLayout  =  (LeftTextRightCheckLayout) findChildView(rootView,R.id.settings_zhendong);
        ringLayout  =  (LeftTextRightCheckLayout) findChildView(rootView,R.id.settings_tingtong);
        mobileNetLayout = (LeftTextRightCheckLayout) findChildView(rootView, R.id.settings_mobilenet);
        clearMemoryLayout = findChildView(rootView,R.id.clear_memery_layout);
        memorySizeText = (TextView) findChildView(rootView,R.id.memery_size_text);

        logoutText = (JyCustomTextView) findChildView(rootView,R.id.logout_text);
        messageOptLayout = (ViewGroup) findChildView(rootView, R.id.message_opt_layout);

        reportText = (JyCustomTextView) findChildView(rootView, R.id.report_layout);
        aboutText = (JyCustomTextView) findChildView(rootView, R.id.about_layout);

        // Each row's check box is given its own id, which is distinct from the row's id.
        xianglingCheck = xianglingLayout.getRightCheck();
        xianglingCheck.setId(R.id.setting_xiangling);

        shakeCheck = shakeLayout.getRightCheck();
        shakeCheck.setId(R.id.setting_zhendong);

        ringCheck = ringLayout.getRightCheck();
        ringCheck.setId(R.id.setting_tingtong);

        mobileNetCheck = mobileNetLayout.getRightCheck();
        mobileNetCheck.setId(R.id.setting_mobilenet);

        // When RomChecker.isEmui() reports true, the xiangling and zhendong rows and their divider
        // lines are hidden; their check boxes still exist and onResponse can still set them.
        if(RomChecker.isEmui()) {
            xianglingLayout.setVisibility(View.GONE);
            shakeLayout.setVisibility(View.GONE);
            findChildView(rootView, R.id.line_xiangling).setVisibility(View.GONE);
            findChildView(rootView, R.id.line_zhendong).setVisibility(View.GONE);
        }

        xianglingLayout.setLeftText(getString(R.string.settings_xiangling_lefttext));
        shakeLayout.setLeftText(getString(R.string.settings_zhendong_lefttext));
        ringLayout.setLeftText(getString(R.string.settings_tingtong_lefttext));
        mobileNetLayout.setLeftText(getString(R.string.settings_mobilenet_lefttext));
    }

    @Override
    protected void initListeners(View rootView) {
        titleLayout.setLeftIcon(R.mipmap.b_fanhui_hei_88, new SettingBackClickListener(this));
        xianglingLayout.setOnClickListener(this);
        shakeLayout.setOnClickListener(this);
        ringLayout.setOnClickListener(this);
        clearMemoryLayout.setOnClickListener(this);
        mobileNetLayout.setOnClickListener(this);

        // All four switches share checkChangeListener; it is a field initializer, so it is set at
        // construction, before initListeners runs.
        xianglingCheck.setOnCheckChangeListener(checkChangeListener);
        shakeCheck.setOnCheckChangeListener(checkChangeListener);
        ringCheck.setOnCheckChangeListener(checkChangeListener);
        mobileNetCheck.setOnCheckChangeListener(checkChangeListener);

        logoutText.setOnClickListener(this);
        reportText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registered here and released in onDestroyView; the two calls must stay paired.
        LoginUserDataSource.getInstance().registerUserInfoReceiver(loginReceiver2);
        // Boolean.valueOf returns true only for "true" in any letter case, so a missing key
        // (default "false") or any other text leaves the tingtong switch off. This read uses the
        // current uid rather than userKey.
        boolean ringOpen =  Boolean.valueOf(EncryptedPropertyStore.getInstance(hostActivity,
                LoginUserDataSource.getInstance().getUid()).getProperty("setting_tingtong_type", "false"));
        ringCheck.setChecked(ringOpen);

        // Cache size is measured on a separate thread, not on the calling one.
        startRefreshThread();
        updateLoginViews(LoginUserDataSource.getInstance().isLoggedIn());
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        LoginUserDataSource.getInstance().unregisterUserInfoReceiver(loginReceiver2);
    }


    @Override
    public void onClick(final View v) {
        // The click is dropped when isValidClick reports true for this view.
        if(isValidClick(v)) {
            return;
        }
        if(v == xianglingLayout) {
            // For each switch row, the listener receives the new value (the opposite of the
            // current one) before the check box itself is flipped, and it receives the row's id
            // rather than the check box's id.
            checkChangeListener.onCheckChanged(v.getId(), !xianglingCheck.isChecked());
            xianglingCheck.setChecked(!xianglingCheck.isChecked());
        } else if(v == shakeLayout) {
            checkChangeListener.onCheckChanged(v.getId(), !shakeCheck.isChecked());
            shakeCheck.setChecked(!shakeCheck.isChecked());
        } else if(v == ringLayout) {
            checkChangeListener.onCheckChanged(v.getId(), !ringCheck.isChecked());
            ringCheck.setChecked(!ringCheck.isChecked());
        } else if(v == clearMemoryLayout) {
            // The clearing dialog cannot be cancelled by the user; SettingClearCacheThread does
            // the clearing on its own thread.
            if(loadingDialog3 == null) {
                loadingDialog3 = new TextLoadingDialog.TextLoadingDialogBuilder(hostActivity)
                        .setCancelable(false).create(CommonUtils.getAppString(R.string.warn_clearing));
            }
            loadingDialog3.show();
            new SettingClearCacheThread(this).start();
        } else if(v == mobileNetLayout) {
            checkChangeListener.onCheckChanged(v.getId(), !mobileNetCheck.isChecked());
            mobileNetCheck.setChecked(!mobileNetCheck.isChecked());
        } else if(v == logoutText) {
            // Logout asks for confirmation first: cancel goes to SettingCancelListener and confirm
            // to SettingLogoutListener.
            final TwoButtonDialog dialog = new TwoButtonDialog.TwoButtonBuilder(hostActivity).setLeftButton(CommonUtils.getAppString(R.string.cancel), new SettingCancelListener(this))
                    .setRightButton(CommonUtils.getAppString(R.string.confirm), new SettingLogoutListener(this))
                    .setTitle(CommonUtils.getAppString(R.string.user_info_login_out_tips)).create();
            dialog.show();
        } else if(v == reportText) {
            // Feedback opens only when LoginGuard.ensureLoggedIn returns true.
            if(LoginGuard.ensureLoggedIn(hostActivity)){
                FeedbackActivity.start(hostActivity);
            }
        } else if(v == aboutText) {
            SubActivity.start(hostActivity, SubActivity.PageType.ABOUT);
        }
    }

    /**
     * Shared by the four check boxes and also called directly by onClick when a row is tapped.
     */
    private CheckBoxView.OnCheckChangeListener checkChangeListener = new SettingCheckListener(SettingFragment.this);


    @Override
    public void onResponse(ServerHttpResponseBaseEntity response) {
        // The loading dialog is dismissed for every reply, whatever its request code.
        dismissLoadingDialog();
        if (HttpRequestCode.HTTPREQUESTCODE_NOTICE_RING == HttpRequestCode.byOrdinal(response.getHttpRequestCode())) {
            final String xiangling = "setting_xiangling_type";
            final String ondisplay = "true";
            final String offdisplay = "false";
            // On a failed xiangling request the stored value (default "true") is inverted and the
            // switch set to match it: a stored "true" becomes "false" and the switch goes off.
            if(response.getResultCode() != 0){
                //请求失败，恢复保存的开关状态
                boolean isXiangling = ondisplay.equals(EncryptedPropertyStore.getInstance(hostActivity, userKey).getProperty(xiangling, "true"));
                EncryptedPropertyStore.getInstance(hostActivity, userKey).putProperty(xiangling, isXiangling ? offdisplay : ondisplay);
                xianglingCheck.setChecked(!isXiangling);
            }
        } else  if (HttpRequestCode.HTTPREQUESTCODE_NOTICE_SHAKE == HttpRequestCode.byOrdinal(response.getHttpRequestCode())) {
            final String shake_offon = "setting_zendong_type";
            final String ondisplay = "true";
            final String offdisplay = "false";
            // The same inversion applies to key "setting_zendong_type": a stored "false" becomes
            // "true" and the zhendong switch goes on.
            if(response.getResultCode() != 0){
                //请求失败，恢复保存的开关状态
                boolean isClose = ondisplay.equals(EncryptedPropertyStore.getInstance(hostActivity, userKey).getProperty(shake_offon, "true"));
                EncryptedPropertyStore.getInstance(hostActivity, userKey).putProperty(shake_offon, isClose? offdisplay : ondisplay);
                shakeCheck.setChecked(!isClose);
            }
        } else if (HttpRequestCode.HTTPREQUESTCODE_CONFIG_GET == HttpRequestCode.byOrdinal(response.getHttpRequestCode())) {
            // On success the server config overwrites both switches and their stored values: cfg1
            // drives xiangling and cfg2 drives zhendong, and only the value 1 means on, so a cfg1
            // of 2 gives off and "false". A null config or a failed request changes nothing.
            if (response.getResultCode() == 0) {
                SettingEntity settingEntity = ((ServerHttpResponseUserConfigEntity) response).getUserConfig();
                if (settingEntity != null) {
                    xianglingCheck.setChecked(settingEntity.getCfg1() == 1);
                    shakeCheck.setChecked(settingEntity.getCfg2() == 1);
                    EncryptedPropertyStore.getInstance(hostActivity, userKey).
                            putProperty("setting_xiangling_type", settingEntity.getCfg1() == 1 ? "true" : "false");
                    EncryptedPropertyStore.getInstance(hostActivity, userKey).
                            putProperty("setting_zendong_type", settingEntity.getCfg2() == 1 ? "true" : "false");
                }
            }
        }
    }


    /**
     * interrupt only asks the old thread to stop; with no join, it may still be running when the
     * new one starts.
     */
    final void startRefreshThread() {
        if(refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
        }
        refreshThread = new SettingCacheSizeThread(SettingFragment.this);
        refreshThread.start();
    }

    /**
     * Sends the one-entry map {key: value} under the given request code; the reply comes back
     * through onResponse.
     */
    final void postParam(final String key, final String value, final HttpRequestCode code) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        sendRequest(map, code);
    }

    /**
     * The config request carries no parameters; its reply sets the switches in onResponse.
     */
    private void requestConfig() {
        Map<String, Object> map = new HashMap<>();
        sendRequest(map, HttpRequestCode.HTTPREQUESTCODE_CONFIG_GET);
    }

    /**
     * The mobile-network switch always comes from the global preference "key_mobile_net_play"
     * (default false), not from the per-user store. When logged in, the logout text, message
     * options and split line are shown and the user config is requested; otherwise they are hidden
     * and no request is sent.
     */
    final void updateLoginViews(boolean isLogin) {
        mobileNetCheck.setChecked(PreferenceManager.getInstance().getBoolean("key_mobile_net_play", false));
        if(isLogin) {
            logoutText.setVisibility(View.VISIBLE);
            messageOptLayout.setVisibility(View.VISIBLE);
            findRootView(R.id.login_out_view_split).setVisibility(View.VISIBLE);
            requestConfig();
        } else {
            logoutText.setVisibility(View.GONE);
            messageOptLayout.setVisibility(View.GONE);
            findRootView(R.id.login_out_view_split).setVisibility(View.GONE);
        }
    }
}
