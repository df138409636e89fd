/*
 * Screen for composing a chapter. It gathers the lesson, title, description, cover, optional video
 * and audio, charge settings and the rich-text body from ChapterInfoView, ChapterChargeView and
 * RichTextEditor, and collectEntity writes them all into the one Post held in chapterEntity. Each
 * change reported through the ChangeListener callbacks runs refreshButtons, which collects again
 * and recolours the publish, preview and draft buttons. Publish and preview must first pass
 * checkInput, which shows a sliding tip for the first rule that fails. Publishing hands the post
 * to a ChapterPublisher created on first use, and drafts go to ChapterCacheManager.
 */
package com.obdarex.mentor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.chapter.ChapterCacheManager;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.chapterpublish.ChapterPublisher;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.http.entity.mentor.BaseEntry;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.fragment.RecordDialogFragment;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.MediaUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.BottomActionSheetDialog;
import com.obdarex.mentor.view.CustomToast;
import com.obdarex.mentor.view.PublishDialog;
import com.obdarex.mentor.view.chapter.publish.ChapterChargeView;
import com.obdarex.mentor.view.chapter.publish.ChapterInfoView;
import com.obdarex.mentor.view.chapter.publish.RichTextEditor;

import java.util.ArrayList;
import java.util.List;

public class ChapterPublishActivity extends QJBaseActivity implements RecordDialogFragment.RecordFinishListener,
        ChapterInfoView.ChangeListener, RichTextEditor.ChangeListener {

    PublishDialog publishDialog;
    /**
     * Created on the first publish attempt and reused by later ones until resetUploadTask clears
     * it.
     */
    private ChapterPublisher uploadTask;
    LinearLayout rootLayout;
    private ScrollView scrollView;

    RichTextEditor richTextEditor;

    View selectorView;
    private ImageView selectorDisplayView;
    private ImageView selectorImageView;

    private EditText titleEdit;
    private EditText descEdit;

    //Toolbar views
    private TextView previewView;
    private TextView draftView;
    private TextView publishView;

    ChapterChargeView chargeView;
    ChapterInfoView infoView;

    View errorTipsLayout;
    private TextView errorTipsView;
    /**
     * Created with the activity, on the main thread; it schedules the error tip's hide and the
     * delayed photo inserts.
     */
    private Handler handler = new Handler();
    /**
     * The pending hide for the tip now showing, kept so that a newer tip can cancel it.
     */
    private Runnable hideErrorRunnable;
    private Animation slideInAnimation;
    Animation slideOutAnimation;

    boolean isDirty;
    boolean isLoading;


    /**
     * The one Post that every check reads. collectEntity rewrites it in place from the views, so
     * it matches the screen only as of the last collect.
     */
    Post chapterEntity = new Post();

    /**
     * Opens an empty editor: with no key_entity extra, loadEntity does nothing.
     */
    public static void start(Context ctx) {

        ctx.startActivity(new Intent(ctx, ChapterPublishActivity.class));
    }

    public static void startWithEntity(Context ctx, Post entity) {
        Intent it = new Intent(ctx, ChapterPublishActivity.class);
        // Read back under the same key in initViews and passed to loadEntity.
        it.putExtra("key_entity", entity);
        ctx.startActivity(it);

    }

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_chapter_publish);

        initToolbarViews();

        errorTipsLayout = findViewById(R.id.chapter_error_tips_layout);
        errorTipsView = (TextView) findViewById(R.id.chapter_error_tips_view);

        rootLayout = (LinearLayout) findViewById(R.id.chapter_root);
        scrollView = (ScrollView) findViewById(R.id.chapter_scrollView);

        chargeView = (ChapterChargeView) findViewById(R.id.chapter_charge);
        infoView = (ChapterInfoView) findViewById(R.id.chapter_info);
        // Edits in the info view and the rich text editor reach this activity through its
        // ChangeListener callbacks, which refresh the buttons.
        infoView.setListener(this);

        titleEdit = (EditText) findViewById(R.id.chapter_title);
        descEdit = (EditText) findViewById(R.id.chapter_desc);

        richTextEditor = (RichTextEditor) findViewById(R.id.chapter_richtexteditor);
        richTextEditor.setChangeListener(this);
        selectorView = findViewById(R.id.chapter_richtexteditor_selector);
        selectorDisplayView = (ImageView) findViewById(R.id.chapter_richtexteditor_selector_display);
        selectorImageView = (ImageView) findViewById(R.id.chapter_richtexteditor_selector_image);

        // A null extra, as from start, leaves every field empty.
        Post entity = (Post) getIntent().getSerializableExtra("key_entity");
        loadEntity(entity);

        // loadEntity posts its binding to run later, so this first refresh runs before any
        // restored content is in the views.
        refreshButtons();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initToolbarViews() {
        ImageView backView = (ImageView) findViewById(R.id.chapter_back);
        backView.setOnClickListener(new BackClickListener(this));

        previewView = (TextView) findViewById(R.id.chapter_preview);
        draftView = (TextView) findViewById(R.id.chapter_draft);
        publishView = (TextView) findViewById(R.id.chapter_publish);
        // Only publish and back get their own listeners here; draft and preview are routed to
        // onClick in initListeners.
        publishView.setOnClickListener(new ChapterPublishClickListener(this));
    }

    /**
     * Validates before showing anything; on failure checkInput has already shown a tip. A new
     * dialog is made for each attempt, while the publisher is shared. The dialog receives the
     * publisher and the post before publish is called on that same post.
     */
    final void startPublish() {
        if (checkInput()) {
            if (uploadTask == null) {
                uploadTask = new ChapterPublisher(uploadCallback);
            }
            publishDialog = new PublishDialog(this, uploadTask);
            publishDialog.show();
            publishDialog.setEntity(chapterEntity);
            publishDialog.setMessage(CommonUtils.getAppString(R.string.chapter_publish_uploading));
            uploadTask.publish(chapterEntity);
        }
    }


    /**
     * Collects first, so the rules test what the views hold now. It then checks in a fixed order
     * and shows a tip only for the first rule that fails, returning true only when every rule
     * passes. Presence checks come before length checks, so a missing field is reported before a
     * short one. Example: a 4-character title with everything else filled fails the title minimum
     * of 5, and only that tip is shown.
     */
    private boolean checkInput() {

        collectEntity();

        // This value carries the chosen lesson's id, copied in by collectEntity; 0 or below fails
        // as "no lesson".
        if (chapterEntity.getViewCount() <= 0) {
            showErrorTip(CommonUtils.getAppString(R.string.chapter_publish_errtips_not_lesson));

        } else if (TextUtils.isEmpty(chapterEntity.getTitle())) {
            showErrorTip(CommonUtils.getAppString(R.string.chapter_publish_errtips_title_empty));

        } else if (TextUtils.isEmpty(chapterEntity.getSubtitle())) {
            showErrorTip(CommonUtils.getAppString(R.string.chapter_publish_errtips_desc_empty));

        } else if (TextUtils.isEmpty(chapterEntity.getThumbnailUrl())) {
            showErrorTip(CommonUtils.getAppString(R.string.chapter_publish_errtips_not_cover));

        } else {

            // The body rules use the editor's plain text rather than the collected contents list.
            String plainText = richTextEditor.getPlainText();

            if (TextUtils.isEmpty(plainText)) {
                showErrorTip(CommonUtils.getAppString(R.string.chapter_publish_errtips_content_empty));

            } else if (chapterEntity.getTitle().length() < 5) {
                showErrorTip(String.format(CommonUtils.getAppString(R.string.chapter_publish_errtips_title_min), 5));

            } else if (chapterEntity.getTitle().length() > infoView.getTitleHalfLimit()) {
                showErrorTip(String.format(CommonUtils.getAppString(R.string.chapter_publish_errtips_title_max), infoView.getTitleHalfLimit()));

            } else if (chapterEntity.getSubtitle().length() < 5) {
                showErrorTip(String.format(CommonUtils.getAppString(R.string.chapter_publish_errtips_desc_min), 5));

            } else if (chapterEntity.getSubtitle().length() > infoView.getDescHalfLimit()) {
                showErrorTip(String.format(CommonUtils.getAppString(R.string.chapter_publish_errtips_desc_max), infoView.getDescHalfLimit()));

            } else if (plainText.length() < richTextEditor.getMinLength()) {
                showErrorTip(String.format(CommonUtils.getAppString(R.string.chapter_publish_errtips_content_min), richTextEditor.getMinLength()));

            } else if (plainText.length() > richTextEditor.getMaxLength()) {
                showErrorTip(String.format(CommonUtils.getAppString(R.string.chapter_publish_errtips_content_max), richTextEditor.getMaxLength()));

            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * 错误提示
     *
     * @param tips
     */
    private void showErrorTip(String tips) {
        if (TextUtils.isEmpty(tips))
            return;

        if (hideErrorRunnable != null) {
            handler.removeCallbacks(hideErrorRunnable);
        }

        errorTipsView.setText(tips);

        // Built once and then reused. In RELATIVE_TO_SELF units, -1.0 is one own height, so the
        // bar slides down from just above its spot into place over 300 ms.
        if (slideInAnimation == null) {
            slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            slideInAnimation.setDuration(300);
        }

        // The reverse slide, also 300 ms; this method only builds it and does not start it.
        if (slideOutAnimation == null) {
            slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            slideOutAnimation.setDuration(300);
        }

        // Clearing first restarts the slide-in even when an earlier one is still running.
        errorTipsLayout.clearAnimation();
        errorTipsLayout.startAnimation(slideInAnimation);
        errorTipsLayout.setVisibility(View.VISIBLE);

        // A fresh hide task each time, run 2000 ms later.
        hideErrorRunnable = new HideViewRunnable(this);
        handler.postDelayed(hideErrorRunnable, 2000);
    }

    /**
     * A field initialiser, so the callback exists before startPublish first passes it to a new
     * ChapterPublisher.
     */
    private ChapterPublisher.PublishCallback uploadCallback = new PublishUploadListener(this);

    /**
     * Dropping the publisher makes the next startPublish build a fresh one with the same callback.
     */
    public void resetUploadTask() {
        this.uploadTask = null;

    }

    /**
     * Uses views found in initViews, so it must run after initViews. Draft, preview and both
     * selector buttons go to onClick; the title, description, editor and root get focus, touch and
     * global-layout listeners.
     */
    @Override
    protected void initListeners() {

        draftView.setOnClickListener(this);
        previewView.setOnClickListener(this);

        selectorDisplayView.setOnClickListener(this);
        selectorImageView.setOnClickListener(this);

        titleEdit.setOnFocusChangeListener(new PublishFocusListener(this));
        descEdit.setOnFocusChangeListener(new PublishContentFocusListener(this));
        richTextEditor.setTouchListener(new KeyboardShowListener(this));
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the picture picker closes.
        richTextEditor.removeBrokenImages();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every branch reads a JyPhoto list under key_contents. Source type 1 entries are inserted
        // into the body, and source type 2 entries are passed to infoView as video.
        switch (requestCode) {
            case 2://获取相册中的图片，插入到编辑框中

                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<JyPhoto> contents = data.<JyPhoto>getParcelableArrayListExtra("key_contents");

                    for (int i = 0; i < contents.size(); i++) {
                        JyPhoto photo = contents.get(i);
                        if (photo.getSourceType() == 1) {
                            // Every insert is posted with the same 100 ms delay, so they run in
                            // list order.
                            handler.postDelayed(new PhotoInsertRunnable(this, photo),100);
                        }
                    }
                }
                break;

            case 1001://获取裁剪的封面图
                if (resultCode == RESULT_OK && data.<JyPhoto>getParcelableArrayListExtra("key_contents") != null) {

                    List<JyPhoto> contents = data.getParcelableArrayListExtra("key_contents");
                    if (contents != null && !contents.isEmpty()) {
                        // Only the first photo is used; its large-picture path becomes the cover
                        // URL.
                        JyPhoto photo = contents.get(0);

                        photo.getLargePicture();
                        infoView.setCoverUrl(photo.getLargePicture());
                    }


                }
                break;

            case 3:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<JyPhoto> contents = data.<JyPhoto>getParcelableArrayListExtra("key_contents");

                    for (int i = 0; i < contents.size(); i++) {
                        JyPhoto photo = contents.get(i);
                        if (photo.getSourceType() == 2) {
                            infoView.setVideoPhoto(photo);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // super handles the click first; ids not matched below fall to default.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.chapter_richtexteditor_selector_display:
                selectorView.setVisibility(View.GONE);
                hideKeyboard();
                break;

            case R.id.chapter_richtexteditor_selector_image: {
                // The editor holds at most 20 images. With 18 already placed, the picker opens for
                // up to 2 more; at 20 or more, a toast quoting 20 is shown instead.
                int maxPicCount = 20 - richTextEditor.getImageCount();
                if (maxPicCount < 1) {
                    ToastUtils.showToast(String.format(CommonUtils.getAppString(R.string.picture_select_too_much),
                            20));
                } else {
                    // Request code 2 sends the picked photos to the insert branch of
                    // onActivityResult.
                    PictureActivity.startPick(this, 2, maxPicCount, null, 1);

                }
            }
            break;

            case R.id.chapter_preview: {
                // Preview runs the full validation. It then copies the post into a Lesson with
                // chapter id 0 and the logged-in user's uid, name, avatar and occupation, for
                // ChapterDetailActivity.
                if (checkInput()) {
                    Analytics.logEvent("class_preview");

                    Lesson lesson = new Lesson();
                    lesson.setChapterId(0L);
                    lesson.setUid(LoginUserDataSource.getInstance().getUid());
                    lesson.setNick(LoginUserDataSource.getInstance().getUserInfoObject().getName());
                    lesson.setAvatar(LoginUserDataSource.getInstance().getUserInfoObject().getAvatar());
                    lesson.setOccupation(LoginUserDataSource.getInstance().getAccountCopy().mentorHome.getOccupation());
                    // Fields map as collectEntity fills them: visibility holds the free state,
                    // updateTime the estimated duration, viewCount the lesson id and shareUrl the
                    // lesson name.
                    lesson.setFree(chapterEntity.getVisibility());
                    lesson.setDuration(chapterEntity.getUpdateTime());

                    lesson.setLessonId(chapterEntity.getViewCount());
                    lesson.setLessonName(chapterEntity.getShareUrl());
                    lesson.setTitle(chapterEntity.getTitle());
                    lesson.setIntro(chapterEntity.getSubtitle());
                    lesson.setCover(chapterEntity.getThumbnailUrl());
                    // A new ArrayList is passed, so the next collect clearing chapterEntity's
                    // contents does not empty the preview's list.
                    lesson.setContents(new ArrayList<BaseEntry>(chapterEntity.getContents()));

                    ChapterDetailActivity.startWithContents(this, lesson);
                }
            }
            break;

            case R.id.chapter_draft: {
                Analytics.logEvent("class_draft");
                // No validation here; saveDraft collects on its own.
                saveDraft();
            }
            break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);

        // Any view's token identifies the window, so the title field's token hides the keyboard
        // whichever field has focus.
        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
    }

    @Override
    public void onRecordFinish(String filePath, long duration) {

        infoView.setAudioRecord(filePath, duration);
    }

    private void updatePublishColor() {
        if (!canPublish()) {
            publishView.setTextColor(CommonUtils.getAppColor(R.color.c_8));
        } else {
            publishView.setTextColor(CommonUtils.getAppColor(R.color.c_5));
        }
    }

    /**
     * Draft is the only button that is actually disabled; publish and preview stay clickable and
     * only change colour.
     */
    private void updateDraftState() {
        if (!hasContent()) {
            draftView.setTextColor(CommonUtils.getAppColor(R.color.c_8));
            draftView.setEnabled(false);
        } else {
            draftView.setTextColor(CommonUtils.getAppColor(R.color.c_6));
            draftView.setEnabled(true);
        }
    }

    private void updatePreviewColor() {
        if (!canPublish()) {

            previewView.setTextColor(CommonUtils.getAppColor(R.color.c_8));
        } else {
            previewView.setTextColor(CommonUtils.getAppColor(R.color.c_6));
        }
    }

    private void refreshButtons() {

        // Collects before the updates, since all three read chapterEntity.
        collectEntity();

        updatePublishColor();
        updatePreviewColor();
        updateDraftState();

    }

    /**
     * Rebuilds the post from the views each time. contents is cleared first so repeated calls
     * don't pile up entries, then filled with video, audio and the editor items, in that order.
     * With no lesson selected, the lesson id and name from an earlier call stay as they were.
     */
    private void collectEntity() {

        chapterEntity.getContents().clear();
        chapterEntity.setTitle(infoView.getTitle());
        chapterEntity.setSubtitle(infoView.getDesc());
        chapterEntity.setVisibility(chargeView.getFreeState());
        chapterEntity.setThumbnailUrl(infoView.getCoverUrl());
        LessonEntity lesson = infoView.getLesson();
        if (lesson != null) {
            chapterEntity.setViewCount(lesson.getId());
            chapterEntity.setShareUrl(lesson.getName());
        }
        if (infoView.getVideo() != null) {
            chapterEntity.getContents().add(infoView.getVideo());
        }
        if (infoView.getAudio() != null) {
            chapterEntity.getContents().add(infoView.getAudio());
        }
        chapterEntity.getContents().addAll(richTextEditor.getAllItems());

        chapterEntity.setVisible(chargeView.isUseTime());
        // The estimate runs after contents is filled, since it reads the post; when the time
        // option is off the value is 0.
        long time = chargeView.isUseTime() ? MediaUtils.estimateDuration(chapterEntity) : 0;
        chapterEntity.setUpdateTime(time);
    }

    /**
     * A presence-only check shared by publish and preview. The length rules live only in
     * checkInput, so a button can look ready and still fail on tap.
     */
    private boolean canPublish() {

        if (chapterEntity == null) {
            return false;
        } else if (TextUtils.isEmpty(chapterEntity.getTitle())) {
            return false;
        } else if (TextUtils.isEmpty(chapterEntity.getSubtitle())) {
            return false;
        } else if (chapterEntity.getViewCount() <= 0) {
            return false;
        } else if (TextUtils.isEmpty(chapterEntity.getThumbnailUrl())) {
            return false;
        } else if (chapterEntity.getContents() == null || chapterEntity.getContents().size() <= 0) {
            return false;
        } else if (TextUtils.isEmpty(richTextEditor.getPlainText())) {
            return false;
        }

        return true;
    }

    /**
     * True when any of title, description or contents is present; a lesson, cover or charge
     * setting on its own does not count.
     */
    private boolean hasContent() {

        if (!TextUtils.isEmpty(chapterEntity.getTitle())) {
            return true;
        } else if (!TextUtils.isEmpty(chapterEntity.getSubtitle())) {
            return true;
        } else if (chapterEntity.getContents() != null && !chapterEntity.getContents().isEmpty()) {
            return true;
        }

        return false;
    }

    @Override
    public void onContentChanged() {
        // Also Activity's hook, which setContentView calls before initViews has found the views.
        if (infoView != null) refreshButtons();
    }

    @Override
    public void onStateChanged() {
        refreshButtons();
    }

    /**
     * Collects, gives the post a cache file name in coverUrl when it has none, sets postId to 0
     * and saves it. The editor is then cleared, and a 1 s toast is shown whose dismissal runs
     * PublishCloseDialogCallback.
     */
    final void saveDraft() {
        collectEntity();
        // A non-empty coverUrl is kept, so saving the same post again reuses its file name.
        if (TextUtils.isEmpty(chapterEntity.getCoverUrl())) {
            chapterEntity.setCoverUrl(ChapterCacheManager.createFileName());
        }

        chapterEntity.setPostId(0L);
        ChapterCacheManager.getInstance().saveChapter(chapterEntity);

        richTextEditor.clearAll();

        new CustomToast.Builder(activity)
                .setIcon(CommonUtils.getDrawable2(activity, R.mipmap.i_duigou_72))
                .setMessage(CommonUtils.getAppString(R.string.saveSuccessTips))
                .setDuration(1000L)
                .setDismissCallback(new PublishCloseDialogCallback(this))
                .build()
                .show();

    }

    @Override
    public void onBackPressed() {
        // Reads chapterEntity as last collected by refreshButtons, without collecting again. When
        // title, description and contents are all empty it just finishes. Otherwise it offers
        // save-to-draft or leave-without-saving, handled by PublishOptionListener.
        if (TextUtils.isEmpty(chapterEntity.getTitle()) && TextUtils.isEmpty(chapterEntity.getSubtitle())
                && (chapterEntity.getContents() == null || chapterEntity.getContents().isEmpty())) {
            finish();
        } else {
            final BottomActionSheetDialog.BottomActionSheetBuilder dialogBuilder = new BottomActionSheetDialog.BottomActionSheetBuilder(activity);

            dialogBuilder.setItems(CommonUtils.getAppString(R.string.chapter_save_to_draft),
                    CommonUtils.getAppString(R.string.chapter_not_save))
                    .setOnItemClickListener(new PublishOptionListener(this));
            dialogBuilder.create().show();
        }
    }

    /**
     * Only a post with a non-empty coverUrl, which saveDraft always sets, is bound. Binding is
     * posted to the editor, so it runs on a later pass of the main loop rather than inside
     * initViews.
     */
    private void loadEntity(Post entity) {
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.getCoverUrl())) {
                richTextEditor.post(new BindDraftTask(this, entity));
            }
        }
    }
}
