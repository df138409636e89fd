/*
 * Shows the picker's media grid and turns taps into selection changes. setPhotos swaps in a copy
 * of the list and the source type, which decides whether position 0 is a camera cell, so
 * getItemCount, getItemViewType and onBindViewHolder all shift positions by one when it is there.
 * Each bind reads the checked state from the shared PhotoRepository and attaches listeners that
 * carry this adapter, the photo and its photo-only index; those listeners call back into
 * onClickCheck, which writes to the same repository. The camera cell calls openCamera with
 * pickType and the crop values, so setCameraParams should run before it can be tapped.
 */
package com.obdarex.mentor.adapter;

import android.app.Activity;
import android.content.ContentUris;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.CameraSystemActivity;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.image.imageloader.util.ImageLoaderImageView;
import com.obdarex.mentor.photo.PhotoRepository;
import com.obdarex.mentor.photo.RefreshListener;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.TimeFormatUtils;
import com.obdarex.mentor.view.AppToast;
import com.obdarex.mentor.view.CheckBoxView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the picker: a camera cell first when the list holds images, then one cell per photo or
 * video with its check box. Selection state lives in the PhotoRepository (the picker activity).
 * pickType is the picker's key_type: 1 crops the chosen photo, 2 returns the selection.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * TYPE_CAMERA is returned only for position 0, and only while hasCamera is true.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;

    private Activity activity;
    final PhotoRepository selectionManager;
    private int pickType;
    private RefreshListener selectionListener;
    /**
     * Starts empty so the count works before setPhotos; it is then replaced by a copy, so later
     * edits to the caller's list show only after another setPhotos.
     */
    private List<JyPhoto> photos = new ArrayList<JyPhoto>();
    /**
     * Stays 0 until setPhotos, and 0 is not 3, so an adapter that has not been given photos yet
     * still shows the camera cell as its single item.
     */
    private int sourceType;
    /**
     * The three crop values stay 0 until setCameraParams and are passed to the camera unchanged.
     */
    private int clipShape;
    private int clipWidth;
    private int clipHeight;

    public PhotoGridAdapter(Activity activity, PhotoRepository selectionManager, int pickType) {
        this.activity = activity;
        this.selectionManager = selectionManager;
        this.pickType = pickType;
    }

    /**
     * Crop settings handed to the camera, which crops the photo it takes when pickType is 1.
     */
    public void setCameraParams(int shape, int width, int height) {
        this.clipShape = shape;
        this.clipWidth = width;
        this.clipHeight = height;
    }

    public void setSelectionListener(RefreshListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * sourceType is the list type the photos were queried with: 3 lists only videos, so it gets no
     * camera cell.
     */
    public void setPhotos(List<JyPhoto> photos, int sourceId, String sourceName, int sourceType) {
        this.photos = new ArrayList<JyPhoto>(photos);
        this.sourceType = sourceType;
        notifyDataSetChanged();
    }

    private boolean hasCamera() {
        return sourceType != 3;
    }

    @Override
    public int getItemCount() {
        // Example: 10 photos give 11 items with the camera cell, and 10 when sourceType is 3.
        return photos.size() + (hasCamera() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasCamera() && position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_CAMERA) {
            return new CameraViewHolder(inflater.inflate(R.layout.listitem_photo_grid_camera, parent, false));
        }
        return new ImageViewHolder(inflater.inflate(R.layout.listitem_photo_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CameraViewHolder) {
            return;
        }
        // The position given to the preview counts photos only, as the repository's list does.
        int index = hasCamera() ? position - 1 : position;
        JyPhoto photo = photos.get(index);
        ImageViewHolder holder = (ImageViewHolder) viewHolder;

        ImageDisplayOptions options = new ImageDisplayOptions();
        // Thumbnails are decoded square at a third of the screen width.
        options.exactWidth = options.exactHeight = CommonUtils.getScreenWidth() / 3;
        options.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_338;
        if (photo.getSourceType() == 2) {
            // A video's createTime is its MediaStore id and its updateTime the duration in ms.
            ImageLoadUtil.displayImage2(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    photo.getCreateTime()).toString(), holder.imageView, options);
            holder.durationText.setText(TimeFormatUtils.formatMinuteSecond(photo.getUpdateTime()));
            holder.durationText.setVisibility(View.VISIBLE);
        } else {
            ImageLoadUtil.displayImage2(photo.getLargePicture(), holder.imageView, options);
            holder.durationText.setVisibility(View.GONE);
        }
        // In crop mode a tap chooses the photo, so no check box is shown.
        holder.checkBox.setVisibility(selectionManager.isEditing() ? View.GONE : View.VISIBLE);
        // Read again on every bind because holders are recycled and may still show another photo's
        // state.
        holder.checkBox.setChecked(selectionManager.isSelected(photo));
        // New listeners on every bind, so a recycled holder points at its current photo and index,
        // not at the one it showed before.
        holder.checkBox.setOnClickListener(new PhotoHolderClickListener(this, photo, holder));
        holder.itemView.setOnClickListener(new PhotoClickListener(this, photo, index, holder));
        holder.itemView.setOnLongClickListener(new PhotoLongClickListener(this, photo, index));
    }

    /**
     * Toggles the photo in the selection, with the same limits as the big preview: a video over
     * 50 MB and a selection that is full are refused with a toast. In crop mode the chosen photo
     * is confirmed at once.
     */
    void onClickCheck(JyPhoto photo, CheckBoxView checkBox, View clickedView) {
        // A video the repository already contains is unchecked and answered with the size toast,
        // before any other branch runs.
        if (photo.getSourceType() == 2 && selectionManager.containsPhoto(photo)) {
            checkBox.setChecked(false);
            AppToast.getInstance().showToast(R.string.picture_video_select_size_too_big);
            return;
        }
        // In editing mode the selection is cleared first, so at most the tapped photo stays
        // selected.
        if (selectionManager.isEditing()) {
            selectionManager.clearPhotos();
        }
        if (selectionManager.removePhoto(photo)) {
            checkBox.setChecked(false);
            // The limit in the toast is the repository's count for this media type; type 1 uses
            // the photo text, any other type the video text.
            int limit = selectionManager.getPhotoCount(photo.getSourceType());
            AppToast.getInstance().showToast(activity.getResources().getString(photo.getSourceType() == 1
                    ? R.string.picture_select_too_much : R.string.picture_video_select_too_much, limit));
        } else {
            // The box shows whatever addPhoto reports, then the selection is committed.
            checkBox.setChecked(selectionManager.addPhoto(photo));
            selectionManager.commitSelection();
            // The listener is told only in editing mode, where the choice is final.
            if (selectionListener != null && selectionManager.isEditing()) {
                selectionListener.onRefresh();
            }
        }
    }

    final void openCamera() {
        // The request code equals the camera's type, which PictureActivity.onActivityResult reads
        // as crop (1) or pick (2).
        CameraSystemActivity.start(activity, pickType, pickType, clipShape, clipWidth, clipHeight);
    }

    /**
     * Static, so it holds no reference to the adapter; its views are looked up once per inflated
     * cell.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageLoaderImageView imageView;
        CheckBoxView checkBox;
        TextView durationText;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageLoaderImageView) itemView.findViewById(R.id.photo_grid_image);
            checkBox = (CheckBoxView) itemView.findViewById(R.id.photo_grid_check);
            durationText = (TextView) itemView.findViewById(R.id.photo_grid_duration);
        }
    }

    /**
     * Inner, not static, because onClick needs this adapter's openCamera; it registers itself once
     * when created, so every camera cell opens the camera.
     */
    class CameraViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CameraViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            openCamera();
        }
    }
}
