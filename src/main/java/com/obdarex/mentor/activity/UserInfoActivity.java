/*
 * Hosts the personal center and swaps between the logged-in and logged-out fragments. A login
 * receiver is registered with LoginUserDataSource when views are built and unregistered on
 * destroy; the starting login state is applied through switchFragment.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.fragment.UserInfoFragment;
import com.obdarex.mentor.fragment.UserInfoUnLoginFragment;
import com.obdarex.mentor.receiver.LoginReceiver;

/**
 * 个人中心主页面
 */
public class UserInfoActivity extends QJBaseActivity {
    private LoginReceiver loginReceiver = new UserInfoLoginReceiver(this);
    /**
     * Starts true, so the first call, even a logged-out one, only picks a fragment and never
     * finishes the screen.
     */
    private boolean loggedIn = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_sub);

        LoginUserDataSource.getInstance().registerUserInfoReceiver(loginReceiver);

        switchFragment(LoginUserDataSource.getInstance().isLoggedIn());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onDestroy() {
        LoginUserDataSource.getInstance().unregisterUserInfoReceiver(loginReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen directly instead of popping the fragments that switchFragment
        // added to the back stack.
        finish();
    }

    /**
     * 登录状态变换回调
     */
    void switchFragment(final boolean loggedIn) {
        // Going from logged out to logged in closes the screen instead of swapping: false then
        // true finishes, while true then false shows the logged-out fragment.
        if (!this.loggedIn && loggedIn) {
            finish();
        } else {
            this.loggedIn = loggedIn;
            if (loggedIn) {
                // commitAllowingStateLoss lets the swap run even after state is saved, at the risk
                // of losing it if the activity is restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.container_layout, new UserInfoFragment()).addToBackStack(null).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.container_layout, new UserInfoUnLoginFragment()).addToBackStack(null).commitAllowingStateLoss();
            }
        }
    }

}
