/*
 * Runs a form that either creates a new lesson or edits one passed in as a serializable extra.
 * Title, about and price are not typed in place: taps open separate input screens, and the cover
 * opens a clipping screen, through onClick and openEditor. onActivityResult writes each returned
 * value into both the view and the working lesson, then re-evaluates the submit button style.
 * lesson is the working entity and originalLesson the starting snapshot that onBackPressed
 * compares against before it leaves. When a cover upload succeeds, saveLesson sends the lesson to
 * LessonManager and registers for the ResultEvent or DetailEvent reply, which closes the screen on
 * success.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdarex.mentor.R;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.message.LessonManager;
import com.obdarex.mentor.core.event.DetailEvent;
import com.obdarex.mentor.core.event.ResultEvent;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.JyCustomLimitEditText;
import com.obdarex.mentor.view.TipPopup;
import com.obdarex.mentor.view.TitleLayout;
import com.obdarex.mentor.view.TwoButtonDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LessonCreateActivity extends QJBaseActivity implements TextWatcher {

    @BindView(R.id.title_bar_layout)
    protected TitleLayout mTitleBar;

    @BindView(R.id.et_lesson_create_about)
    protected JyCustomLimitEditText mEtLessonCreateAbout;

    @BindView(R.id.et_lesson_create_price)
    protected JyCustomLimitEditText mEtLessonCreatePrice;

    @BindView(R.id.et_lesson_create_title)
    protected JyCustomLimitEditText mEtLessonCreateTitle;

    @BindView(R.id.iv_lesson_create_cover)
    protected ImageView mIvLessonCreateCover;

    @BindView(R.id.iv_lesson_create_cover_icon)
    protected ImageView mIvLessonCreateCoverIcon;

    /**
     * Working entity. It is null until onCreate reads the extra, and initViews creates an empty
     * one when no extra was given.
     */
    private LessonEntity lesson;
    /**
     * Baseline for onBackPressed. It starts as a blank entity when creating and as lesson.copy()
     * when editing.
     */
    private LessonEntity originalLesson;
    private TipPopup tipPopup;

    /**
     * Path of a newly clipped cover. A non-empty value counts as an unsaved change and enables the
     * submit style.
     */
    String pickedCoverPath;

    /**
     * Remote cover URL. It is taken from the lesson in edit mode, set to null when a new cover is
     * picked, and replaced by the uploaded URL in onUploadResult.
     */
    String coverUrl = "";

    /**
     * Logs the analytics event, then opens the screen in create mode.
     */
    public static void start(Context context) {
        Analytics.logEvent("creat_album");
        startForEdit(context, null);
    }

    public static void startForEdit(Context context, LessonEntity lesson) {
        Intent intent = new Intent(context, LessonCreateActivity.class);
        // The extra is only added for a non-null lesson, so onCreate's hasExtra check is what
        // tells create mode from edit mode.
        if (lesson != null)
            intent.putExtra("key_entity", lesson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().hasExtra("key_entity")) {
            // Set before super.onCreate so the field is already in place for the base-class setup,
            // since initViews branches on whether lesson is null.
            lesson = (LessonEntity) getIntent().getSerializableExtra("key_entity");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_lesson_create);

            ButterKnife.bind(this);

            // Create mode: both entities start blank, so a back press with no input finishes
            // without asking.
            if (lesson == null) {
                originalLesson = new LessonEntity();
                lesson = new LessonEntity();
                mTitleBar.setMiddleItem(getString(R.string.mentor_lesson_create_title), 0, 0, 0, null);
            } else {
                originalLesson = lesson.copy();
                mTitleBar.setMiddleItem(getString(R.string.mentor_lesson_edit_title), 0, 0, 0, null);
                ImageDisplayOptions options = new ImageDisplayOptions();
                options.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_338;
                ImageLoadUtil.displayImage2(lesson.getCover(), mIvLessonCreateCover,
                        options);
                // Keeping the existing URL lets validate pass the cover check without a new pick.
                coverUrl = lesson.getCover();
                mIvLessonCreateCoverIcon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(lesson.getName()))
                    mEtLessonCreateTitle.setText(lesson.getName());
                if (!TextUtils.isEmpty(lesson.getAbout()))
                    mEtLessonCreateAbout.setText(lesson.getAbout());
                // The price is shown with a ￥ prefix, two decimals and US symbols, so the
                // separator is always a dot; "12.5" becomes "￥12.50". A non-numeric stored price
                // makes Float.valueOf throw.
                if (!TextUtils.isEmpty(lesson.getPrice()))
                    mEtLessonCreatePrice.setText("￥"+new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Float.valueOf(lesson.getPrice())));
            }

            // Sets the initial submit style from any prefilled values.
            refreshTitleStyle();
            mTitleBar.setRightItemIcon(getString(R.string.mentor_lesson_create_commit), 0, new LessonCreateSubmitListener(this));
            mTitleBar.setLeftIcon(R.mipmap.b_fanhui_hei_88, new LessonCreateBackListener(this));
            mTitleBar.setEnabled(true);

            // Cover height is half of the screen width without the side margins
            ViewGroup.LayoutParams lp = mIvLessonCreateCover.getLayoutParams();
            // For example, with a 1080px-wide screen where 20dp is 60px, the height is (1080 -
            // 120) / 2 = 480px.
            lp.height = (CommonUtils.getScreenWidth() - CommonUtils.dpToPxApp(20.0F) * 2) / 2;
            mIvLessonCreateCover.setLayoutParams(lp);
    }

    @Override
    protected void initListeners() {
        // All three fields share one watcher, so any change, including setText from
        // onActivityResult, re-runs refreshTitleStyle.
        mEtLessonCreateTitle.addTextChangedListener(this);
        mEtLessonCreateAbout.addTextChangedListener(this);
        mEtLessonCreatePrice.addTextChangedListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }



    @Override
    protected void onDestroy() {
        // Undoes the registration made in saveLesson.
        EventBusHolder.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaves silently only if no new cover was picked and title, about and price all equal the
        // baseline. TextUtils.equals treats two nulls as equal.
        if (TextUtils.isEmpty(pickedCoverPath) && TextUtils.equals(originalLesson.getTitle(), lesson.getTitle())
                && TextUtils.equals(originalLesson.getAbout(), lesson.getAbout())
                && TextUtils.equals(originalLesson.getPrice(), lesson.getPrice())) {
            finish();
        } else {
            // Any change asks for confirmation before leaving.
            new TwoButtonDialog.TwoButtonBuilder(this)
                    .setLeftButton(CommonUtils.getAppString(R.string.cancel),
                            new LessonCreateCancelListener(this))
                    .setRightButton(CommonUtils.getAppString(R.string.confirm),
                            new LessonCreateFinishListener(this))
                    .setTitle("确定放弃编辑吗").create().show();
        }
    }

    @Override
    @OnClick({R.id.iv_lesson_create_cover,
            R.id.lesson_create_title_layout,
            R.id.et_lesson_create_title,
            R.id.lesson_create_about_layout,
            R.id.et_lesson_create_about,
            R.id.lesson_create_price_layout,
            R.id.et_lesson_create_price})
    public void onClick(View v) {
        // Each field and its surrounding layout lead to the same editor. The cover uses request
        // code 1001, which onActivityResult checks.
        switch (v.getId()) {
            case R.id.iv_lesson_create_cover:
                PictureActivity.startClip(this, 1001, 2,1024,512);
                break;

            case R.id.et_lesson_create_title:
            case R.id.lesson_create_title_layout:
                    openEditor(100);
                break;
            case R.id.et_lesson_create_about:
            case R.id.lesson_create_about_layout:
                openEditor(101);
                break;
            case R.id.et_lesson_create_price:
            case R.id.lesson_create_price_layout:
                openEditor(102);
                break;
        }
    }

    /**
     * Request codes 100, 101 and 102 pick the title, about and price editors, and the same codes
     * route their results in onActivityResult.
     */
    private void openEditor(int requestCode) {
        if(requestCode==102){
            try {
                // An empty price starts the editor at 0. Otherwise the ￥ is stripped and the rest
                // is parsed, with 0.01 and 1000 passed as bounds. Any exception, such as a parse
                // failure, is swallowed and no editor opens.
                if(TextUtils.isEmpty(mEtLessonCreatePrice.getText().toString().trim())){
                    PriceInputActivity.start(this, 102,0,0.01f,1000f);
                }else{
                    PriceInputActivity.start(this, 102,
                            Float.valueOf(mEtLessonCreatePrice.getText().toString().replace("￥", " ").trim()), 0.01f,1000f);
                }
            }catch (Exception e){}
        }else if(requestCode==100){
            // The 16 and 2 passed here match the 2 to 16 character title range that
            // refreshTitleStyle and validate check.
            TextInputActivity.start(LessonCreateActivity.this, 100, 0,
                    mEtLessonCreateTitle.getText().toString().trim(),
                    CommonUtils.getString2(R.string.textinput_title_lesson_title), 16,2);
        }else if(requestCode==101){
            // The 500 and 15 passed here match the 15 to 500 character range checked for the about
            // text.
            TextInputActivity.start(LessonCreateActivity.this, 101, 0,
                    mEtLessonCreateAbout.getText().toString().trim(),
                    CommonUtils.getString2(R.string.textinput_title_lesson_about), 500,15);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first returned photo is used. Its large picture becomes pickedCoverPath, and
        // coverUrl is cleared so the old remote cover no longer counts.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            ArrayList<JyPhoto> list = data.getParcelableArrayListExtra("key_contents");
            if (list != null) {

                List<JyPhoto> items = data.getParcelableArrayListExtra("key_contents");
                if (items != null && !items.isEmpty()) {
                    JyPhoto photo = items.get(0);
                    ImageDisplayOptions options = new ImageDisplayOptions();
                    options.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_338;
                    ImageLoadUtil.displayImage2(photo.getLargePicture(),
                            mIvLessonCreateCover, options);
                    pickedCoverPath = photo.getLargePicture();
                    coverUrl = null;
                    mIvLessonCreateCoverIcon.setVisibility(View.GONE);
                    refreshTitleStyle();
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            String data2 = data.getStringExtra("text_input_content");
            mEtLessonCreateTitle.setText(data2);
            lesson.setTitle(data2);
            refreshTitleStyle();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            String data2 = data.getStringExtra("text_input_content");
            mEtLessonCreateAbout.setText(data2);
            lesson.setAbout(data2);
            refreshTitleStyle();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            // A missing extra gives 0. A price of 9.9 is stored on the lesson as "9.90" and shown
            // as "￥9.90".
            float price = data.getFloatExtra(
                    "price_input_price",0);
            String formattedPrice = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Float.valueOf(price));
            mEtLessonCreatePrice.setText("￥"+ formattedPrice);
            lesson.setPrice(formattedPrice);
            refreshTitleStyle();
        }
        // super always runs, whatever the request code or result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Success stores the uploaded URL and goes on to saveLesson. Failure dismisses the loading
     * indicator and shows a toast, leaving the form as it is.
     */
    @Override
    protected void onUploadResult(boolean isSuccess, String localUri, String ossUri,
                                  String ossUrl) {
        super.onUploadResult(isSuccess, localUri, ossUri, ossUrl);
        if (isSuccess) {
            this.coverUrl = ossUrl;
            lesson.setCover(coverUrl);
            saveLesson();
        } else {
            dismissLoading();
            ToastUtils.showToast(CommonUtils.getAppString(R.string.chapter_publish_fail));
        }
    }

    /**
     * Reads the field text again rather than trusting lesson, because the fields are what the user
     * sees.
     */
    final void saveLesson() {
        String title = mEtLessonCreateTitle.getText().toString().trim();
        String about = mEtLessonCreateAbout.getText().toString().trim();
        // The ￥ is swapped for a space and then trimmed, so "￥12.50" becomes "12.50".
        String price = mEtLessonCreatePrice.getText().toString().replace("￥", " ").trim();
        lesson.setName(title);
        lesson.setCover(coverUrl);
        lesson.setAbout(about);
        lesson.setPrice(price);

            // An id of zero or less means the lesson has never been saved, so it is added;
            // otherwise it is updated.
            if (lesson.getId() <= 0) {
                LessonManager.getInstance().addLesson(lesson);
            } else {
                LessonManager.getInstance().updateLesson(lesson);
            }

        // The guard matters because registering the same subscriber twice with EventBus throws,
        // and saveLesson can run again after a failed reply.
        if(!EventBusHolder.getBus().isRegistered(this)) EventBusHolder.getBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyLessonAddResponse(ResultEvent response) {
        if (response != null) {
            if (response.getCode() == 0) {
                LessonEntity lesson = response.getResult();
                ToastUtils.showToast(CommonUtils.getAppString(R.string.mentor_lesson_create_succeed));
                LessonHomeActivity.start(this, lesson.getId());
                finish();
            } else {
                ToastUtils.showToast(response.getErrorMessage());
            }
            dismissLoading();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyLessonUpdateResponse(DetailEvent response) {
        if (response != null) {
            if (response.getCode() == 0) {
                response.getDetail();
                ToastUtils.showToast(CommonUtils.getAppString(R.string.mentor_lesson_update_succeed));
                finish();
            } else {
                ToastUtils.showToast(response.getErrorMessage());
            }
            dismissLoading();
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
        refreshTitleStyle();
    }

    /**
     * Returns true and applies T45 when any single field is usable: a title of 2 to 16 characters,
     * an about of 15 to 500, a non-empty price, or a picked cover. Otherwise it applies T53. For
     * example, a one-character title with nothing else gives false. This is looser than validate,
     * which needs all of them.
     */
    final boolean refreshTitleStyle() {
        String title = mEtLessonCreateTitle.getText().toString().trim();
        String about = mEtLessonCreateAbout.getText().toString().trim();
        String price = mEtLessonCreatePrice.getText().toString().replace("￥", " ").trim();
        boolean flag = false;
        if ((!TextUtils.isEmpty(title) &&title.length() >= 2 && title.length() <= 16 ) || (!TextUtils.isEmpty(about) && about.length() >= 15 && about.length() <= 500) || !TextUtils.isEmpty(price) || !TextUtils.isEmpty(pickedCoverPath)) {
            mTitleBar.getRightText().setTextAppearance(this, R.style.T45);
            flag = true;
        } else {
            mTitleBar.getRightText().setTextAppearance(this, R.style.T53);
        }
        return flag;
    }

    /**
     * Checks cover, title, about and price in that order. The first failure shows its tip and
     * returns false. For example, with a cover present and a 20-character title, the title tip is
     * shown.
     */
    final boolean validate() {
        boolean flag = false;
        String title = mEtLessonCreateTitle.getText().toString().trim();
        String about = mEtLessonCreateAbout.getText().toString().trim();
        String price = mEtLessonCreatePrice.getText().toString().replace("￥", " ").trim();
        if(TextUtils.isEmpty(pickedCoverPath) &&TextUtils.isEmpty(coverUrl)){
            showTip("专辑封面不能为空");
        }else if(TextUtils.isEmpty(title) || title.length() < 2||title.length()> 16){
            showTip("专辑标题不能为空");
        } else if(TextUtils.isEmpty(about) || about.length() < 15||about.length()> 500){
            showTip("专辑简介不能为空");
        } else if(TextUtils.isEmpty(price)) {
            showTip("专辑价格不能为空");
        }else {
            flag=true;
        }
        return flag;
    }

    private void showTip(String tip) {
        // Dismisses any earlier popup so only one tip is visible, anchored under the title bar.
        if(tipPopup != null){
            tipPopup.dismiss();
            tipPopup = null;
        }
        tipPopup = new TipPopup(this, CommonUtils.getAppColor(R.color.c_5), tip);
        tipPopup.show(mTitleBar);
    }
}
