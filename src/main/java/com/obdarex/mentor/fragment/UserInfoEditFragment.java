/*
 * Lets the logged-in user change the avatar and display name and sends both to the server. A new
 * avatar is picked and clipped through PictureActivity and kept as a local path. On confirm, a new
 * avatar is uploaded first, and onUploadFinished then calls submitUpdate; without a new avatar,
 * onConfirm calls submitUpdate directly. onResponse writes the accepted values into the cached
 * user info, saves it and closes the host activity.
 */
package com.obdarex.mentor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.PictureActivity;
import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.types.MessageTypeSets;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ImageLoadUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.JyCustomLimitEditText;
import com.obdarex.mentor.view.JyCustomTextView;
import com.obdarex.mentor.view.RoundedImageView;
import com.obdarex.mentor.view.TipPopup;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoEditFragment extends QJBaseFragment {

    /**
     * Ties the PictureActivity launch to its result in onActivityResult.
     */
    private int requestCode=1001;
    //用户个人信息
    private ContactInfo userInfo;
    /**
     * Path of the picked avatar, null until a picture is chosen; it is not cleared after upload,
     * so only uploadedAvatarUrl tells whether it was already sent.
     */
    private String localAvatarPath = null;

    //上传后的用户头像资源
    private String uploadedAvatarUrl = null;

    @BindView(R.id.titleBar)
    TitleLayout mTitleBar;
    @BindView(R.id.user_head_icon)
    RoundedImageView mHeadIcon;
    @BindView(R.id.username_edittext)
    JyCustomLimitEditText mEtNameText;
    @BindView(R.id.confirm_btn)
    JyCustomTextView mBtConfirm;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userinfo_edit;
    }

    @Override
    protected void initViews(View rootView) {
        ButterKnife.bind(this, rootView);
        mTitleBar.setLeftIcon(R.mipmap.b_fanhui_hei_88, new UserInfoEditBackListener(this));
        mTitleBar.setMiddleItem("设置个人资料", 0, 0, CommonUtils.getColor2(hostActivity, R.color.c_1), null);
        userInfo = LoginUserDataSource.getInstance().getUserInfoObject();
        fillUserInfo(userInfo);
        // Sets the confirm button's enabled state for the prefilled name.
        refreshConfirmState();
    }

    @Override
    protected void initListeners(View rootView) {
        // The name is capped at 20 characters, with a visible error at the limit.
        mEtNameText.setMaxLength(20);
        mEtNameText.setShowLimitError(true);
        mEtNameText.setTextChangeListener(new UserInfoEditLimitListener(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @OnClick(R.id.user_head_layout)
    public void onAvatarSelectorCamera() {
        PictureActivity.startClipForFragment(this,requestCode,1,512,512);
    }

    @OnClick(R.id.confirm_btn)
    public void onConfirm() {
        // Without a network connection only a tip popup is shown and nothing is sent.
        if(!CommonUtils.isNetworkConnectedNow()) {
            showTip(CommonUtils.getAppString(R.string.tips_toast_no_net_error));
        } else {
            // The upload is skipped when no picture was picked or when it was already uploaded;
            // after an update that failed, a retry reuses the known URL instead of uploading
            // again.
            if(TextUtils.isEmpty(localAvatarPath) || !TextUtils.isEmpty(uploadedAvatarUrl)) {
                showLoadingDialog(false);
                submitUpdate();
            } else {
                showLoadingDialog(false);
                uploadFile(localAvatarPath, MessageTypeSets.MediaType.IMAGE );
            }

        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code is handled; the first picture in the
        // returned list becomes the new avatar and is displayed at once.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            //勾选的图片
            final ArrayList<JyPhoto> newlyCheckedImageIds = data.getParcelableArrayListExtra("key_contents");
            if (newlyCheckedImageIds != null) {
                List<JyPhoto> list = data.getParcelableArrayListExtra("key_contents");
                if(list != null && !list.isEmpty()) {
                    JyPhoto photo = list.get(0);
                    ImageLoadUtils.display(photo.getLargePicture(), mHeadIcon);
                    localAvatarPath = photo.getLargePicture();
                    // Clearing the URL makes the next confirm upload this new picture.
                    uploadedAvatarUrl = null;
                }
            }
            refreshConfirmState();

        }
    }

    @Override
    protected void onUploadFinished(boolean succ, String localId, String attachId, String url) {
        super.onUploadFinished(succ, localId, attachId, url);
        // A successful upload's URL is kept and the update is sent. A failed upload ends the
        // attempt with a toast and keeps localAvatarPath, so the next confirm uploads again.
        if(succ) {
            uploadedAvatarUrl = url;
            submitUpdate();
        } else {
            dismissLoadingDialog();
            ToastUtils.showToast(CommonUtils.getAppString(R.string.chapter_publish_fail));
        }
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity response) {
        dismissLoadingDialog();
        if(response.getResultCode() == 0) {
            if(!TextUtils.isEmpty(uploadedAvatarUrl)) {
                userInfo.setAvatar(uploadedAvatarUrl);
            }
            if(!TextUtils.isEmpty(mEtNameText.getText().toString().trim())) {
                userInfo.setName(mEtNameText.getText().toString().trim());
            }
            LoginUserDataSource.getInstance().saveUserInfo(userInfo);
            ToastUtils.showToast(CommonUtils.getAppString(R.string.user_info_edit_tips_succ));
            hostActivity.finish();
        } else {
            ToastUtils.showToast(CommonUtils.getAppString(R.string.user_info_edit_tips_error));
        }
    }

    /**
     * A name of only spaces is left out, and without an uploaded avatar the map can end up empty;
     * the request is sent either way.
     */
    private void submitUpdate() {
        Map<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(uploadedAvatarUrl)) {
            params.put("avatar", uploadedAvatarUrl);
        }
        if(!TextUtils.isEmpty(mEtNameText.getText().toString().trim())) {
            params.put("name", mEtNameText.getText().toString().trim());
        }
        sendRequest(params, HttpRequestCode.HTTPREQUESTCODE_MENTOR_USER_UPDATE);
    }

    private void fillUserInfo(ContactInfo info) {
        if(info != null) {
            ImageLoadUtils.display(info.getAvatar(), mHeadIcon);
            mEtNameText.setText(info.getName());
            // Moves the cursor to the end of the prefilled name.
            mEtNameText.setSelection(mEtNameText.getText().length());
        }
    }


    final void refreshConfirmState() {
        // Confirm is disabled only when no picture was picked and the name field is empty; the
        // name is not trimmed here, so spaces alone enable it.
        if(TextUtils.isEmpty(localAvatarPath) && TextUtils.isEmpty(mEtNameText.getText().toString())) {
            mBtConfirm.setEnabled(false);
        } else {
            mBtConfirm.setEnabled(true);
        }
    }

    private TipPopup tipView;
    /**
     * Any popup still showing is dismissed before a new one is anchored to the title bar.
     */
    private void showTip(final String belows) {
        if(tipView != null) {
            tipView.dismiss();
            tipView = null;
        }
        tipView = new TipPopup(hostActivity, CommonUtils.getAppColor(R.color.c_5), belows);
        tipView.show(mTitleBar);
    }

}
