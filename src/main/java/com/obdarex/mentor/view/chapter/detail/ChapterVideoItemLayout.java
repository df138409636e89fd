/*
 * Binds a video entry of a chapter and opens it for playback. Binding sizes the cover to the
 * parsed image aspect ratio, loads the cover and shows duration and file size. A tap on the cover
 * or play button checks connectivity: with no network it shows a toast, on wifi it plays at once,
 * and on any other network it asks first through a two-button dialog whose continue handler calls
 * playVideo.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.VideoPlayActivity;
import com.obdarex.mentor.core.http.entity.mentor.VideoItem;
import com.obdarex.mentor.fragment.VideoPlayFragmentExo;
import com.obdarex.mentor.image.imageloader.util.BitmapUtil;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.TimeFormatUtils;
import com.obdarex.mentor.util.FileSizeUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.TwoButtonDialog;
import com.obdarex.sdk.network.NetworkUtil;

public class ChapterVideoItemLayout extends ChapterDetailBaseItemLayout implements View.OnClickListener{
    private ImageView coverImage;
    private ImageView playButton;
    private TextView descriptionText;
    private TextView sizeText;
    /**
     * Set on each bind; playVideo reads it, so a tap must come after onBindData.
     */
    private VideoItem videoEntity;
    /**
     * Screen width minus 30dp, the width the cover height is scaled against.
     */
    private int videoWidth;

    public ChapterVideoItemLayout(Context context) {
        super(context);
    }

    public ChapterVideoItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterVideoItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        coverImage = (ImageView) findViewById(R.id.chapter_detail_media_video_image);
        playButton = (ImageView) findViewById(R.id.chapter_detail_media_video_button);
        descriptionText = (TextView) findViewById(R.id.chapter_detail_media_video_text);
        sizeText = (TextView) findViewById(R.id.chapter_detail_media_video_size);
        // Both views share this listener and are told apart by id in onClick.
        coverImage.setOnClickListener(this);
        playButton.setOnClickListener(this);

        videoWidth = CommonUtils.getScreenWidth() - CommonUtils.dpToPxApp(30.0F);
    }

    @Override
    public void onBindData() {
        super.onBindData();
        videoEntity = (VideoItem)entity;
        Point point = BitmapUtil.parseSize(videoEntity.getImgSize());
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        // Guard avoids division by zero; with a zero width the previous height is kept. E.g. width
        // 1000 and a 1280x720 image give 562.
        if (point.x != 0) {
            layoutParams.height = videoWidth * point.y / point.x;
        }
        coverImage.setLayoutParams(layoutParams);

        ImageDisplayOptions options = new ImageDisplayOptions();
        options.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_338;
        ImageLoadUtil.displayImage2(videoEntity.getImgUrl(), coverImage, options);
        descriptionText.setText(TimeFormatUtils.formatClockDuration(videoEntity.getVideoDuration()));
        sizeText.setText(FileSizeUtils.formatFileSize(videoEntity.getVideoSize()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chapter_detail_media_video_image:
            case R.id.chapter_detail_media_video_button:
                // With no network a toast is shown and nothing plays.
                if (!CommonUtils.isNetworkConnectedNow()) {
                    ToastUtils.showToastOfType(R.mipmap.i_shibaibiaoqing64, CommonUtils.getAppString(R.string.tips_toast_no_net_error));
                    break;
                }

                // The network type is compared to the string wifi; any other value goes to the
                // confirmation dialog.
                if (TextUtils.equals("wifi",
                        NetworkUtil.getNetworkType(context))) {
                    playVideo();
                } else {
                    // Both dialog handlers receive this layout; only the continue button calls
                    // playVideo.
                    new TwoButtonDialog.TwoButtonBuilder(context)
                            .setLeftButton(CommonUtils.getAppString(R.string.cancel),
                                    new ChapterVideoCancelListener(ChapterVideoItemLayout.this))
                            .setRightButton(CommonUtils.getAppString(R.string.keep_on),
                                    new ChapterVideoPlayListener(ChapterVideoItemLayout.this))
                            .setMessage(CommonUtils.getAppString(R.string.chapter_not_wifi_video_tips))
                            .create().show();
                }

                break;
            default:
                break;

        }

    }

    /**
     * Package-visible so the dialog play listener can call it; only the video url and cover url
     * are passed to the play activity.
     */
    final void playVideo(){
        VideoPlayFragmentExo.VideoModel videoModel = new VideoPlayFragmentExo.VideoModel();
        videoModel.videoPath = videoEntity.getVideoUrl();
        videoModel.coverUrl = videoEntity.getImgUrl();
        VideoPlayActivity.start(context, videoModel);
    }
}
