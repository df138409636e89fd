/*
 * Renders one media cell of a chapter (an image, a video thumbnail or an audio cover) and reacts
 * to taps and to audio playback. bindData resets the image view, detaches this view from the
 * shared AudioPlayer, and then fills the overlay according to the item type. Only the audio case
 * attaches the view again as a player listener, so onStateChanged and onPlayError can swap the
 * pause/play icon and the time text for this cell's URL. setImageSize should be called before
 * bindData, because the load size is read at bind time. setChapterItem must be called before any
 * tap, because onClick reads the chapter's author, fee and buy data from it.
 */
package com.obdarex.mentor.view.chapter.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.ChapterDetailActivity;
import com.obdarex.mentor.activity.PhotoViewActivity;
import com.obdarex.mentor.login.LoginUtils;
import com.obdarex.mentor.core.data.account.AccountManager;
import com.obdarex.mentor.core.http.entity.chapter.AudioEntity;
import com.obdarex.mentor.core.http.entity.chapter.ChapterItem;
import com.obdarex.mentor.core.http.entity.chapter.MediaCellEntity;
import com.obdarex.mentor.core.http.entity.chapter.VideoEntity;
import com.obdarex.mentor.audio.AudioPlayer;
import com.obdarex.mentor.audio.PlayerListener;
import com.obdarex.mentor.utils.DateUtils;
import com.obdarex.mentor.utils.LogUtils;
import com.obdarex.mentor.utils.DurationFormatUtils;
import com.obdarex.mentor.utils.ToastUtils;
import com.obdarex.mentor.utils.ResourceUtils;
import com.obdarex.mentor.image.imageloader.util.ImageLoaderImageView;
import com.obdarex.mentor.image.imageloader.util.ImageLoadOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoader;
import com.obdarex.mentor.view.chapter.ChapterBaseItemLayout;

public class ChapterMediaCellLayout extends ChapterBaseItemLayout implements View.OnClickListener, PlayerListener{
    private ImageView imageView;
    private View maskView;
    private ImageView playButtonView;
    private TextView durationView;
    /**
     * This is the square pixel size requested from the image loader for every media type. It
     * defaults to 0 and is only read during bindData, so changing it needs a rebind.
     */
    private int imageSize = 0;
    /**
     * This is the chapter that owns the cell: onClick uses it for the author, fee and buy checks
     * and for the image list, while item is the single media entity being shown.
     */
    private ChapterItem chapterItem;

    private enum PlayState {
        INIT,
        PLAYING,
        PAUSE
    }
    private PlayState playState;


    public ChapterMediaCellLayout(Context context) {
        super(context);
    }

    public ChapterMediaCellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterMediaCellLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setChapterItem(ChapterItem chapterItem) {
        this.chapterItem = chapterItem;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView)this.findViewById(R.id.chapter_mediacell_image);
        maskView = this.findViewById(R.id.chapter_mediacell_image_mask);
        playButtonView = (ImageView) this.findViewById(R.id.chapter_mediacell_middlebutton);
        durationView = (TextView)this.findViewById(R.id.chapter_mediacell_text);
        // The placeholder is set as the background, so it sits behind whatever image the loader
        // later draws.
        imageView.setBackgroundResource(R.drawable.i_zanweifu_tupian88);
    }

    @Override
    public void bindData() {
        super.bindData();
        ((ImageLoaderImageView)imageView).reset();
        // Removing the listener first means a recycled cell that now shows an image or video stops
        // getting player callbacks meant for its previous audio; the audio case adds it back.
        AudioPlayer.getInstance().removeListener(this);
        this.setOnClickListener(this);
        // 2 = image, 3 = video, 4 = audio
        switch (item.getItemType()) {
            case 2:
                MediaCellEntity mediaCellEntity = (MediaCellEntity)item;
                ImageLoadOptions options = new ImageLoadOptions();
                options.width = options.height = imageSize;
                options.displayMode = 1;
                ImageLoader.display(mediaCellEntity.getImageUrl(), imageView, options);
                // A cell showing several images reuses the play-button slot for an image icon and
                // the duration slot for the count, so 5 images shows "+5". A single image hides
                // all three overlay views.
                if(mediaCellEntity.getImageCount() > 1) {
                    maskView.setVisibility(View.VISIBLE);
                    playButtonView.setVisibility(View.VISIBLE);
                    durationView.setVisibility(View.VISIBLE);
                    playButtonView.setImageResource(R.mipmap.b_feed_tupian56);
                    durationView.setText("+" + mediaCellEntity.getImageCount());
                } else {
                    maskView.setVisibility(View.GONE);
                    playButtonView.setVisibility(View.GONE);
                    durationView.setVisibility(View.GONE);
                }
                break;
            case 3:
                // Video cells always show the overlay with the formatted duration; the player's
                // state is never consulted for them.
                maskView.setVisibility(View.VISIBLE);
                playButtonView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);

                VideoEntity videoEntity = (VideoEntity)item;
                options = new ImageLoadOptions();
                options.width = options.height = imageSize;
                ImageLoader.display(videoEntity.getThumbnailUrl(), imageView, options);
                playButtonView.setImageResource(R.mipmap.b_feed_shipin56);
                durationView.setText(String.valueOf(DateUtils.formatDuration(videoEntity.getDuration())));
                break;
            case 4:
                maskView.setVisibility(View.VISIBLE);
                playButtonView.setVisibility(View.VISIBLE);
                durationView.setVisibility(View.VISIBLE);

                AudioEntity audioEntity = (AudioEntity)item;
                options = new ImageLoadOptions();
                String url = audioEntity.getCoverUrl();
                // An audio entry without its own cover falls back to the chapter's cover URL, so
                // item.getChapter() must be non-null in that case.
                if(TextUtils.isEmpty(url)) {
                    url = item.getChapter().getCoverUrl();
                }
                options.width = options.height = imageSize;
                ImageLoader.display(url, imageView, options);
                // Added on every audio bind. It is removed at the start of each bind, and in
                // onDestroy while item is an AudioEntity.
                AudioPlayer.getInstance().addListener(this);
                // The pause icon and remaining time are shown only when the player's current URL
                // is this cell's audio and it is playing. The remaining seconds are multiplied by
                // 1000 before formatting, so 42 is passed as 42000. A paused match looks the same
                // as a cell that does not match.
                if(TextUtils.equals(AudioPlayer.getInstance().getCurrentUrl(), audioEntity.getAudioUrl())) {
                    if(AudioPlayer.getInstance().isPlaying()) {
                        int length = AudioPlayer.getInstance().getRemainingSeconds();
                        durationView.setText(DurationFormatUtils.format(length * 1000));
                        playButtonView.setImageResource(R.mipmap.b_zanting_64);
                    } else {
                        durationView.setText(DurationFormatUtils.format(audioEntity.getDuration()));
                        playButtonView.setImageResource(R.mipmap.b_feed_yuyin56);
                    }
                } else {
                    durationView.setText(DurationFormatUtils.format(audioEntity.getDuration()));
                    playButtonView.setImageResource(R.mipmap.b_feed_yuyin56);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if(!ResourceUtils.isNetworkAvailable()) {
            ToastUtils.show(ResourceUtils.getString(R.string.error_neterror));
            return;
        }
        // The outer test selects non-authors whose chapter is neither feeType 1 nor buyState 0.
        // For them the detail screen opens only if checkLogin passes.
        if(!TextUtils.equals(chapterItem.getAuthorId(), AccountManager.getInstance().getUserId()) && chapterItem.getFeeType() != 1
                && chapterItem.getBuyState() != 0) {
            if(chapterItem.getFeeType() == 1) {
                ChapterDetailActivity.start(context, chapterItem.getChapterId());
            } else if(LoginUtils.checkLogin(context)) {
                ChapterDetailActivity.start(context, chapterItem.getChapterId());
            }
        } else {
            // Authors, and viewers of free or bought chapters, get direct access. Audio and video
            // cells open the chapter detail; any other item type is cast to MediaCellEntity and
            // opens the photo viewer at its index in chapterItem.getImages(), and that index is -1
            // if the entity is not in the list.
            if(item.getItemType() == 4) {
                ChapterDetailActivity.start(context, chapterItem.getChapterId());
            } else if (item.getItemType() == 3) {
                ChapterDetailActivity.start(context, chapterItem.getChapterId());
            } else {
                MediaCellEntity mediaCellEntity = (MediaCellEntity)item;
                PhotoViewActivity.start(context, chapterItem.getImages(), chapterItem.getImages().indexOf(mediaCellEntity));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only audio cells are detached here, because only the audio bind path adds the listener.
        if(item instanceof AudioEntity) {
            AudioPlayer.getInstance().removeListener(this);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onStateChanged(String sound, int state, long remainingTime) {
        // The player reports every sound it handles, so each callback is matched against this
        // cell's audio URL, and non-audio items ignore them all.
        LogUtils.d(tag, "stateChanged playSound:" + sound  + ",state:" + state + ",remainingTime:" + remainingTime);
        if(item instanceof AudioEntity) {
            AudioEntity audioEntity = (AudioEntity)item;
            if(TextUtils.equals(audioEntity.getAudioUrl(), sound)) {
                // states 11 and 9 mean the sound is still running
                if(11 == state || 9 == state) {
                    playButtonView.setImageResource(R.mipmap.b_zanting_64);
                    durationView.setText(DurationFormatUtils.format(remainingTime * 1000));
                } else {
                    // Any other state puts the cell back to the play icon and the entity's full
                    // duration, the same look as an idle bind.
                    playButtonView.setImageResource(R.mipmap.b_feed_yuyin56);
                    playState = PlayState.INIT;
                    durationView.setText(DurationFormatUtils.format(audioEntity.getDuration()));
                }
            }
        }
    }

    @Override
    public void onPlayStart(String sound, int duration) {

    }

    @Override
    public void onPlayError(String sound, int error) {
        // An error for this cell's URL resets the icon, the state and the text in the same way as
        // a non-running state change.
        LogUtils.d(tag, "stateerror playSound:" + sound  + ",error:" + error);
        if(item instanceof AudioEntity) {
            AudioEntity audioEntity = (AudioEntity)item;
            if(TextUtils.equals(audioEntity.getAudioUrl(), sound)) {
                playButtonView.setImageResource(R.mipmap.b_feed_yuyin56);
                playState = PlayState.INIT;
                durationView.setText(DurationFormatUtils.format(audioEntity.getDuration()));
            }
        }
    }
}
