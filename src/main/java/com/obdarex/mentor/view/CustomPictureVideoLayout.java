/*
 * Shows a video entry as a still preview with a play icon and a duration label, and plays the
 * video on a TextureView when tapped. onFinishInflate binds the child views and sends clicks from
 * the preview and the texture to togglePlayback. setPhoto reads the video's displayed size, stores
 * it on the entry, loads the thumbnail and places the label. The TextureView callbacks keep the
 * Surface and its size in fields that togglePlayback, updateTextureTransform and
 * createDurationParams read. setPhoto has to run before the texture becomes available, because
 * onSurfaceTextureAvailable reads the entry.
 */
package com.obdarex.mentor.view;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.Logger;
import com.obdarex.mentor.util.TimeFormatUtils;

import java.io.IOException;

public class CustomPictureVideoLayout extends FrameLayout implements TextureView.SurfaceTextureListener, View.OnClickListener {

    private TextureView videoTexture;
    private TextView durationText;
    ImageView previewImage;
    ImageView playImage;
    private JyPhoto photo;
    /**
     * Created on the first play, reused through reset() for later plays, and set back to null by
     * releasePlayer.
     */
    private MediaPlayer mediaPlayer;
    public String logTag = "CustomPictureVideoLayout";
    // 视频播放的画面显示
    private Surface surface;
    // 当前画面的宽和高，用于计算缩放比例。
    private int surfaceWidth;
    private int surfaceHeight;

    public CustomPictureVideoLayout(Context context) {
        super(context);

    }

    public CustomPictureVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child lookups run here because the children exist only once the layout XML is
        // inflated; every other method assumes these fields are set.
        videoTexture = (TextureView) findViewById(R.id.video_texture);
        previewImage = (ImageView) findViewById(R.id.preview_img);
        playImage = (ImageView) findViewById(R.id.play_img);
        durationText = (TextView) findViewById(R.id.video_durtion_text);
        videoTexture.setSurfaceTextureListener(this);
        previewImage.setOnClickListener(this);
        videoTexture.setOnClickListener(this);
    }

    public void setPhoto(JyPhoto photo) {
        this.photo = photo;
        // The label shows the entry's getUpdateTime() value formatted as minutes and seconds.
        durationText.setText(TimeFormatUtils.formatMinuteSecond(this.photo.getUpdateTime()));

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The value from getRemark() is the media path; the same path is later handed to the
        // MediaPlayer in togglePlayback.
        mmr.setDataSource(this.photo.getRemark());
        String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // A failure to release is only logged, since the three metadata strings have already been
        // read.
        try {
            mmr.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Width and height are swapped for a quarter-turn rotation so the stored size matches what
        // is shown: rotation 90 with a 1920x1080 stream stores pageNumber 1080 and pageCount 1920.
        // Missing metadata makes these parses throw.
        if (Integer.parseInt(rotation) % 180 == 0) {
            this.photo.setPageNumber(Integer.parseInt(width));
            this.photo.setPageCount(Integer.parseInt(height));
        } else {
            this.photo.setPageNumber(Integer.parseInt(height));
            this.photo.setPageCount(Integer.parseInt(width));
        }

        ImageDisplayOptions options = new ImageDisplayOptions();
        // The thumbnail comes from a MediaStore video content URI whose row id is the entry's
        // getCreateTime() value.
        ImageLoadUtil.displayImage2(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.photo.getCreateTime()).toString(), previewImage,options);

        // The label is placed with the surface size known at this moment;
        // onSurfaceTextureAvailable places it again with the real size.
        layoutDurationText(this.photo.getPageNumber(), this.photo.getPageCount());
    }

    @Override
    public void onClick(View view) {
        togglePlayback();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The SurfaceTexture is wrapped so MediaPlayer.setSurface can draw into it, and its width
        // and height feed the aspect-ratio math in updateTextureTransform and
        // createDurationParams.
        this.surface = new Surface(surface);
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        layoutDurationText(this.photo.getPageNumber(), this.photo.getPageCount());
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Playback is torn down before both surfaces are released. Returning false tells the
        // TextureView not to release the SurfaceTexture itself, since it is released here.
        releasePlayer();
        this.surface.release();
        surface.release();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // This runs for every new frame, so the overlays are hidden once frames arrive during
        // playback and shown again when frames arrive while stopped.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playImage.setVisibility(View.GONE);
            previewImage.setVisibility(View.GONE);
        } else {
            playImage.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.VISIBLE);
        }
    }

    private void togglePlayback() {
        // A tap during playback stops it and brings back the preview and play icons; any other tap
        // starts the video from the beginning.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            playImage.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.VISIBLE);
        } else {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setScreenOnWhilePlaying(true);
            } else {
                // After stop() or an earlier run, the player must be reset() to its idle state
                // before setDataSource is allowed again.
                mediaPlayer.reset();
            }
            // An IOException here ends the toggle without preparing the player.
            try {
                mediaPlayer.setDataSource(photo.getRemark());
                mediaPlayer.setSurface(surface);

            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // Fresh listeners are attached on every play and each one gets this view; prepareAsync
            // returns at once and preparation finishes later on the prepared listener.
            mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
            mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));
            mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
            mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * Fits the video inside the view by shrinking one axis of the texture and centring it.
     * Example: a 1920x1080 video (ratio 1.778) in a 1080x1080 view (ratio 1) gives scaleY =
     * 1/1.778 = 0.5625 and translateY = (1080 - 607.5) / 2 = 236.25, leaving equal bands above and
     * below. Equal ratios keep the identity scale.
     */
    final void updateTextureTransform(int videoWidth, int videoHeight) {
        float videoRatio = videoWidth / (float) videoHeight;
        float viewRatio = surfaceWidth / (float) surfaceHeight;
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float translateX = 0.0f;
        float translateY = 0.0f;

        if (videoRatio > viewRatio) {
            // 根据高度计算缩放比例
            scaleY = viewRatio / videoRatio;
            translateY = (surfaceHeight - surfaceHeight * scaleY) / 2;
        } else if (videoRatio < viewRatio) {
            // 根据宽度计算缩放比例
            scaleX = videoRatio / viewRatio;
            translateX = (surfaceWidth - surfaceWidth * scaleX) / 2;
        }
        Logger.debug(logTag, "translateX == " + translateX + ", translateY == " + translateY);

        Matrix matrix = new Matrix(videoTexture.getMatrix());
        // setScale replaces the matrix contents, and the centring offset is then applied after the
        // scale.
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(translateX, translateY);
        videoTexture.setTransform(matrix);
    }

    /**
     * Repeats the fit math of updateTextureTransform to find the visible video area, then pins the
     * label 5dp inside its bottom-left corner. With side bands (translateX > 0) the label sits at
     * the bottom, 5dp right of the left band. With top and bottom bands it gets a top margin: for
     * surfaceHeight 1080, translateY 236.25 and 3 px per dp that is 1080 - 236.25 - 15 - 54 = 774
     * px, treating the label as 18dp tall. Equal ratios leave plain wrap_content params.
     */
    private FrameLayout.LayoutParams createDurationParams(int videoWidth, int videoHeight) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        float videoRatio = videoWidth / (float) videoHeight;
        float viewRatio = surfaceWidth / (float) surfaceHeight;
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        float translateX = 0.0f;
        float translateY = 0.0f;
        if (videoRatio > viewRatio) {
            // 根据高度计算缩放比例
            scaleY = viewRatio / videoRatio;
            translateY = (surfaceHeight - surfaceHeight * scaleY) / 2;
        } else if (videoRatio < viewRatio) {
            // 根据宽度计算缩放比例
            scaleX = videoRatio / viewRatio;
            translateX = (surfaceWidth - surfaceWidth * scaleX) / 2;
        }
        Logger.debug(logTag, "translateX == " + translateX + ", translateY == " + translateY);

        if (translateX > 0) {
            params.gravity = Gravity.BOTTOM;
            params.leftMargin = (int) (translateX + CommonUtils.dpToPx(getContext(), 5.0F));
            params.bottomMargin = CommonUtils.dpToPx(getContext(), 5.0F);
        }

        if (translateY > 0) {
            params.topMargin = (int) (surfaceHeight - translateY
                    - CommonUtils.dpToPx(getContext(), 5.0F) - CommonUtils.dpToPx(getContext(), 18.0F));
            params.leftMargin = CommonUtils.dpToPx(getContext(), 5.0F);
        }
        return params;
    }

    /**
     * Shows the overlays again and discards the player; setting the field to null makes the next
     * togglePlayback build a new one.
     */
    public void releasePlayer() {
        playImage.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.VISIBLE);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Both callers pass the stored pageNumber and pageCount as the video width and height.
     */
    private void layoutDurationText(int videoWidth, int videoHeight) {
        FrameLayout.LayoutParams params = createDurationParams(videoWidth, videoHeight);
        durationText.setLayoutParams(params);
        durationText.setVisibility(VISIBLE);
    }
}
