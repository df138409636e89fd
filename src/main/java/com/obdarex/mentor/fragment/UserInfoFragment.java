/*
 * Renders the user's own page. ButterKnife binds the views in initViews, and onResume redraws the
 * head, the logout row and the draft count from LoginUserDataSource. A login receiver is
 * registered for the view's lifetime, so login changes reach the page through
 * UserInfoLoginReceiver. A single onClickEvent handles every tap: back and settings act at once,
 * and every other row passes through LoginGuard before its screen opens. Logout goes through a
 * two-button confirm dialog and ends in AccountHelper.clearAccount.
 */
package com.obdarex.mentor.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.BalanceActivity;
import com.obdarex.mentor.activity.ChapterDraftActivity;
import com.obdarex.mentor.activity.ChapterPublishActivity;
import com.obdarex.mentor.activity.LessonSubscribeActivity;
import com.obdarex.mentor.activity.MentorHomeActivity;
import com.obdarex.mentor.activity.MyWalletActivity;
import com.obdarex.mentor.activity.QJMainNewActivity;
import com.obdarex.mentor.activity.SubActivity;
import com.obdarex.mentor.core.contact.AccountHelper;
import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.helper.LoginGuard;
import com.obdarex.mentor.receiver.LoginReceiver;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ImageLoadUtils;
import com.obdarex.mentor.view.LeftTextRightTextImageItem;
import com.obdarex.mentor.view.RoundedImageView;
import com.obdarex.mentor.view.TwoButtonDialog;

/**
 * 个人中心: the user's head and the entries to the user's own screens. Hosted by the main screen's
 * fourth tab, UserInfoActivity and SubActivity USERINFOPAGE. Settings and back work logged out;
 * every other entry asks for a login first.
 */
public class UserInfoFragment extends QJBaseFragment {

    /**
     * These fields are package-private, which lets UserInfoFragment_ViewBinding assign and clear
     * them. Each is null until initViews binds it.
     */
    @BindView(R.id.title_bar_layout)
    RelativeLayout titleBox;
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.head_layout)
    LinearLayout headLayout;
    @BindView(R.id.head_icon)
    RoundedImageView headIcon;
    @BindView(R.id.user_name_text)
    TextView userNameText;
    @BindView(R.id.user_info_setting)
    LeftTextRightTextImageItem settingLayout;
    @BindView(R.id.user_info_lesson)
    LeftTextRightTextImageItem lessonLayout;
    @BindView(R.id.user_info_message)
    LeftTextRightTextImageItem messageLayout;
    @BindView(R.id.user_info_wallet)
    LeftTextRightTextImageItem walletLayout;
    @BindView(R.id.user_info_balance)
    LeftTextRightTextImageItem balanceLayout;
    @BindView(R.id.user_info_subscribe)
    LeftTextRightTextImageItem subscribeLayout;
    @BindView(R.id.user_info_draft)
    LeftTextRightTextImageItem draftLayout;
    @BindView(R.id.user_info_column)
    LeftTextRightTextImageItem columnLayout;
    @BindView(R.id.user_info_homemanage)
    LeftTextRightTextImageItem homeManageLayout;
    @BindView(R.id.user_info_publish)
    LeftTextRightTextImageItem publishLayout;
    @BindView(R.id.user_info_logout)
    TextView logoutText;

    /**
     * Registered in initData and unregistered in onDestroyView.
     */
    private LoginReceiver userLoginReceiver = new UserInfoLoginReceiver(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userinfo;
    }

    @Override
    protected void initViews(View rootView) {
        // Must run before any field below is touched.
        ButterKnife.bind(this, rootView);
        // The main screen's tab has nothing to go back to.
        backBtn.setVisibility(hostActivity instanceof QJMainNewActivity ? View.GONE : View.VISIBLE);
        settingLayout.setLeftContent(0, CommonUtils.getAppString(R.string.user_info_setting));
        lessonLayout.setLeftContent(0, CommonUtils.getAppString(R.string.user_info_self_lesson));
        messageLayout.setLeftContent(0, CommonUtils.getAppString(R.string.message_title));
        walletLayout.setLeftContent(0, CommonUtils.getAppString(R.string.mywallet_title));
        balanceLayout.setLeftContent(0, CommonUtils.getAppString(R.string.user_info_balance));
        subscribeLayout.setLeftContent(0, CommonUtils.getAppString(R.string.lessonsubscribe_title));
        draftLayout.setLeftContent(0, CommonUtils.getAppString(R.string.chapter_draft_title));
        columnLayout.setLeftContent(0, CommonUtils.getAppString(R.string.user_info_column));
        homeManageLayout.setLeftContent(0, CommonUtils.getAppString(R.string.user_home_manager_title));
        publishLayout.setLeftContent(0, CommonUtils.getAppString(R.string.user_info_publish));
    }

    @Override
    protected void initListeners(View rootView) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registered once per view creation and paired with the unregister call in onDestroyView,
        // so login changes are heard while the page is paused as well.
        LoginUserDataSource.getInstance().registerUserInfoReceiver(userLoginReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name, avatar and drafts may have changed on the screens this page opens.
        refreshUserView();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView, matching the single registration in initData.
        LoginUserDataSource.getInstance().unregisterUserInfoReceiver(userLoginReceiver);
        super.onDestroyView();
    }

    /**
     * Shows the avatar and name when logged in, otherwise the login prompt.
     */
    final void updateHeadView() {
        // isLoggedIn is checked first, so getUserInfoObject is read only for a logged-in user.
        if (LoginUserDataSource.getInstance().isLoggedIn()) {
            ContactInfo userInfo = LoginUserDataSource.getInstance().getUserInfoObject();
            ImageLoadUtils.display(userInfo.getAvatar(), headIcon);
            userNameText.setText(userInfo.getName());
        } else {
            // Null clears the previous user's avatar after logout.
            headIcon.setImageDrawable(null);
            userNameText.setText(CommonUtils.getAppString(R.string.user_info_click_login));
        }
    }

    /**
     * Head, logout row and draft count; the count is read off the UI thread.
     */
    final void refreshUserView() {
        updateHeadView();
        // The logout row is shown only while a user is logged in.
        logoutText.setVisibility(LoginUserDataSource.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        // A new thread is started on every resume, and each UserInfoDraftCountTask receives this
        // fragment.
        new Thread(new UserInfoDraftCountTask(this)).start();
    }

    @OnClick({R.id.head_layout, R.id.user_info_setting, R.id.user_info_lesson, R.id.user_info_message,
            R.id.user_info_wallet, R.id.user_info_balance, R.id.user_info_subscribe, R.id.user_info_draft,
            R.id.user_info_column, R.id.user_info_homemanage, R.id.user_info_publish, R.id.user_info_logout,
            R.id.back_btn})
    public void onClickEvent(View v) {
        // Back and settings are checked before the guard; moving either below it would make it ask
        // for a login.
        if (v == backBtn) {
            hostActivity.finish();
        } else if (v == settingLayout) {
            SubActivity.start(hostActivity, SubActivity.PageType.SETTING);
        } else if (LoginGuard.ensureLoggedIn(hostActivity)) {
            // Logged out, the guard has opened the login screen instead.
            if (v == headLayout) {
                SubActivity.start(hostActivity, SubActivity.PageType.USERINFOEDIT);
            } else if (v == lessonLayout) {
                SubActivity.start(hostActivity, SubActivity.PageType.LESSONMANAGE);
            } else if (v == messageLayout) {
                SubActivity.start(hostActivity, SubActivity.PageType.MESSAGE);
            } else if (v == walletLayout) {
                MyWalletActivity.start(hostActivity);
            } else if (v == balanceLayout) {
                BalanceActivity.start(hostActivity);
            } else if (v == subscribeLayout) {
                LessonSubscribeActivity.start(hostActivity);
            } else if (v == draftLayout) {
                ChapterDraftActivity.start(hostActivity);
            } else if (v == columnLayout) {
                // The uid is the user's own mentor id.
                MentorHomeActivity.start(hostActivity, LoginUserDataSource.getInstance().getUid());
            } else if (v == homeManageLayout) {
                SubActivity.start(hostActivity, SubActivity.PageType.MENTORHOMEMANAGE);
            } else if (v == publishLayout) {
                ChapterPublishActivity.start(hostActivity);
            } else if (v == logoutText) {
                // Cancel goes to UserInfoDialogCancelListener with this fragment; only confirm
                // clears the account.
                final TwoButtonDialog dialog = new TwoButtonDialog.TwoButtonBuilder(hostActivity).setLeftButton(CommonUtils.getAppString(R.string.cancel), new UserInfoDialogCancelListener(this))
                        .setRightButton(CommonUtils.getAppString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The logout broadcast then refreshes this page, or swaps it for
                                // the logged-out page in UserInfoActivity.
                                dialog.cancel();
                                AccountHelper.clearAccount();
                            }
                        })
                        .setTitle(CommonUtils.getAppString(R.string.user_info_login_out_tips)).create();
                dialog.show();
            }
        }
    }
}
