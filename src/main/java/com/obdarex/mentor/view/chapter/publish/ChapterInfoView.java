/*
 * Holds the form for one chapter: a lesson picked from a list, a title, a description, a cover
 * image, one audio clip and one video. The host fills it through the setters, reads it back
 * through the getters, and gets an onStateChanged callback after most changes. init inflates the
 * layout, puts the audio and video controls in their empty state, binds the click and text
 * listeners and asks LessonManager for lessons. The lessons arrive later through the event bus in
 * refreshLessonData, which fills LessonAdapter and applies the lesson selection again. Audio plays
 * through the shared VoicePlayer singleton, and playState tracks whether the next play should
 * start from the beginning or resume.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.PictureActivity;
import com.obdarex.mentor.activity.VideoPlayActivity;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.event.ItemsEvent;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.http.entity.mentor.AudioItem;
import com.obdarex.mentor.core.http.entity.mentor.VideoItem;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.message.LessonManager;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.fragment.RecordDialogFragment;
import com.obdarex.mentor.fragment.VideoPlayFragmentExo;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.image.imageloader.util.ImageLoaderImageView;
import com.obdarex.mentor.recorder.RecordErrorCallback;
import com.obdarex.mentor.recorder.VoicePlayer;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.TimeFormatUtils;
import com.obdarex.mentor.util.ViewSlideUtils;
import com.obdarex.mentor.view.CheckBoxView;
import com.obdarex.mentor.view.JyCustomLimitEditText;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class ChapterInfoView extends LinearLayout implements View.OnClickListener{
    /**
     * INIT means nothing has played since the last recording or reset. PAUSE makes playAudio
     * resume instead of restarting.
     */
    enum PlayState {
        INIT,PLAYING, PAUSE
    }

    private Context context;
    private ScrollView scrollView;
    private TextView lessonSelectText;
    TextView titleTips, descTips, titleMinTips, descMinTips;
    private ImageLoaderImageView coverImage;
    private ImageView lessonSelectIcon, audioRecordIcon, audioResetIcon, videoPreview, videoPlayIcon, videoResetIcon;
    ImageView audioPlayIcon, audioPauseIcon;
    private TextView audioTimeText, videoTimeText;
    JyCustomLimitEditText titleEdit, descEdit;
    private ViewGroup lessonLayout;
    private ListView lessonList;

    PlayState playState = PlayState.INIT;
    private String coverUrl;
    private VideoItem video;
    private AudioItem audio;
    /**
     * A single instance is kept so that the removeListener calls in resetAudio and
     * onDetachedFromWindow remove the same object that setAudioRecord added.
     */
    private RecordErrorCallback playbackListener = new ChapterStatusListener(this);

    private LessonEntity lesson;
    /**
     * Created when the field is set up, so it already exists when init attaches it to the list and
     * when the setters call getCount.
     */
    LessonAdapter lessonAdapter = new LessonAdapter();
    ChangeListener listener;
    /**
     * These are the hard input limits given to setMaxLength. The progress tips and the
     * get*HalfLimit methods show half of each as the maximum: 25 for the title and 60 for the
     * description.
     */
    int titleLimit = 50;
    int descLimit = 120;

    public interface ChangeListener {
        public void onStateChanged();
    }

    public ChapterInfoView(Context context) {
        super(context);
        init(context);
    }

    public ChapterInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChapterInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout must be inflated before any findViewById. The view registers on the bus before
     * loadLessons so that a lesson list posted in answer to the request can reach
     * refreshLessonData.
     */
    private void init(Context context) {
        this.context = context;
        EventBusHolder.getBus().register(this);
        LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_chapter_info, this);
        lessonSelectText = (TextView) findViewById(R.id.chapter_lesson_select);
        lessonList = (ListView) findViewById(R.id.chapter_lesson_list);
        lessonSelectIcon = (ImageView) findViewById(R.id.chapter_lesson_select_icon);
        lessonLayout = (ViewGroup) findViewById(R.id.chapter_lesson_layout);

        titleEdit = (JyCustomLimitEditText) findViewById(R.id.chapter_title);
        descEdit = (JyCustomLimitEditText) findViewById(R.id.chapter_desc);
        titleEdit.setLineSpacing(CommonUtils.getDimensionPixelSize2(R.dimen.emoji_line_spacing), 1.0f);
        descEdit.setLineSpacing(CommonUtils.getDimensionPixelSize2(R.dimen.emoji_line_spacing), 1.0f);
        titleTips = (TextView) findViewById(R.id.chapter_title_tips);
        descTips = (TextView) findViewById(R.id.chapter_desc_tips);
        titleMinTips = (TextView) findViewById(R.id.chapter_title_min_tips);
        descMinTips = (TextView) findViewById(R.id.chapter_desc_min_tips);
        // Both minimum-length tips are formatted with the same minimum of 5.
        titleMinTips.setText(String.format(CommonUtils.getString(R.string.chapter_publish_errtips_default_min), 5));
        descMinTips.setText(String.format(CommonUtils.getString(R.string.chapter_publish_errtips_default_min), 5));
        audioPauseIcon = (ImageView) findViewById(R.id.chapter_audio_pause);
        audioPlayIcon = (ImageView) findViewById(R.id.chapter_audio_play);
        audioRecordIcon = (ImageView) findViewById(R.id.chapter_audio_record);
        audioResetIcon = (ImageView) findViewById(R.id.chapter_audio_reset);
        audioTimeText = (TextView) findViewById(R.id.chapter_audio_time);
        videoPlayIcon = (ImageView) findViewById(R.id.chapter_video_play);
        videoPreview = (ImageView) findViewById(R.id.chapter_video_record);
        videoResetIcon = (ImageView) findViewById(R.id.chapter_video_reset);
        videoTimeText = (TextView) findViewById(R.id.chapter_video_time);
        coverImage = (ImageLoaderImageView) findViewById(R.id.chapter_cover);

        // listener is still null here, so these resets set up the empty controls without firing
        // onStateChanged.
        resetAudio();
        resetVideo();
        bindListeners();
        loadLessons();
    }

    /**
     * The adapter starts empty. Its data comes back asynchronously as an ItemsEvent rather than
     * from this call.
     */
    private void loadLessons() {
        lessonList.setAdapter(lessonAdapter);
        LessonManager.getInstance().loadLessons(LoginUserDataSource.getInstance().getUid());
    }

    private void bindListeners() {
        lessonSelectText.setOnClickListener(this);
        audioPauseIcon.setOnClickListener(this);
        audioPlayIcon.setOnClickListener(this);
        audioRecordIcon.setOnClickListener(this);
        audioResetIcon.setOnClickListener(this);
        videoPlayIcon.setOnClickListener(this);
        videoPreview.setOnClickListener(this);
        videoResetIcon.setOnClickListener(this);
        coverImage.setOnClickListener(this);

        // The tips start at 0 of the half limit, for example "0" and "25" for the title, while
        // setMaxLength uses the full 50.
        titleEdit.setMaxLength(titleLimit);
        setProgressText(titleTips, 0, titleLimit/2);
        titleEdit.setTextChangeListener(new TitleInputWatcher(this));

        descEdit.setMaxLength(descLimit);
        setProgressText(descTips, 0, descLimit/2);
        descEdit.setTextChangeListener(new ContentInputWatcher(this));

        lessonList.setOnItemClickListener(new ChapterItemClickListener(this));
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Formats the count and the maximum into the shared progress string resource, for example num
     * 12 and max 60 for the description.
     */
    final void setProgressText(TextView v, int num, int max) {
        v.setText(String.format(CommonUtils.getAppString(R.string.chapter_input_progress), num, max));
    }

    /**
     * Copies the photo's fields onto a new VideoItem: createTime becomes the play position, remark
     * becomes the file path and updateTime becomes the duration. The size comes from the file's
     * length, which File.length reports as 0 for a missing file. It touches no views and does not
     * notify; setVideoPhoto does that.
     */
    private void saveVideoFromPhoto(JyPhoto photo) {
        if (photo == null) {
            return;
        }
        video = new VideoItem();
        video.setPlayPosition(photo.getCreateTime());
        video.setVideoUrl(photo.getRemark());
        video.setVideoDuration(photo.getUpdateTime());
        File videoFile = new File(photo.getRemark());
        video.setVideoSize(videoFile.length());
    }

    /**
     * An empty path or a duration of zero or less leaves audio unchanged. The duration is stored
     * in milliseconds, so 12 s becomes 12000. The image is the user's avatar with the fixed size
     * text "300*300".
     */
    public void setAudioFile(String path, long durationSeconds) {
        if (TextUtils.isEmpty(path) || durationSeconds <= 0) {
            return;
        }
        audio = new AudioItem();
        audio.setAudioUrl(path);
        audio.setImgSize("300*300");
        audio.setImgUrl(LoginUserDataSource.getInstance().getUserInfoObject().getAvatar());
        audio.setAudioDuration(durationSeconds*1000);
        audio.setAudioSize(new File(path).length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chapter_lesson_select:
                // Slides the lesson list open or closed over 300 ms and swaps the arrow icon to
                // match. The cast means the view must be created with an Activity context.
                if (lessonLayout.getVisibility() == View.VISIBLE) {
                    ViewSlideUtils.toggleViewAnimated((Activity) context, lessonLayout, false, 300);
                    lessonSelectIcon.setImageResource(R.mipmap.b_xia_zhankai_44);
                } else {
                    ViewSlideUtils.toggleViewAnimated((Activity)context, lessonLayout, true, 300);
                    lessonSelectIcon.setImageResource(R.mipmap.b_shang_shousuo_44);
                }
                break;
            case R.id.chapter_cover:
                // The crop box is the screen width minus 30 dp, with half that as its height. For
                // example, a 1080 px screen at density 3 gives 990 by 495. The cropped cover comes
                // back to the view through setCoverUrl.
                int w = CommonUtils.getScreenWidth() - CommonUtils.dpToPxApp(30);
                PictureActivity.startClip(context, 1001, 2, w, w/2);
                break;
            case R.id.chapter_audio_record:
                // Once a recording exists, the record icon acts as a play/pause toggle. Without
                // one it opens the record dialog, which needs a FragmentActivity context.
                if (audio != null && !TextUtils.isEmpty(audio.getAudioUrl())) {
                    if (PlayState.PLAYING == playState) {
	                    pauseAudio();
                    } else {
	                    playAudio();
                    }
                } else {
                    RecordDialogFragment fragment = new RecordDialogFragment();
                    fragment.show(((FragmentActivity)context).getSupportFragmentManager(), "recordDialogFragment");
                }
                break;
            case R.id.chapter_audio_play:
                playAudio();
                break;
            case R.id.chapter_audio_pause:
                pauseAudio();
                break;
            case R.id.chapter_audio_reset:
                resetAudio();
                break;
            case R.id.chapter_video_record:
                // With no video, the picker opens; with a video, the preview plays it.
                if (video == null) {
                    PictureActivity.startPick(context, 3, 1, null, 3);
                } else {
                    playVideo();
                }
                break;
            case R.id.chapter_video_play:
                playVideo();
                break;
            case R.id.chapter_video_reset:
                resetVideo();
                break;
        }
        if (scrollView != null) {
            try {
                scrollView.scrollTo(0, scrollView.getScrollY());
            } catch (Exception e) {}
        }
    }

    /**
     * Stores the URL for getCoverUrl, shows it in the cover image and notifies the listener.
     */
    public void setCoverUrl(String url) {
        coverUrl = url;
        ImageLoadUtil.displayImage2(url, coverImage, null);
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    /**
     * If lessons are already loaded, applyLesson checks the id against the list. If not, the
     * lesson is kept as given and refreshLessonData checks it once the list arrives, because
     * lesson is then non-null.
     */
    public void setLesson(long id, String name) {
        LessonEntity lesson = new LessonEntity();
        lesson.setId(id);
        lesson.setName(name);
        if (lessonAdapter.getCount() > 0) {
            applyLesson(lesson);
        } else {
            this.lesson = lesson;
            lessonSelectText.setText(this.lesson.getName());
        }
    }

    /**
     * Checks the entry with a matching id. If none matches, it falls back to the first entry, and
     * that second call always matches because the entry comes from the list itself. An empty list
     * clears the selection. For example, id 7 against the list [3, 5] selects 3. On the fallback
     * path onStateChanged fires twice, once in each call.
     */
    void applyLesson(LessonEntity s) {
        if (lessonAdapter.selectLesson(s)) {
            this.lesson = s;
            lessonSelectText.setText(lesson.getName());
        } else if (lessonAdapter.getCount() > 0) {
            applyLesson((LessonEntity) lessonAdapter.getItem(0));
        } else {
            this.lesson = null;
            lessonSelectText.setText("");
        }
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    /**
     * Runs on the main thread. The new list replaces the adapter's data. With no lesson chosen,
     * the first entry is selected. Otherwise the stored lesson is checked again and replaced by
     * the first entry if it is gone.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLessonData(ItemsEvent event) {
        List<LessonEntity> lessons = event.getItems();
        if (event != null && lessons != null) {
            lessonAdapter.setLessons(event.getItems());
            if (lesson == null) {
                if (lessons.size() > 0) {
                    applyLesson(lessons.get(0));
                }
            } else {
                applyLesson(lesson);
            }
        }
    }

    /**
     * A video without a URL is treated as absent and cleared. Otherwise the player activity opens
     * with the path and the cover URL.
     */
    private void playVideo() {
        if (video == null || TextUtils.isEmpty(video.getVideoUrl())) {
            resetVideo();
        } else {
            VideoPlayFragmentExo.VideoModel model = new VideoPlayFragmentExo.VideoModel();
            model.videoPath = video.getVideoUrl();
            model.coverUrl = video.getImgUrl();
            VideoPlayActivity.start(context, model);
        }
    }

    /**
     * A paused clip resumes, and any other state starts the clip from the beginning. The play icon
     * is hidden as INVISIBLE, so it keeps its layout space, while pauseAudio hides the pause icon
     * as GONE.
     */
    private void playAudio() {
        if (audio != null && !TextUtils.isEmpty(audio.getAudioUrl())) {
            audioPlayIcon.setVisibility(INVISIBLE);
            audioPauseIcon.setVisibility(VISIBLE);
            if (PlayState.PAUSE == playState) {
                VoicePlayer.getInstance().resume();
            } else {
                VoicePlayer.getInstance().play(audio.getAudioUrl(), true, true);
            }
            playState = PlayState.PLAYING;
        } else {
            resetAudio();
        }
    }

    /**
     * Pauses whatever state the player is in, and sets PAUSE so that the next playAudio resumes.
     */
    private void pauseAudio() {
        audioPlayIcon.setVisibility(VISIBLE);
        audioPauseIcon.setVisibility(GONE);
        VoicePlayer.getInstance().pausePlayback();
        playState = PlayState.PAUSE;
    }

    /**
     * Bad input goes through resetAudio, which already notifies, so the listener is called twice
     * on that path. Valid input stores the clip, shows the duration (75 s becomes 75000 ms for the
     * formatter), shows the play, reset and time controls, and registers the playback listener.
     */
    public void setAudioRecord(String path, long secondsDuration) {
        if (TextUtils.isEmpty(path) || secondsDuration <= 0) {
            resetAudio();
        } else {
            setAudioFile(path, secondsDuration);
            playState = PlayState.INIT;
            audioTimeText.setText(TimeFormatUtils.formatClockDuration(secondsDuration*1000));
            audioRecordIcon.setImageResource(R.color.c_5);
            audioPlayIcon.setVisibility(VISIBLE);
            audioResetIcon.setVisibility(VISIBLE);
            audioTimeText.setVisibility(VISIBLE);
            audioPauseIcon.setVisibility(GONE);
            VoicePlayer.getInstance().addListener(playbackListener);
        }
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    /**
     * Clears the clip, unregisters from VoicePlayer, stops any playback and restores the add-voice
     * icon, so the next tap on the record icon opens the dialog again.
     */
    public void resetAudio() {
        audio = null;
        playState = PlayState.INIT;
        VoicePlayer.getInstance().removeListener(playbackListener);
        VoicePlayer.getInstance().stopPlayback();
        audioRecordIcon.setImageResource(R.mipmap.b_tianjia_yuyin_180);
        audioPauseIcon.setVisibility(GONE);
        audioPlayIcon.setVisibility(GONE);
        audioResetIcon.setVisibility(GONE);
        audioTimeText.setVisibility(GONE);
        audioTimeText.setText("");
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    /**
     * Only a photo with source type 2 is used. Its createTime serves as the MediaStore video id
     * for the thumbnail, and its updateTime as the shown duration. The listener is notified even
     * when the photo is ignored.
     */
    public void setVideoPhoto(JyPhoto photo) {
        if (photo != null && photo.getSourceType() == 2) {
            saveVideoFromPhoto(photo);
            ImageDisplayOptions options = new ImageDisplayOptions();
            // The preview's width is 0 until the view has been laid out, so the exact size depends
            // on when this is called.
            options.exactHeight=options.exactWidth=videoPreview.getWidth();
            ImageLoadUtil.displayImage2(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, photo.getCreateTime()).toString(), videoPreview, options);
            videoTimeText.setText(TimeFormatUtils.formatClockDuration(photo.getUpdateTime()));
            videoPlayIcon.setVisibility(VISIBLE);
            videoResetIcon.setVisibility(VISIBLE);
            videoTimeText.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    /**
     * A non-local URL marks the item as autoplay. A positive play position, such as the one
     * saveVideoFromPhoto stores, loads the thumbnail from MediaStore; otherwise the item's image
     * URL is used.
     */
    public void setVideo(VideoItem video) {
        if (video != null) {
            this.video = video;
            if (ImageUris.isNonLocalUri(this.video.getVideoUrl())) {
                this.video.setAutoPlay(true);
            }
            ImageDisplayOptions options = new ImageDisplayOptions();
            options.exactHeight=options.exactWidth=videoPreview.getWidth();
            if (video.getPlayPosition() > 0) {
                ImageLoadUtil.displayImage2(
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getPlayPosition()).toString(),
                        videoPreview, options);
            } else {
                ImageLoadUtil.displayImage2(video.getImgUrl(), videoPreview, options);
            }
            videoTimeText.setText(TimeFormatUtils.formatClockDuration(video.getVideoDuration()));
            videoPlayIcon.setVisibility(VISIBLE);
            videoResetIcon.setVisibility(VISIBLE);
            videoTimeText.setVisibility(VISIBLE);
        }
        if (listener != null) {
            listener.onStateChanged();
        }
    }
    /**
     * Clears the video and puts back the add-video image, so the next tap on the preview opens the
     * picker.
     */
    public void resetVideo() {
        video = null;
        videoPreview.setImageResource(R.mipmap.b_tianjia_shipin_180);
        videoPlayIcon.setVisibility(GONE);
        videoResetIcon.setVisibility(GONE);
        videoTimeText.setVisibility(GONE);
        videoTimeText.setText("");
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    /**
     * An empty or null title is ignored, so this cannot clear the field; the same holds for
     * setDesc.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleEdit.setText(title);
        }
    }

    public void setDesc(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            descEdit.setText(desc);
        }
    }

    public String getTitle() {
        return titleEdit.getText().toString();
    }

    public String getDesc() {
        return descEdit.getText().toString();
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Null when no lesson is chosen or the loaded list is empty.
     */
    public LessonEntity getLesson() {
        return lesson;
    }

    public AudioItem getAudio() {
        return audio;
    }

    public VideoItem getVideo() {
        return video;
    }

    /**
     * Unregisters from the bus and removes the playback listener. Playback itself is not stopped
     * here.
     */
    @Override
    protected void onDetachedFromWindow() {
        EventBusHolder.getBus().unregister(this);
        super.onDetachedFromWindow();
        VoicePlayer.getInstance().removeListener(playbackListener);
    }

    public int getTitleHalfLimit() {
        return titleLimit/2;
    }

    public int getDescHalfLimit() {
        return descLimit/2;
    }

    /**
     * Selection is stored on each entity's visible flag rather than in the adapter, so getView
     * just reads the flag.
     */
    class LessonAdapter extends BaseAdapter {

        List<LessonEntity> lessons;

        private LessonAdapter() {}

        public void setLessons(List<LessonEntity> lessons) {
            this.lessons = lessons;
            notifyDataSetChanged();
        }

        /**
         * Compares ids and checks every matching entry while unchecking all others. It returns
         * whether anything matched, and the list is redrawn either way.
         */
        public boolean selectLesson(LessonEntity entity) {
            boolean ret = false; //一个也木有选上有可能哦~~
            for (int i=0; i<getCount(); i++) {
                LessonEntity lesson = lessons.get(i);
                if (entity.getId() == lesson.getId()) {
                    lesson.setVisible(true);
                    ret = true;
                } else {
                    lesson.setVisible(false);
                }
            }
            notifyDataSetChanged();
            return ret;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which is what the callers check before the first
            // ItemsEvent arrives.
            return lessons == null ? 0 : lessons.size();
        }

        @Override
        public Object getItem(int position) {
            return lessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row through its holder. New rows are inflated with the
            // application context.
            LessonEntity entity = lessons.get(position);
            LessonViewHolder holder;
            if (convertView == null) {
                holder = new LessonViewHolder();
                convertView = LayoutInflater.from(MentorApplication.getContext()).inflate(R.layout.listitem_chapter_lesson_selecter, null, false);
                holder.lessonNameView = (TextView) convertView.findViewById(R.id.chapter_lesson_name);
                holder.lessonCheckView = (CheckBoxView) convertView.findViewById(R.id.chapter_lesson_check);
                convertView.setTag(holder);
            } else {
                holder = (LessonViewHolder) convertView.getTag();
            }
            holder.lessonNameView.setText(entity.getName());
            if (entity.isVisible()) {
                holder.lessonCheckView.setChecked(true);
            } else {
                holder.lessonCheckView.setChecked(false);
            }
            return convertView;
        }

    }

    public class LessonViewHolder {
        TextView lessonNameView;
        CheckBoxView lessonCheckView;
    }
}
