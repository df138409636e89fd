/*
 * Edits the mentor's home page: cover picture, occupation, subject, description and monthly price.
 * The profile comes from the fragment arguments, or, when they are absent, from a GET_MYHOME
 * request whose response fills the fields. The cover is held either as a remote URL in coverUrl or
 * as a local picture in photo. A remote URL is saved directly. A local picture is uploaded first,
 * and onUploadFinished then saves with the returned URL. A successful save refreshes the account,
 * posts a PageManageOption event and closes the activity, while text listeners keep the length
 * hints, earnings tip and save colour up to date.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.MentorHomeActivity;
import com.obdarex.mentor.activity.PictureActivity;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.http.HttpRequestCode;
import com.obdarex.mentor.core.http.entity.ServerHttpResponseMentorMyHomeEntity;
import com.obdarex.mentor.core.http.entity.mentor.MentorProfile;
import com.obdarex.mentor.core.types.MessageTypeSets.MediaType;
import com.obdarex.mentor.entity.PageManageOption;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.FormatUtils;
import com.obdarex.mentor.util.Logger;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.JyCustomLimitEditText;
import com.obdarex.sdk.http.entity.ServerHttpResponseBaseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CoursePageManageFragment extends QJBaseFragment {

    private Button backButton;
    private TextView saveText;
    private TextView previewText;

    private ImageView coverImage;
    private TextView coverTipsText;

    private JyCustomLimitEditText rankEdit;
    TextView rankHintText;

    JyCustomLimitEditText descEdit;
    TextView descHintText;

    private EditText paymentNumText;

    private JyCustomLimitEditText subjectEdit;
    TextView subjectHintText;

    private MentorProfile mentorHome;

    /**
     * Picking a new picture sets photo and clears coverUrl. On save, a non-empty coverUrl is sent
     * as is; otherwise photo is uploaded first.
     */
    private JyPhoto photo;
    private String coverUrl;
    /**
     * Used to match the picture-clip result in onActivityResult.
     */
    private int requestCodePicture = 1001;

    View contentLayout;
    private FrameLayout descLayout;

    /**
     * These limits are passed doubled to setMaxLength. The hints show (limit - count) / 2 using
     * integer division.
     */
    int subjectMaxLength = 10;
    int rankMaxLength = 20;
    int descMaxLength = 1000;

    float coverWidth = 527.5f;

    /**
     * Upper bound checked in isPriceValid and shown in the price error toast; the lower bound is
     * 0.01.
     */
    private int maxPrice = 10000;

    /**
     * The profile is stored as a Serializable under the key that onCreate reads back.
     */
    public static CoursePageManageFragment newInstance(MentorProfile mentorHome) {
        CoursePageManageFragment fragment = new CoursePageManageFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("key_mentor_home_entity", mentorHome);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // mentorHome stays null without arguments, which makes initData fetch the profile from
            // the server.
            mentorHome = (MentorProfile) getArguments().getSerializable("key_mentor_home_entity");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_manage_page;
    }

    @Override
    protected void initViews(View rootView) {
        contentLayout = findChildView(rootView, R.id.content_layout);
        descLayout = (FrameLayout) findChildView(rootView,R.id.desc_layout);
        backButton = (Button) findChildView(rootView, R.id.back_btn);
        saveText = (TextView) findChildView(rootView, R.id.save_text);
        saveText.setTextColor(ResourceUtils.getColor(R.color.c15));
        previewText = (TextView) findChildView(rootView, R.id.preview_text);
        coverImage = (ImageView) findChildView(rootView, R.id.cover_img);

        rankEdit = (JyCustomLimitEditText) findChildView(rootView,R.id.rank_edit);
        rankEdit.setMaxLength(rankMaxLength*2);
        descEdit = (JyCustomLimitEditText) findChildView(rootView,R.id.desc_edit);
        descEdit.setMaxLength(descMaxLength*2);
        rankHintText = (TextView) findChildView(rootView,R.id.rank_hint_text);
        descHintText = (TextView) findChildView(rootView,R.id.desc_hint_text);
        coverTipsText = (TextView) findChildView(rootView,R.id.cover_tips_text);

        paymentNumText = (EditText) findChildView(rootView, R.id.payment_num_text);

        subjectHintText = (TextView) findChildView(rootView,R.id.subject_hint_text);
        subjectEdit = (JyCustomLimitEditText) findChildView(rootView,R.id.subject_edit);
        subjectEdit.setMaxLength(subjectMaxLength*2);


    }

    @Override
    protected void initListeners(View rootView) {
        backButton.setOnClickListener(this);
        saveText.setOnClickListener(this);
        previewText.setOnClickListener(this);
        // Runs before every draw and keeps the description area at least 4/17 of the content width
        // tall. For example, a 1080 px screen at 3x density gives 1080 - 78 = 1002 and a minimum
        // of 1002*4/17 = 235 px. Returning true lets the frame draw.
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw()
            {
                int width =  ResourceUtils.getScreenWidth() - ResourceUtils.dp2px(13)*2;
                int heit = width*4/17;
                int descHeight = descEdit.getHeight();
                if(descHeight < heit){
                    ViewGroup.LayoutParams layoutParams =  descLayout.getLayoutParams();
                    layoutParams.height = heit;
                    descLayout.setLayoutParams(layoutParams);
                }
                return true;
            }
        });
        rankEdit.setTextChangeListener(new JyCustomLimitEditText.TextChangeListener() {
            @Override
            public void onAfterTextChanged(String text) {
            }

            @Override
            public void onBeforeTextChanged(String text) {
            }

            @Override
            public void onLengthChecked(String text, int count) {
                // For example, a checked count of 6 gives (20 - 6) / 2 = 7 in place of %1$s.
                rankHintText.setText(ResourceUtils.getContextString(hostActivity, R.string.user_home_rank_hint).replace("%1$s", String.valueOf((rankMaxLength - count)/2)));
            }
        });

        descEdit.setTextChangeListener(new JyCustomLimitEditText.TextChangeListener() {
            @Override
            public void onAfterTextChanged(String text) {
            }

            @Override
            public void onBeforeTextChanged(String text) {
            }

            @Override
            public void onLengthChecked(String text, int count) {
                descHintText.setText(ResourceUtils.getContextString(hostActivity, R.string.user_home_desc_hint).replace("%1$s", String.valueOf((descMaxLength - count)/2)));
            }
        });

        subjectEdit.setTextChangeListener(new JyCustomLimitEditText.TextChangeListener() {
            @Override
            public void onAfterTextChanged(String text) {
            }

            @Override
            public void onBeforeTextChanged(String text) {
            }

            @Override
            public void onLengthChecked(String text, int count) {
                subjectHintText.setText(ResourceUtils.getContextString(hostActivity, R.string.user_home_subject_hint).replace("%1$s", String.valueOf((subjectMaxLength - count)/2)));
            }
        });

        paymentNumText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.d(tag, "onTextChanged :" + s);
                // An empty price shows earnings of 0.
                if (TextUtils.isEmpty(s)) {
                    coverTipsText.setText(ResourceUtils.getContextString(hostActivity, R.string.user_home_cover_hint_earn).replace("%1$s", "0"));
                } else {
                    try {
                        // The earnings tip is 19/20 of the typed price, so "100" gives 95 through
                        // FormatUtils.formatPrice. Text that does not parse, such as ".", falls to
                        // the error message with 0.
                        coverTipsText.setText(ResourceUtils.getContextString(hostActivity, R.string.user_home_cover_hint_earn).replace("%1$s",
                                FormatUtils.formatPrice(Float.parseFloat(s.toString()) * 19 / 20) + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                        coverTipsText.setText(ResourceUtils.getContextString(hostActivity, R.string.cover_hint_earn_error).replace("%1$s", "0"));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit. An empty field also triggers the range toast, because
                // empty text counts as price 0 in isPriceValid.
                if (TextUtils.isEmpty(s)) {
                    paymentNumText.setTextColor(ResourceUtils.getColor(R.color.c1));
                }
                updateSaveButton();
                if (!isPriceValid()) {
                    ToastUtils.show(ResourceUtils.getContextString(hostActivity, R.string.user_home_tips_price_error)
                            .replace("%1$s", "0.01")
                            .replace("%2$s", "" +maxPrice));
                }
            }
        });

        coverImage.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (mentorHome == null) {
            // With no profile, the fields stay blank until onResponse fills them from the server
            // result.
            sendRequest(null, HttpRequestCode.HTTPREQUESTCODE_MENTOR_GET_MYHOME);
            showLoadingDialog(false);
        } else {
            // A local cover path becomes photo so that saving uploads it; a remote URL is kept in
            // coverUrl and sent unchanged.
            if (!ImageUris.isNonLocalUri(mentorHome.getCover())) {
                photo = new JyPhoto();
                photo.setLargePicture(mentorHome.getCover());
            } else {
                coverUrl = mentorHome.getCover();
            }
            fillFields(mentorHome);
        }
    }

    @Override
    public void onClick(View view) {
        if (isValidClick(view)) {
            return;
        }
        if (view == coverImage) {
            // The clip target is the screen width minus 30dp, with height half that width: a 2:1
            // cover.
            int width = ResourceUtils.getScreenWidth() - ResourceUtils.dp2px(30.0f);
            int heit = width / 2;
            PictureActivity.startClipForFragment(this, requestCodePicture, 2, width, heit);
        } else if (view == backButton) {
            hostActivity.finish();
        } else if (view == saveText) {
            // Checks run in order and only the first failing field shows its toast. Saving starts
            // only when every check passes.
            if (photo == null && TextUtils.isEmpty(coverUrl)) {
                ToastUtils.show(ResourceUtils.getString(R.string.user_home_tips_cover));
            } else if (TextUtils.isEmpty(rankEdit.getText())) {
                ToastUtils.show(ResourceUtils.getString(R.string.user_home_tips_rank));
            } else if (TextUtils.isEmpty(subjectEdit.getText())) {
                ToastUtils.show(ResourceUtils.getString(R.string.user_home_tips_subject));
            } else if (TextUtils.isEmpty(descEdit.getText())) {
                ToastUtils.show(ResourceUtils.getString(R.string.user_home_tips_desc));
            } else if (TextUtils.isEmpty(paymentNumText.getText())) {
                ToastUtils.show(ResourceUtils.getString(R.string.user_home_tips_payment));
            } else if (!isPriceValid()) {
                ToastUtils.show(ResourceUtils.getContextString(hostActivity, R.string.user_home_tips_price_error)
                        .replace("%1$s", "0.01")
                        .replace("%2$s", "" +maxPrice));
            } else {
                showLoadingDialog(false);
                // A remote cover is saved straight away; otherwise the local photo is uploaded and
                // onUploadFinished continues the save.
                if (!TextUtils.isEmpty(coverUrl)) {
                    saveMyHome(coverUrl);
                } else {
                    uploadFile(photo.getLargePicture(), MediaType.IMAGE);
                }
            }
        } else if (view == previewText) {
            // Preview needs a loaded profile. It shows an edited clone, so the setters never touch
            // mentorHome.
            if (mentorHome != null) {
                MentorProfile entity = buildEntity();
                if (entity != null) {
                    MentorHomeActivity.start(hostActivity, entity.getUid(), entity);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodePicture) {
                // Only the first returned photo is used; it replaces the cover image and clears
                // any remote URL.
                if (data.getParcelableArrayListExtra("key_contents") != null) {
                    ArrayList<JyPhoto> photos =
                            data.getParcelableArrayListExtra("key_contents");
                    if (photos != null && !photos.isEmpty()) {
                        JyPhoto selectPhoto = photos.get(0);
                        selectPhoto.getLargePicture();
                        ImageLoadUtil.displayImage2(selectPhoto.getLargePicture(), coverImage, null);
                        photo = selectPhoto;
                        coverUrl = null;
                    }
                }
                // The save colour is recomputed after every clip result, even when no photo came
                // back.
                updateSaveButton();
            }
        }
    }

    @Override
    protected void onUploadFinished(boolean isSucceed, String listTag, String requestCodeId, String buzzUrl) {
        super.onUploadFinished(isSucceed, listTag, requestCodeId, buzzUrl);
        // On success, buzzUrl is the uploaded cover's URL. On failure, listTag is shown as the
        // toast text and the loading dialog closes.
        if (isSucceed) {
            saveMyHome(buzzUrl);
        } else {
            dismissLoadingDialog();
            ToastUtils.show(listTag);
        }
    }

    @Override
    public void onResponse(ServerHttpResponseBaseEntity responseBaseEntity) {
        // The loading dialog is closed for every response.
        dismissLoadingDialog();
        if (responseBaseEntity.getResultCode() == 0) {
            // A successful save refreshes the account with a copy of itself, posts a save event
            // for listeners, and closes the screen.
            if (responseBaseEntity.getHttpRequestCode() == HttpRequestCode.HTTPREQUESTCODE_MENTOR_MYHOME.ordinal()) {
                LoginUserDataSource.getInstance().updateAccount(LoginUserDataSource.getInstance().getAccountCopy());

                PageManageOption em = new PageManageOption();
                em.type = PageManageOption.PageManageType.TYPE_COURSE_PAGE_MANAGE_SAVE;
                em.saveRequired = true;
                EventBusHolder.post(em);

                hostActivity.finish();
            } else if (responseBaseEntity instanceof ServerHttpResponseMentorMyHomeEntity) {
                ServerHttpResponseMentorMyHomeEntity responseEntity = (ServerHttpResponseMentorMyHomeEntity) responseBaseEntity;
                mentorHome = responseEntity.getMentor();
                fillFields(mentorHome);
            }
        } else {
            ToastUtils.show(responseBaseEntity.getResultMsg());
            // A failed profile fetch closes the screen because there is nothing to edit; a failed
            // save keeps the user on the form.
            if (responseBaseEntity.getHttpRequestCode() == HttpRequestCode.HTTPREQUESTCODE_MENTOR_GET_MYHOME.ordinal()) {
                hostActivity.finish();
            }
        }
    }

    /**
     * A null profile is ignored and the current one is kept.
     */
    public void setMentorHome(MentorProfile mentorHome) {
        if (mentorHome != null) {
            this.mentorHome = mentorHome;
            fillFields(this.mentorHome);
        }
    }

    /**
     * The entity must be non-null.
     */
    private void fillFields(MentorProfile entity) {
        if (!TextUtils.isEmpty(entity.getCover())) {
            ImageLoadUtil.displayImage2(entity.getCover(), coverImage, null);
        }
        rankEdit.setText(entity.getOccupation());
        descEdit.setText(entity.getAbout());
        paymentNumText.setText(entity.getPricePerMonth());
        subjectEdit.setText(entity.getLessonName());
        // A numeric price of zero, such as "0" or "0.00", clears the field. A price that does not
        // parse is left as text because the exception is ignored.
        if (!TextUtils.isEmpty(entity.getPricePerMonth())) {
            try {
                if (Double.valueOf(entity.getPricePerMonth()) == 0) {
                    paymentNumText.setText("");
                }
            } catch (Exception e) {
            }
        }
        // An empty cover leaves photo and coverUrl as they were.
        if (!TextUtils.isEmpty(entity.getCover())) {
            if (ImageUris.isNonLocalUri(entity.getCover())) {
                coverUrl = entity.getCover();
            } else {
                photo = new JyPhoto();
                photo.setLargePicture(entity.getCover());
                coverUrl = null;
            }
        }
    }

    /**
     * Empty or non-numeric text counts as 0 and is invalid. The valid range is 0.01 to maxPrice
     * inclusive: "0.005" fails, "10000" passes, "10000.5" fails. An invalid price also greys out
     * the save text.
     */
    final boolean isPriceValid() {
        String num = paymentNumText.getText().toString();
        float price = 0;
        try {
            price = Float.parseFloat(num);
        } catch (Exception e) {
        }
        if (price < 0.01f || price > maxPrice) {
            saveText.setTextColor(getResources().getColor(R.color.c15));
            return false;
        }
        return true;
    }

    /**
     * Fields are sent as typed; the price string is not reformatted.
     */
    private void saveMyHome(String coverPhoto) {
        Map<String, Object> params = new HashMap<>();
        params.put("cover", coverPhoto);
        params.put("occupation", rankEdit.getText().toString());
        params.put("about", descEdit.getText().toString());
        params.put("pricePerMonth", paymentNumText.getText().toString());
        params.put("lessonName", subjectEdit.getText().toString());
        sendRequest(params, HttpRequestCode.HTTPREQUESTCODE_MENTOR_MYHOME);
    }

    /**
     * The save text gets the c6 colour only when occupation, description, price and subject are
     * filled and a cover exists; otherwise it gets c15.
     */
    final void updateSaveButton() {
        if (TextUtils.isEmpty(rankEdit.getText()) || TextUtils.isEmpty(descEdit.getText()) ||
                TextUtils.isEmpty(paymentNumText.getText()) || (photo == null && TextUtils.isEmpty(coverUrl))
                || TextUtils.isEmpty(subjectEdit.getText())
                ) {
            saveText.setTextColor(getResources().getColor(R.color.c15));
        } else {
            saveText.setTextColor(getResources().getColor(R.color.c6));
        }
    }

    /**
     * Returns null if cloning throws, and the caller checks for that. A picked photo overrides the
     * cover, and the clone is marked as edited for the preview.
     */
    private MentorProfile buildEntity() {
        MentorProfile entity = null;
        try {
            entity = (MentorProfile) mentorHome.clone();
            if (photo != null) {
                entity.setCover(photo.getLargePicture());
            }
            entity.setAbout(descEdit.getText().toString());
            entity.setOccupation(rankEdit.getText().toString());
            entity.setPricePerMonth(paymentNumText.getText().toString());
            entity.setLessonName(subjectEdit.getText().toString());
            entity.setEdited(true);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return entity;
    }
}
