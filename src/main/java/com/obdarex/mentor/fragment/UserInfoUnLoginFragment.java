/*
 * Builds the logged-out user page from its layout, binds its views, labels the settings row and
 * routes taps. A tap on the head starts the third-party login screen, the settings row opens the
 * settings page through SubActivity, and the back button finishes the hosting activity.
 */
package com.obdarex.mentor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.SubActivity;
import com.obdarex.mentor.activity.ThirdPartLoginActivity;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.LeftTextRightTextImageItem;

/**
 * 个人中心 while logged out: the head opens the login screen, and settings stay reachable.
 * UserInfoActivity swaps it for UserInfoFragment after a login.
 */
public class UserInfoUnLoginFragment extends QJBaseFragment {

    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBox;
    @BindView(R.id.head_layout)
    LinearLayout headLayout;
    @BindView(R.id.head_icon)
    ImageView headIcon;
    @BindView(R.id.user_info_setting)
    LeftTextRightTextImageItem userInfoSetting;
    @BindView(R.id.back_btn)
    ImageView backBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userinfo_unlogin;
    }

    @Override
    protected void initViews(View rootView) {
        // Binding must come first: the @BindView fields stay null until this call, so
        // setLeftContent below would fail without it.
        ButterKnife.bind(this, rootView);
        userInfoSetting.setLeftContent(0, CommonUtils.getAppString(R.string.user_info_setting));
    }

    @Override
    protected void initListeners(View rootView) {
    }

    @OnClick({R.id.head_layout, R.id.user_info_setting, R.id.back_btn})
    public void onClickEvent(View v) {
        // The clicked view is compared by identity with the bound fields; a view that matches none
        // of them does nothing.
        if (v == headLayout) {
            ThirdPartLoginActivity.start(hostActivity);
        } else if (v == userInfoSetting) {
            SubActivity.start(hostActivity, SubActivity.PageType.SETTING);
        } else if (v == backBtn) {
            hostActivity.finish();
        }
    }
}
