/*
 * Profile completion screen where the user sets a nickname and avatar, pre-filled from the
 * ContactInfo passed to start. A photo picked through PictureActivity is stored as
 * selectedPhotoUrl and clears avatarUrl. On confirm, such a photo is uploaded first; the upload
 * result fills avatarUrl, and only then does submitUserInfo send the update request. Without a
 * pending photo the request goes out directly. A successful reply stores the avatar and name
 * locally and closes the screen.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.contact.ContactInfo;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.types.MessageTypeSets;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ImageLoadUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.JyCustomEditText;
import com.obdarex.mentor.view.JyCustomTextView;
import com.obdarex.mentor.view.RoundedImageView;
import com.obdarex.mentor.view.TipPopup;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QJLoginUserCompleteInfoActivity extends QJBaseActivity {
	@BindView(R.id.titleBar) TitleLayout titleBar;
	@BindView(R.id.avatarSelectorGallery) RoundedImageView avatarSelectorGallery;
	@BindView(R.id.avatorSelectorCamera) RoundedImageView avatorSelectorCamera;
	@BindView(R.id.userNameInputer) JyCustomEditText userNameInputer;
	@BindView(R.id.confirmBtn) JyCustomTextView confirmBtn;

	/**
	 * Local path of the most recently picked photo; a value here with an empty avatarUrl means the
	 * photo still has to be uploaded.
	 */
	private String selectedPhotoUrl;
	/**
	 * Remote avatar address to submit: either the initial one from the intent or the value
	 * returned by a successful upload.
	 */
	private String avatarUrl;
	private String userName;
	private String initialAvatar;

	private TipPopup tipPopupWindow;

	public static void start(Context context, ContactInfo contactInfo) {
		Intent intent = new Intent(context, QJLoginUserCompleteInfoActivity.class);
		intent.putExtra("key_name", contactInfo.getName());
		intent.putExtra("key_avatar", contactInfo.getAvatar());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_loginuser_completeinfo);
		ButterKnife.bind(this);
		titleBar.setLeftIcon(R.mipmap.b_fanhui_hei_88, new QJLoginBackListener(this));
		titleBar.setMiddleItem("设置个人资料", 0, 0, CommonUtils.getColor2(this, R.color.c_1), null);
		titleBar.setRightItem("跳过", 0, 0, CommonUtils.getColor2(this, R.color.c_5), new QJLoginCloseListener(this));
		titleBar.setEnabled(true);
		// Stays disabled until updateConfirmButton finds a picked photo or a non-empty name.
		confirmBtn.setEnabled(false);
		titleBar.setLineVisible(false);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		userName = getIntent().getStringExtra("key_name");
		initialAvatar = getIntent().getStringExtra("key_avatar");
		if (!TextUtils.isEmpty(userName)) {
			// Setting the text fires onNickNameEditTxtChanged through the bound text watcher,
			// which enables the confirm button.
			userNameInputer.setText(userName);
		}
		if (!TextUtils.isEmpty(initialAvatar)) {
			avatarUrl = initialAvatar;
			ImageLoadUtils.display(initialAvatar, avatarSelectorGallery);
		}
	}

	@OnClick(R.id.avatorSelectorCamera)
	public void onAvatarSelectorCamera() {
		// Both avatar views open the same picker under request code 1001, which onActivityResult
		// matches.
		PictureActivity.startClip(this, 1001, 1, 512, 512);
	}

	@OnClick(R.id.avatarSelectorGallery)
	public void onAvatarSelectorGallery() {
		PictureActivity.startClip(this, 1001, 1, 512, 512);
	}

	@OnClick(R.id.confirmBtn)
	public void onConfirm() {
		if (!CommonUtils.isNetworkConnectedNow()) {
			// 网络错误
			showTip(CommonUtils.getAppString(R.string.tips_toast_no_net_error));
			return;
		}

		// Uploading happens only for a picked photo that has no remote address yet; a retry after
		// a successful upload goes straight to submitUserInfo.
		if (!TextUtils.isEmpty(selectedPhotoUrl) && TextUtils.isEmpty(avatarUrl)) {

			showLoadingDialog(false);

			sendMessage(selectedPhotoUrl, MessageTypeSets.MediaType.AVATAR);
		} else {

			showLoadingDialog(false);

			submitUserInfo();
		}
	}

	@OnTextChanged(R.id.userNameInputer)
	public void onNickNameEditTxtChanged() {

		updateConfirmButton();
	}

	@Override
	protected void onUploadResult(boolean result, String url, String originPicture, String successfulValue) {
		super.onUploadResult(result, url, originPicture, successfulValue);
		// Results for other uploads are ignored. A failed upload hides the loading dialog and
		// shows a toast, and submitUserInfo is not called.
		if (TextUtils.equals(originPicture, selectedPhotoUrl)) {
			if(result){
				this.avatarUrl = successfulValue;

				submitUserInfo();
			}else{
				dismissLoading();
				ToastUtils.showToast(CommonUtils.getAppString(R.string.chapter_publish_fail));
			}
		}
	}

	private void submitUserInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Empty values are left out, so the request may carry one of the two fields or neither.
		if (!TextUtils.isEmpty(avatarUrl)) {
			params.put("avatar", avatarUrl);
		}

		if (!TextUtils.isEmpty(userNameInputer.getText().toString().trim())) {
			params.put("name", userNameInputer.getText().toString().trim());
		}

		sendRequest(params, HttpRequestCode.HTTPREQUESTCODE_MENTOR_USER_UPDATE);
	}

	@Override
	public void onResponse(ServerHttpResponseBaseEntity responseEntity) {
		super.onResponse(responseEntity);
		dismissLoading();
		if (responseEntity.getResultCode() == 0) {
			// The untrimmed text is stored locally, although the trimmed text was sent.
			LoginUserDataSource.getInstance().updateUserInfo(avatarUrl, userNameInputer.getText().toString());
			finish();
		} else {
			ToastUtils.showToast(responseEntity.getResultMsg());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1001:

					if (data.getParcelableArrayListExtra("key_contents") != null) {
						ArrayList<JyPhoto> photos = data.getParcelableArrayListExtra("key_contents");
						if (photos != null && !photos.isEmpty()) {
							JyPhoto photo = photos.get(0);
							// Picking the same photo again changes nothing. A different photo
							// replaces the preview and clears avatarUrl, so the next confirm
							// uploads it.
							if (!photo.getLargePicture().equals(selectedPhotoUrl)) {
								ImageLoadUtils.display(photo.getLargePicture(), avatarSelectorGallery);
								selectedPhotoUrl = photo.getLargePicture();
								avatarUrl = null;
							}
						}
					}

					updateConfirmButton();
					break;
			}
		}
	}

	private void updateConfirmButton() {
		// Enabled when a photo was picked or the name field holds any text, whitespace included.
		if (TextUtils.isEmpty(selectedPhotoUrl) && TextUtils.isEmpty(userNameInputer.getText().toString())) {
			confirmBtn.setEnabled(false);
		} else {
			confirmBtn.setEnabled(true);
		}
	}

	/**
	 * 需要的时候弹出TIP
	 */
	private void showTip(String tipStr) {
		// An earlier tip is dismissed before the new one is shown under the title bar, so at most
		// one is visible.
		if (this.tipPopupWindow != null) {
			this.tipPopupWindow.dismiss();
			this.tipPopupWindow = null;
		}

		this.tipPopupWindow = new TipPopup(this, CommonUtils.getAppColor(R.color.c_5), tipStr);
		this.tipPopupWindow.show(this.titleBar);
	}
}
