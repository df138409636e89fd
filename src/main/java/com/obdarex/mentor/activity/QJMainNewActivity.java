/*
 * Hosts the home screen as four tabs in one container, with a navigate box that the activity
 * highlights itself. Each tab's fragment is tagged with its class name, so switchTab can find it
 * again, detaching the old fragment and attaching or creating the new one. Badge counts come from
 * a sticky event-bus event, and an upgrade check runs through a callback. A second back press
 * within the delay exits the process, and a relaunch through start() resets every tab but home.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.event.BaseEvent;
import com.obdarex.mentor.core.event.ListEvent;
import com.obdarex.mentor.core.upgrade.UpgradeManager2;
import com.obdarex.mentor.dialog.UpgradeDialog;
import com.obdarex.mentor.fragment.HomeCourseFragment;
import com.obdarex.mentor.fragment.HomeMainFragment;
import com.obdarex.mentor.fragment.MessageListFragment;
import com.obdarex.mentor.fragment.QJBaseFragment;
import com.obdarex.mentor.fragment.UserInfoFragment;
import com.obdarex.mentor.helper.LoginGuard;
import com.obdarex.mentor.recorder.VoicePlayer;
import com.obdarex.mentor.receiver.LoginReceiver;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.HomeNavigateBox;
import com.obdarex.sdk.util.NetworkUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QJMainNewActivity extends QJBaseActivity {

    /**
     * These values are compared with the tab number the navigate box reports, and they are passed
     * back to it to select a tab or set a badge.
     */
    private final int TAB_HOME = 0;
    private final int TAB_COURSE = 1;
    private final int TAB_MESSAGE = 2;
    private final int TAB_USER = 3;

    private Fragment currentFragment;
    /**
     * -1 means no tab is shown yet, so the first switchTab always passes its tag check; the
     * refresh and reset methods set it back to force a rebuild.
     */
    private int currentTab = -1;

    public HomeNavigateBox navigateBox;

    @Override
    protected void initViews() {
        // userId stays "" when no one is logged in; the login receiver compares new ids against
        // it.
        if (LoginUserDataSource.getInstance().isLoggedIn()) {
            userId = LoginUserDataSource.getInstance().getUid();
        }
        setContentView(R.layout.activity_qjmain_new);
        navigateBox = (HomeNavigateBox) findViewById(R.id.navigate_layout);
        // switchTab never touches the box, so the highlight is set separately.
        navigateBox.selectItem(TAB_HOME);
        switchTab(TAB_HOME);

    }

    @Override
    protected void initListeners() {
        navigateBox.setItemClickListener(new HomeNavigateBox.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int tab) {
                // The box does not select itself: a tab that switched is highlighted here.
                if (onItemClick(tab)) {
                    navigateBox.selectItem(tab);
                }
            }

            // Returns true when the tab switched. It returns false for the message tab without a
            // login, and for any unknown tab number.
            private boolean onItemClick(int tab) {
                if (tab == TAB_COURSE) {
                    switchTab(TAB_COURSE);
                    return true;
                } else if (tab == TAB_HOME) {
                    switchTab(TAB_HOME);
                    return true;
                } else if (tab == TAB_MESSAGE) {
                    // The message tab needs a login. Otherwise the login screen opens and the tab
                    // stays as it is.
                    if (LoginGuard.ensureLoggedIn(QJMainNewActivity.this)) {
                        switchTab(TAB_MESSAGE);
                        return true;
                    } else {
                        return false;
                    }
                } else if (tab == TAB_USER) {
                    switchTab(TAB_USER);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The listener is set before the check so that the result reaches this activity.
        UpgradeManager2.getInstance().setListener(upgradeCallback);
        UpgradeManager2.getInstance().checkUpgrade();
        LoginUserDataSource.getInstance().registerUserInfoReceiver(loginReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is set again on each resume, and the check runs only when a network is
        // available.
        UpgradeManager2.getInstance().setListener(upgradeCallback);

        if (NetworkUtils.isNetworkAvailable(QJMainNewActivity.this)) {
            UpgradeManager2.getInstance().checkUpgrade();
        }

        // onResume runs many times, and EventBus throws if an object registers twice.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }

    }



    @Override
    protected void onDestroy() {
        LoginUserDataSource.getInstance().unregisterUserInfoReceiver(loginReceiver);
        UpgradeManager2.getInstance().setListener(null);
        // This pairs with the registration in onResume.
        EventBusHolder.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Being sticky, the last posted event is delivered at registration, so badges appear even if
     * it was posted earlier; other BaseEvent types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void notifyResponse(BaseEvent event) {
        if(event instanceof ListEvent){
            ListEvent response = (ListEvent) event;
            // The message badge adds three counts, e.g. 2 dynamic + 3 comment + 1 notify gives 6,
            // and the sum is cast to int.
            int newDynamicNum = (int)(response.getDynamicNum() + response.getCommentNum() + response.getNotifyNum());
            navigateBox.setItemBadge(TAB_COURSE, (int)response.getCourseNum());
            navigateBox.setItemBadge(TAB_MESSAGE, newDynamicNum);
            navigateBox.setItemBadge(TAB_USER, (int)response.getUserNum());
        }
    }

    /**
     * Does nothing if the tab is already current. Otherwise it stops voice playback, reuses the
     * fragment found by its class-name tag or creates one, detaches the old fragment and records
     * the new state.
     */
    private void switchTab(int tag) {

        if (tag != currentTab) {

            VoicePlayer.getInstance().stopPlayback();

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // reuse a fragment that was added before, otherwise create and add it
            Fragment fragment = null;
            switch (tag) {
                case TAB_HOME:
                    fragment = manager.findFragmentByTag(HomeMainFragment.class.getName());
                    break;
                case TAB_COURSE:
                    fragment = manager.findFragmentByTag(HomeCourseFragment.class.getName());
                    break;
                case TAB_MESSAGE:
                    fragment = manager.findFragmentByTag(MessageListFragment.class.getName());
                    break;
                case TAB_USER:
                    fragment = manager.findFragmentByTag(UserInfoFragment.class.getName());
                    break;
            }

            if (fragment != null) {
                // A found fragment was only detached before, so attaching shows it again with its
                // state.
                transaction.attach(fragment);
            } else {
                // createFragment adds the fragment in its own transaction, so this one is left
                // only to detach the old fragment.
                fragment = createFragment(tag);
            }

            // A fragment already being removed, for example by refreshFragments, is not detached.
            if (currentFragment != null && !currentFragment.isRemoving()) {
                transaction.detach(currentFragment);
            }

            transaction.commitAllowingStateLoss();

            currentFragment = fragment;
            currentTab = tag;
        }
    }

    /**
     * Adds the new fragment under its class name, the tag switchTab searches for. An unknown tag
     * adds nothing and returns null.
     */
    public Fragment createFragment(int tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        QJBaseFragment fragment = null;
        switch (tag) {
            case TAB_HOME:
                fragment = new HomeMainFragment();
                break;
            case TAB_COURSE:
                // Only the course tab is built with an argument.
                fragment = HomeCourseFragment.newInstance(true);
                break;
            case TAB_MESSAGE:
                fragment = new MessageListFragment();
                break;
            case TAB_USER:
                fragment = new UserInfoFragment();
                break;
        }
        if (fragment != null) {
            transaction.add(R.id.container_layout, fragment, fragment.getClass().getName());
            transaction.commitAllowingStateLoss();
        }
        return fragment;
    }



    /**
     * Set by the first back press; a second press while it is true exits.
     */
    boolean exitRequested;
    private Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        if (exitRequested) {
            // Pending posts are dropped before the activity finishes and System.exit ends the
            // process.
            handler.removeCallbacksAndMessages(null);
            finish();
            System.exit(0);
        } else {
            exitRequested = true;
            ToastUtils.show(ResourceUtils.getString(R.string.app_exit_msg));
            // The posted runnable gets this activity and runs after 1500 ms.
            handler.postDelayed(new HomeResetFlagRunnable(this), 1500);

        }
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought to front and gets
     * onNewIntent, which resets the tabs to home. NEW_TASK is added only when isShowUpgradeDlg is
     * true.
     */
    public static void start(Context context, boolean isShowUpgradeDlg) {
        Intent intent = new Intent(context, QJMainNewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(isShowUpgradeDlg){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * No commit happens when no fragment has that tag.
     */
    private void removeFragmentByTag(String tag){
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction =
        getSupportFragmentManager().beginTransaction();
        if(fragment != null) {
            transaction.remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Removes the course and message fragments so they are built anew, rebuilds whichever of them
     * is shown, and keeps home but refreshes its presenter.
     */
    public void refreshFragments(){
        removeFragmentByTag(HomeCourseFragment.class.getName());
        removeFragmentByTag(MessageListFragment.class.getName());

        int shownTab = currentTab;
        if (shownTab == TAB_COURSE || shownTab == TAB_MESSAGE) {
            // The shown tab was just removed, so rebuild it now.
            getSupportFragmentManager().executePendingTransactions();
            // Without this reset, switchTab would skip the same tab and would detach the removed
            // fragment.
            currentTab = -1;
            currentFragment = null;
            switchTab(shownTab);
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(HomeMainFragment.class.getName());
        if(fragment != null && fragment instanceof HomeMainFragment){
            HomeMainFragment hFragment = (HomeMainFragment)fragment;
            hFragment.refreshPresenter();
        }
    }


    /**
     * Removes every tab fragment but home and clears the tab state, so the next switchTab call,
     * even to home, is not skipped.
     */
    public void resetFragments(){
        removeFragmentByTag(HomeCourseFragment.class.getName());
        removeFragmentByTag(MessageListFragment.class.getName());
        removeFragmentByTag(UserInfoFragment.class.getName());
        currentTab = -1;
        currentFragment = null;

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(HomeMainFragment.class.getName());
        if(fragment != null && fragment instanceof HomeMainFragment){
            HomeMainFragment hFragment = (HomeMainFragment)fragment;
            hFragment.refreshPresenter();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Tabs are reset before home is selected, so home is shown through a fresh switchTab.
        resetFragments();
        navigateBox.selectItem(TAB_HOME);
        switchTab(TAB_HOME);
    }

    /**
     * The callback is built with this activity; onDestroy detaches it from the manager.
     */
    private UpgradeManager2.UpgradeCallback upgradeCallback = new UpgradeCheckListener(this);

    /**
     * The upgrade dialog that UpgradeDialogRunnable shows.
     */
    UpgradeDialog lessonHelper;

    private LoginReceiver loginReceiver = new LoginReceiver() {

        @Override
        public void onLoginStateChanged(boolean isLoginSuccess, ContactInfo info) {
            String userId = LoginUserDataSource.getInstance().getUid();
            // The stored id changes only after a successful login with a different uid, ignoring
            // case, and only while the home tab is not shown.
            if(isLoginSuccess && userId != null && !QJMainNewActivity.this.userId.equalsIgnoreCase(userId) && QJMainNewActivity.this.currentTab != TAB_HOME){
                QJMainNewActivity.this.userId = userId;
            }
        }
    };

    /**
     * Starts as "" rather than null, so equalsIgnoreCase can be called on it before any login.
     */
    String userId = "";

}
