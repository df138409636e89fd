/*
 * Edits the mentor's column page: cover, title, introduction, avatar, nickname and occupation.
 * MyHomePresenter loads the profile in initData. fillData copies the loaded profile into
 * originalEntity and into the views, and records the image URLs as view tags. Tapping a field
 * opens a crop or text-input screen; onActivityResult writes the returned value both into the view
 * and into the presenter's getMyHome profile. updateSaveState restyles the save button as the
 * fields change, validateInput checks every field before a save, and onBackPressedHandle compares
 * getMyHome with originalEntity to decide whether to ask before leaving.
 */
package com.obdarex.mentor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.PictureActivity;
import com.obdarex.mentor.activity.TextInputActivity;
import com.obdarex.mentor.core.chapter.MyHomePresenter;
import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ImageLoadUtils;
import com.obdarex.mentor.view.JyCustomEditText;
import com.obdarex.mentor.view.JyCustomTextView;
import com.obdarex.mentor.view.RoundedImageView;
import com.obdarex.mentor.view.TipPopup;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.mentor.view.TwoButtonDialog;

import java.util.ArrayList;
import java.util.List;

public class MentorHomeManageFragment extends QJBaseFragment implements TextWatcher {

    @BindView(R.id.title_bar_layout)
    TitleLayout mTitleBar;
    @BindView(R.id.cover_img)
    ImageView coverImg;
    @BindView(R.id.cover_tips_text)
    JyCustomTextView coverTipsText;
    @BindView(R.id.title_text)
    JyCustomEditText titleText;
    @BindView(R.id.about_text)
    JyCustomEditText aboutText;
    @BindView(R.id.head_icon_img)
    RoundedImageView headIconImg;
    @BindView(R.id.nick_name_text)
    JyCustomEditText nickNameText;
    @BindView(R.id.content_layout)
    RelativeLayout contentLayout;
    @BindView(R.id.occupation_text)
    JyCustomEditText occupationText;

    /**
     * Request codes that tell results apart in onActivityResult: the 100x codes are for picture
     * crops and the 200x codes are for text input. They must stay distinct.
     */
    private final int REQUEST_COVER = 1001;
    private final int REQUEST_HEAD_ICON = 1002;

    private final int REQUEST_TITLE = 2001;
    private final int REQUEST_ABOUT = 2002;
    private final int REQUEST_NICK_NAME = 2003;
    private final int REQUEST_OCCUPATION = 2004;
    MyHomePresenter mentorHomeEditor;
    /**
     * Built when the field is initialised, because onCreate passes it to the presenter's
     * constructor.
     */
    private MyHomePresenter.MyHomeCallback editListener = new MentorHomeManageCallback(this);
    private TipPopup tipPopup;
    /**
     * Copy of the profile taken in fillData; it stays null until a profile arrives, and in that
     * case a back press leaves without asking.
     */
    private MentorProfile originalEntity;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mentor_home_manage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate and destroyed in onDestroy rather than onDestroyView, so the
        // presenter and its edited profile outlive a rebuilt view.
        mentorHomeEditor = new MyHomePresenter(editListener);

    }

    @Override
    protected void initViews(View rootView) {
        ButterKnife.bind(this,rootView);
        mTitleBar.setMiddleItem(getString(R.string.user_home_manager_title), 0, 0, 0, null);
        mTitleBar.setRightItemIcon(getString(R.string.save_text), 0, new MentorHomeManageSaveClickListener(this));
        mTitleBar.setLeftIcon(R.mipmap.b_fanhui_hei_88, new MentorHomeManageBackClickListener(this));
        mTitleBar.setEnabled(true);

        // Shows the placeholder cover without setting a tag, so until a real cover is set the
        // cover still counts as empty in updateSaveState and validateInput.
        ImageLoadUtil.displayImage2(ImageUris.drawableUri(R.mipmap.i_zhanweitu_fengmian_338),coverImg,null);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a field that is absent both before and after
     * counts as unchanged. Only values written into getMyHome count; the text views are not read
     * here.
     */
    public void onBackPressedHandle() {
        MentorProfile newEntity = mentorHomeEditor.getMyHome();
        if (originalEntity != null){
            if (TextUtils.equals(originalEntity.getCover(), newEntity.getCover()) &&
                    TextUtils.equals(originalEntity.getTitle(), newEntity.getTitle()) &&
                    TextUtils.equals(originalEntity.getAbout(), newEntity.getAbout()) &&
                    TextUtils.equals(originalEntity.getAvatar(), newEntity.getAvatar()) &&
                    TextUtils.equals(originalEntity.getName(), newEntity.getName()) &&
                    TextUtils.equals(originalEntity.getOccupation(), newEntity.getOccupation())){
                hostActivity.finish();
            }else{
                new TwoButtonDialog.TwoButtonBuilder(hostActivity).setLeftButton(CommonUtils.getAppString(R.string.cancel), new MentorHomeManageCancelDialogListener(this))
                        .setRightButton(CommonUtils.getAppString(R.string.confirm), new MentorHomeManageExitDialogListener(this))
                        .setTitle("确定放弃编辑吗").create().show();
            }
        }else{
            hostActivity.finish();
        }
    }

    @Override
    protected void initListeners(View rootView) {
        // All four text fields share this watcher, so any text change, typed or set in code,
        // reruns updateSaveState.
        titleText.addTextChangedListener(this);
        aboutText.addTextChangedListener(this);
        nickNameText.addTextChangedListener(this);
        occupationText.addTextChangedListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Loading starts only after the views are bound, because fillData writes loaded values
        // straight into them.
        mentorHomeEditor.load();
    }

    @Override
    public void onDestroy() {
        mentorHomeEditor.onDestroy();
        super.onDestroy();
    }

    @OnClick({R.id.cover_img, R.id.title_text, R.id.about_text, R.id.head_icon_img, R.id.nick_name_text, R.id.occupation_text})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover_img:
                // The cover is cropped to the screen width minus 40 dp by 168 dp; on a 1080 px
                // wide screen with density 3 that gives 960 × 504 px.
                PictureActivity.startClipForFragment(this, REQUEST_COVER, 2, CommonUtils.getScreenWidth() - CommonUtils.dpToPxApp(40.0F), CommonUtils.dpToPxApp(168.0F));
                break;
            case R.id.title_text:
                // The current text is passed in so the input screen opens with it.
                TextInputActivity.start(this, REQUEST_TITLE, 0, titleText.getText().toString(), CommonUtils.getString2(R.string.textinput_title_mentor_title), 15, 2);
                break;
            case R.id.about_text:
                TextInputActivity.start(this, REQUEST_ABOUT, 0, aboutText.getText().toString(), CommonUtils.getString2(R.string.textinput_title_mentor_about), 1000, 15);
                break;
            case R.id.head_icon_img:
                // The avatar is cropped to a fixed 512 × 512 px square.
                PictureActivity.startClipForFragment(this, REQUEST_HEAD_ICON, 1, 512, 512);
                break;
            case R.id.nick_name_text:
                TextInputActivity.start(this, REQUEST_NICK_NAME, 0, nickNameText.getText().toString(), CommonUtils.getString2(R.string.textinput_title_mentor_name), 10, 1);
                break;
            case R.id.occupation_text:
                TextInputActivity.start(this, REQUEST_OCCUPATION, 0, occupationText.getText().toString(), CommonUtils.getString2(R.string.textinput_title_mentor_occupation), 20, 2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. The text extra is read for every request code, but only
        // the four text branches use it.
        if (resultCode == Activity.RESULT_OK) {
            String customStr = data.getStringExtra("text_input_content");
            if (requestCode == REQUEST_COVER) {
                // Only the first photo in the returned list is used. Its large picture URL is
                // shown, stored as the view tag that updateSaveState and validateInput check, and
                // written into the edited profile.
                ArrayList nowSelectedPhotos = (ArrayList) data.getParcelableArrayListExtra("key_contents");
                if (nowSelectedPhotos != null) {
                    List<JyPhoto> photoList = data.getParcelableArrayListExtra("key_contents");
                    if (photoList != null && !photoList.isEmpty()) {
                        JyPhoto photo = photoList.get(0);
                        photo.getLargePicture();
                        ImageLoadUtil.displayImage2(photo.getLargePicture(), coverImg, null);
                        coverImg.setTag(photo.getLargePicture());
                        mentorHomeEditor.getMyHome().setCover(photo.getLargePicture());
                        updateSaveState();
                    }
                }
            }else if (requestCode == REQUEST_HEAD_ICON) {
                // Same steps as the cover branch, applied to the avatar view and the profile's
                // avatar.
                ArrayList nowSelectedPhotos = (ArrayList) data.getParcelableArrayListExtra("key_contents");
                if (nowSelectedPhotos != null) {
                    List<JyPhoto> photoList = data.getParcelableArrayListExtra("key_contents");
                    if (photoList != null && !photoList.isEmpty()) {
                        JyPhoto photo = photoList.get(0);
                        photo.getLargePicture();
                        ImageLoadUtil.displayImage2(photo.getLargePicture(), headIconImg, null);
                        headIconImg.setTag(photo.getLargePicture());
                        mentorHomeEditor.getMyHome().setAvatar(photo.getLargePicture());
                        updateSaveState();
                    }
                }
            }else if (requestCode == REQUEST_TITLE){
                // No explicit updateSaveState call is needed here: setText fires afterTextChanged
                // on the shared watcher.
                titleText.setText(customStr);
                mentorHomeEditor.getMyHome().setTitle(customStr);
            }else if (requestCode == REQUEST_ABOUT){
                aboutText.setText(customStr);
                mentorHomeEditor.getMyHome().setAbout(customStr);
            }else if (requestCode == REQUEST_NICK_NAME){
                nickNameText.setText(customStr);
                mentorHomeEditor.getMyHome().setName(customStr);
            }else if (requestCode == REQUEST_OCCUPATION){
                occupationText.setText(customStr);
                mentorHomeEditor.getMyHome().setOccupation(customStr);
            }

            onResultHandled();
        }
    }

    private void onResultHandled() {
    }

    /**
     * Does nothing for a null profile. Empty values leave a field's current text unchanged.
     * updateSaveState is called at the end because image tags alone can enable saving even when no
     * text was set.
     */
    void fillData(MentorProfile myOldHomeProfile) {
        if (myOldHomeProfile != null){
            originalEntity = myOldHomeProfile.copy();
            setTextIfNotEmpty(titleText, myOldHomeProfile.getTitle());
            setTextIfNotEmpty(aboutText, myOldHomeProfile.getAbout());
            setTextIfNotEmpty(nickNameText, myOldHomeProfile.getName());
            setTextIfNotEmpty(occupationText, myOldHomeProfile.getOccupation());

            ImageDisplayOptions options = new ImageDisplayOptions();
            options.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_338;
            ImageLoadUtil.displayImage2(myOldHomeProfile.getCover(), coverImg, options);
            coverImg.setTag(myOldHomeProfile.getCover());
            ImageLoadUtils.display(myOldHomeProfile.getAvatar(), headIconImg);
            headIconImg.setTag(myOldHomeProfile.getAvatar());
            updateSaveState();
        }
    }

    /**
     * TextUtils.isEmpty covers both null and "", so neither one clears a field.
     */
    private void setTextIfNotEmpty(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)){
            textView.setText(text);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSaveState();
    }

    /**
     * Returns true when any single field, after trimming, is within its length range or either
     * image tag holds a non-empty URL; the save text switches between styles T45 and T53 to match.
     * Example: a 2-character title alone returns true, while a 14-character introduction alone
     * returns false.
     */
    final boolean updateSaveState() {
        boolean hasChanged;
        String titleStr = titleText.getText().toString().trim();
        String aboutStr = aboutText.getText().toString().trim();
        String nameStr = nickNameText.getText().toString().trim();
        String occupationStr = occupationText.getText().toString().trim();
        if ((!TextUtils.isEmpty(titleStr) && titleStr.length() >= 2 && titleStr.length() <= 16)
                || (!TextUtils.isEmpty(aboutStr) && aboutStr.length() >= 15 && aboutStr.length() <= 1000)
                || (!TextUtils.isEmpty(nameStr) && nameStr.length() >= 1 && nameStr.length() <= 10)
                || (!TextUtils.isEmpty(occupationStr) && occupationStr.length() >= 2 && occupationStr.length() <= 20)
                || (coverImg.getTag() instanceof String && !TextUtils.isEmpty((String) coverImg.getTag()))
                || (headIconImg.getTag() instanceof String && !TextUtils.isEmpty((String) headIconImg.getTag()))) {
            hasChanged = true;
            mTitleBar.getRightText().setTextAppearance(hostActivity,R.style.T45);
        }else{
            hasChanged = false;
            mTitleBar.getRightText().setTextAppearance(hostActivity,R.style.T53);
        }
        return hasChanged;
    }

    /**
     * Checks run in screen order and stop at the first failure, showing one tip. Example: with a
     * cover set, a valid title and a 10-character introduction, the check ends at the
     * introduction. True is returned only when every check passes.
     */
    final boolean validateInput() {
        String titleStr = titleText.getText().toString().trim();
        String aboutStr = aboutText.getText().toString().trim();
        String nameStr = nickNameText.getText().toString().trim();
        String occupationStr = occupationText.getText().toString().trim();
        boolean validate;
        if (!(coverImg.getTag() instanceof String) || TextUtils.isEmpty((String) coverImg.getTag())){
            validate = false;
            showTip("专栏封面不能为空");
        }else if (TextUtils.isEmpty(titleStr) || titleStr.length() < 2 || titleStr.length() > 16) {
            validate = false;
            showTip("专栏标题不能为空");
        } else if (TextUtils.isEmpty(aboutStr) || aboutStr.length() < 15 || aboutStr.length() > 1000) {
            validate = false;
            showTip("专栏简介不能为空");
        } else if (!(headIconImg.getTag() instanceof String) || TextUtils.isEmpty((String) headIconImg.getTag())) {
            validate = false;
            showTip("请设置个人头像");
        } else if (TextUtils.isEmpty(nameStr) || nameStr.length() <1 || nameStr.length() > 10) {
            validate = false;
            showTip("请设置个人昵称");
        } else if (TextUtils.isEmpty(occupationStr) || occupationStr.length() < 2 || occupationStr.length() >20) {
            validate = false;
            showTip("请设置头衔/职位");
        } else {
            validate = true;
        }
        return validate;
    }

    /**
     * Any tip already on screen is dismissed first, so only one tip is visible at a time, anchored
     * under the title bar.
     */
    void showTip(String errorTip) {
        if (tipPopup != null){
            tipPopup.dismiss();
            tipPopup = null;
        }
        tipPopup = new TipPopup(hostActivity, CommonUtils.getAppColor(R.color.c_5), errorTip);
        tipPopup.show(mTitleBar);
    }
}
