/*
 * Holds the process-wide logged-in account in memory, loaded from AccountStore and guarded by the
 * instance lock. Each load starts a ConfigRequestTask and a SyncTask on new threads. updateAccount
 * saves, reloads, broadcasts the userinfochange intent and starts a further config task. As
 * ResponseCallback it handles two kinds of reply: a mentor-config reply copies the mentor flags
 * into the account and goes back through updateAccount. Any other reply clears refreshing, and a
 * refresh reply is applied only if it was requested with the current token.
 */
package com.obdarex.mentor.core.contact;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMentorConfigEntity;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseUserRefreshEntity;
import com.obdarex.mentor.util.Logger;
import com.obdarex.sdk.http.ResponseCallback;
import com.obdarex.sdk.http.entity.ServerHttpRequestBaseEntity;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUserDataSource implements ResponseCallback {
    /**
     * Built eagerly at class load. The constructor reads preferences and starts two threads, so
     * the first touch of this class does storage work.
     */
    private static LoginUserDataSource instance = new LoginUserDataSource();
    UserAccount account;
    /**
     * Listeners are weak keys: one with no other strong reference can vanish from the map and stop
     * being notified. The Integer value carries nothing.
     */
    WeakHashMap<OnAccountChangedListener, Integer> listeners = new WeakHashMap<OnAccountChangedListener, Integer>();

    private boolean startupDone = true;
    private boolean refreshing = false;
    /**
     * Package-private so ConfigRequestTask can read and set it. It is cleared on logout and on a
     * config error, which lets the next task send again.
     */
    boolean configRequested = false;

    public interface OnAccountChangedListener {

        void onAccountChanged(UserAccount data);
    }

    private LoginUserDataSource() {
        loadAccount();
    }

    public static LoginUserDataSource getInstance() {
        return instance;
    }

    public void registerUserInfoReceiver(BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter("com.obdarex.mentor.userinfochange");
        LocalBroadcastManager.getInstance(MentorApplication.getInstance()).registerReceiver(receiver, filter);
    }

    public void unregisterUserInfoReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(MentorApplication.getInstance()).unregisterReceiver(receiver);
    }

    public synchronized void addListener(final OnAccountChangedListener l) {
        if (l != null) {
            listeners.put(l, 0);
        }
    }

    public synchronized boolean isLoggedIn() {
        // Both token and uid must be non-empty; an account with only one of them counts as logged
        // out.
        return account != null && !TextUtils.isEmpty(account.token) && !TextUtils.isEmpty(account.uid);
    }

    public synchronized UserAccount getAccountCopy() {
        // Callers get a copy, including a copied mentorHome, so changing it does not touch the
        // held account unless it is passed to updateAccount.
        UserAccount copy = account == null ? null : account.copy();
        return copy;
    }

    /**
     * account is never null after construction, because AccountStore.loadAccount always returns
     * an object.
     */
    public synchronized String getUid() {

        return account.uid;
    }

    public synchronized ContactInfo getUserInfoObject() {
        ContactInfo userInfo;
        if (account != null && !TextUtils.isEmpty(account.userInfo)) {
            try {
                userInfo = new ContactInfo(new JSONObject(account.userInfo));
            } catch (JSONException e) {
                // Malformed stored JSON yields an empty ContactInfo instead of an exception.
                userInfo = new ContactInfo();
            }
        } else {
            userInfo = new ContactInfo();
        }
        return userInfo;
    }

    public synchronized void updateUserInfo(String avatar, String name) {
        ContactInfo userInfo = getUserInfoObject();
        if (userInfo == null) {
            userInfo = new ContactInfo();
        }
        if (!TextUtils.isEmpty(avatar)) {
            userInfo.setAvatar(avatar);
        }
        if (!TextUtils.isEmpty(name)) {
            userInfo.setName(name);
        }
        // The held account is changed in place and saved. Unlike updateAccount, no reload, config
        // or sync task follows, so registered listeners are not told; only broadcast receivers
        // are.
        account.userInfo = userInfo.toJson();
        AccountStore.saveAccount(account);

        Intent intent = new Intent();
        intent.setAction("com.obdarex.mentor.userinfochange");
        LocalBroadcastManager.getInstance(MentorApplication.getInstance()).sendBroadcast(intent);
    }

    public synchronized void saveUserInfo(ContactInfo newInfo) {
        // newInfo must not be null, since toJson is called on it directly.
        account.userInfo = newInfo.toJson();
        AccountStore.saveAccount(account);

        Intent intent = new Intent();
        intent.setAction("com.obdarex.mentor.userinfochange");
        LocalBroadcastManager.getInstance(MentorApplication.getInstance()).sendBroadcast(intent);
    }


    public synchronized void updateAccount(UserAccount account) {
        // Saving first and then reloading makes the held account exactly what round-trips through
        // storage. loadAccount also starts the config and sync threads.
        AccountStore.saveAccount(account);
        loadAccount();
        Intent intent = new Intent();
        intent.setAction("com.obdarex.mentor.userinfochange");
        LocalBroadcastManager.getInstance(MentorApplication.getInstance()).sendBroadcast(intent);
        // On logout the flag is cleared so the next login requests config again.
        if (!isLoggedIn()) {
            configRequested = false;
        }
        startConfigTask();
    }

    private void startConfigTask() {
        // Each call starts a new thread; no pool or queue limits them.
        new Thread(new ConfigRequestTask(this)).start();
    }

    private synchronized void loadAccount() {

        account = AccountStore.loadAccount();
        Logger.log("LoginUserDataSource", "uid = " + account.uid);
        startConfigTask();
        startSyncTask();
    }

    private synchronized void startSyncTask() {

        // No sync task starts while refreshing is set.
        if (refreshing == false) {

            new Thread(new SyncTask(this)).start();
        }
    }

    @Override
    public synchronized void onSuccess(ServerHttpResponseBaseEntity entity) {
        if (HttpRequestCode.byOrdinal(entity.getHttpRequestCode()) == HttpRequestCode.HTTPREQUESTCODE_MENTOR_CONFIG) {
            // The reply is ignored when logged out or when the result code is non-zero.
            if (isLoggedIn() && entity.getResultCode() == 0) {
                ServerHttpResponseMentorConfigEntity configEntity = (ServerHttpResponseMentorConfigEntity) entity;
                account.isMentor = configEntity.isMentor();
                account.hasLearned = configEntity.haveLearned();
                account.mentorInitialized = configEntity.isMentorInitialized();
                account.mentorHome = configEntity.getMentor();
                // updateAccount saves, reloads and broadcasts, so receivers get the userinfochange
                // intent twice for one config reply.
                updateAccount(account);
                Intent intent = new Intent();
                intent.setAction("com.obdarex.mentor.userinfochange");
                LocalBroadcastManager.getInstance(MentorApplication.getInstance()).sendBroadcast(intent);
            }
        } else {
            refreshing = false;
            if (entity instanceof ServerHttpResponseUserRefreshEntity) {
                ServerHttpResponseUserRefreshEntity refreshEntity = (ServerHttpResponseUserRefreshEntity) entity;
                String historyToken = (String) refreshEntity.getRequestEntity().getHeaderParams().get("token");
                // The refresh is applied only when the token sent in the request header still
                // equals the held token, so a reply for a token replaced in the meantime is
                // dropped.
                if (historyToken != null && account != null && historyToken.equals(account.token)) {
                    // The new tokens go into a copy that then replaces the held account and is
                    // saved directly. No reload, broadcast, config or sync task follows.
                    UserAccount copy = account.copy();
                    copy.token = refreshEntity.getAccessToken();
                    copy.accessExpiresIn = refreshEntity.getAccessExpiresIn();
                    copy.refreshExpiresIn = refreshEntity.getRefreshExpiresIn();
                    copy.refreshToken = refreshEntity.getRefreshToken();

                    account = copy;
                    AccountStore.saveAccount(account);
                }
            }
        }
    }

    @Override
    public void onError(ServerHttpRequestBaseEntity requestBaseEntity, int resultCode, String resultString, Exception e) {
        // This method is not synchronized. A config error clears the flag so a later task can
        // retry; any other error clears refreshing and starts a new sync task at once.
        if (requestBaseEntity.getHttpRequestCode() == HttpRequestCode.HTTPREQUESTCODE_MENTOR_CONFIG.ordinal()) {
            configRequested = false;
        } else {
            refreshing = false;
            startSyncTask();
        }
    }
}
