/*
 * Runs a media picker that either returns a chosen set of images and videos or, in clip mode,
 * sends one image on to ClipActivity. The static start methods encode the mode, limit and any
 * prior selection in the Intent, and initViews reads them back and shows the grid fragment. The
 * hosted fragments call back through the repository, toggle and refresh interfaces to load rows
 * from MediaStore into photoList, to toggle entries in selectedPhotos, and to open the large-view
 * or folder fragment. pageState records which fragment is on top, so that back presses and the
 * folder button pop the right one.
 */
package com.obdarex.mentor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.entity.JyPhoto;
import com.obdarex.mentor.fragment.PictureBigFragment;
import com.obdarex.mentor.fragment.PictureFolderFragment;
import com.obdarex.mentor.fragment.PictureSmallFragment;
import com.obdarex.mentor.photo.PhotoRepository;
import com.obdarex.mentor.photo.RefreshListener;
import com.obdarex.mentor.photo.ToggleListener;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.sdk.util.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PictureActivity extends QJBaseActivity implements View.OnClickListener, PhotoRepository, ToggleListener, RefreshListener {

    /**
     * Grid fragment created once in initViews and reused by showBucket; it is nulled in onDestroy,
     * so callbacks that use it assume the activity is still alive.
     */
    private PictureSmallFragment smallFragment;

    public TextView sendButton;

    /**
     * Used as the "key_size" default when the caller passes no limit.
     */
    public final int defaultLimit = 9;

    /**
     * Starts at 0 and is set only by showBucket; a nonzero page in the query methods filters
     * MediaStore rows by this bucket.
     */
    private int bucketId;
    private String bucketName;

    public View folderLayout;
    public TextView folderText;
    private View bottomLayout;

    /**
     * Limit for image entries, read from "key_size"; getPhotoCount and removePhoto use it when the
     * source type is typeImage.
     */
    private int maxSelectCount;
    /**
     * Limit for non-image entries; initViews sets it to 1 only when selectMode is not typeImage,
     * so in image-only mode it stays 0 and removePhoto never blocks a video.
     */
    private int fallbackLimit;

    public final int typeImage = 1;
    public final int typeVideo = 2;
    public final int typeCamera = 3;

    /**
     * Read from "key_type"; startClip passes 1 and startPick passes 2, so isEditing() is true only
     * in clip mode.
     */
    public int pickType;// 1 clip; 2 pick;

    //in pick mode, [key_clip_view_shapetype] not in used
    public int clipShape;
    /**
     * Clip view size from the Intent, 0 when absent, forwarded unchanged to ClipActivity by
     * confirmSelection.
     */
    public int clipWidth;
    public int clipHeight;

	/** 已选图片列表 */
    public ArrayList<JyPhoto> selectedPhotos = new ArrayList<JyPhoto>();

    /**
     * Static so the start methods can set it before the Activity exists; initViews copies it into
     * listType and passes it to PictureFolderFragment, so each launch overwrites the previous
     * value.
     */
    private static int selectMode = 1;//Intent 传递的selectMode值

    /**
     * Media filter given to the fragments; showBucket changes it, so it can differ from selectMode
     * after the user picks a folder.
     */
    private static int listType = 1;

    /**
     * pageState saved before the folder fragment is pushed, and restored when that fragment is
     * popped.
     */
    public int lastFolderState = typeImage;

    /**
     * Reuses the type constants as page states: typeImage means the grid is on top, typeVideo
     * means a PictureBigFragment is on the back stack, and typeCamera means the folder fragment is
     * on the back stack.
     */
    public int pageState = typeImage;

    /**
     * Shared result buffer: getPhotoPage clears and refills it, the query methods append to it,
     * and getPhoto indexes into it, so a position is valid only for the most recent load.
     */
    List<JyPhoto> photoList = new ArrayList<JyPhoto>();

    /**
     * 启动选择图像Activity:
     *
     * @param activity
     * @param requestCode 请求code
     * @param surpportType 支持类型 typeImage or typeVideo or typeCamera
     * @param maxSelectCount 最大可选个数
     * @param selectPaths 已选路径
     */
    public static void startPick(Context activity, int requestCode, int maxSelectCount,
                                     ArrayList<JyPhoto> selectPaths, int surpportType) {
        // The mode goes into a static field instead of the Intent, so it must be set before
        // startActivityForResult for initViews to see it.
        selectMode = surpportType;
        Intent intent = new Intent(activity, PictureActivity.class);
        intent.putExtra("key_type", 2);
        intent.putExtra("key_size", maxSelectCount);
        // An empty or null prior selection is left out, and initViews then falls back to an empty
        // list.
        if (selectPaths != null && !selectPaths.isEmpty()) {
            intent.putParcelableArrayListExtra("key_contents", selectPaths);
        }
        ((Activity) activity).startActivityForResult(intent, requestCode);
    }

    /**
     * Clip mode always allows a single image and forces selectMode to image-only, so fallbackLimit
     * stays 0.
     */
    public static void startClip(Context activity, int requestCode, int shapeType, int width, int height) {
        selectMode = 1;
        Intent intent = new Intent(activity, PictureActivity.class);
        intent.putExtra("key_type", 1);
        intent.putExtra("key_size", 1);
        intent.putExtra("key_clip_view_shapetype", shapeType);
        intent.putExtra("key_clip_view_width", width);
        intent.putExtra("key_clip_view_height", height);
        ((Activity) activity).startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as startPick, but the result is delivered to the Fragment's onActivityResult
     * instead of the Activity's.
     */
    public static void startPickForFragment(Fragment context, int requestCode, int maxSelectCount,
                                         ArrayList<JyPhoto> selectPaths, int surpportType) {
        selectMode = surpportType;
        Intent intent = new Intent(context.getActivity(), PictureActivity.class);
        intent.putExtra("key_type", 2);
        intent.putExtra("key_size", maxSelectCount);
        if (selectPaths != null && !selectPaths.isEmpty()) {
            intent.putParcelableArrayListExtra("key_contents", selectPaths);
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant of startClip, with identical extras.
     */
    public static void startClipForFragment(Fragment activity, int requestCode, int shapeType, int width, int height) {
        selectMode = 1;
        Intent intent = new Intent(activity.getActivity(), PictureActivity.class);
        intent.putExtra("key_type", 1);
        intent.putExtra("key_size", 1);
        intent.putExtra("key_clip_view_shapetype", shapeType);
        intent.putExtra("key_clip_view_width", width);
        intent.putExtra("key_clip_view_height", height);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Empties the selection and then refreshes both the send button label and the grid fragment's
     * right action.
     */
    @Override
    public void clearPhotos() {
        if (selectedPhotos != null) {
            selectedPhotos.clear();
        }
        updateSendButton();
        updateSmallFragment();
    }

    @Override
    public void insertPhoto(JyPhoto photo, int pagePosition) {
        // Marks the large-view fragment as being on top, so a later stopEditing pops it and
        // refreshes the grid.
        pageState = typeVideo;
        // pageposition bigfragment 的position 位置从0开始
        PictureBigFragment fragment = PictureBigFragment.newInstance(true, pickType, pagePosition, bucketId, bucketName, listType);
        getSupportFragmentManager().beginTransaction().add(R.id.picture_fragment_content, fragment)
                .addToBackStack(PictureBigFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        folderText.setText(R.string.picture_xiangce);
        updateBottomBar();
    }

    /**
     * Toggles membership by equals(): it removes the photo if it is present and adds it otherwise.
     * It returns true only when the photo was added; a null photo changes nothing and returns
     * false.
     */
    @Override
    public boolean addPhoto(JyPhoto photo) {
        boolean isAdd = false;
        if (photo != null) {
            if (selectedPhotos.contains(photo)) {
                selectedPhotos.remove(photo);
            } else {
                selectedPhotos.add(photo);
                isAdd = true;
            }
        }
        return isAdd;
    }

    @Override
    public boolean isEditing() {
        return pickType == typeImage;
    }

    /**
     * Despite the name, this removes nothing except in one case: it returns true when the per-type
     * limit is already reached and the photo is not selected yet, meaning it may not be added.
     * Example: limit 9 with nine images selected gives true for a new image and false for one
     * already chosen. In clip mode with limit 1, tapping a different image while one is selected
     * clears the selection and returns false, so the caller can add the new one.
     */
    @Override
    public boolean removePhoto(JyPhoto photo) {
        int selectMaxCount = 0;
        boolean result = true;
        if (selectedPhotos != null) {
            if (photo.getSourceType() == typeImage) {
                selectMaxCount = maxSelectCount;
            } else {
                selectMaxCount = fallbackLimit;
            }
            // A limit of 0 (videos in image-only mode) returns true immediately.
            if (selectMaxCount == 0) {
                return result;
            }

            if (!selectedPhotos.isEmpty()) {
                // Only entries with the same source type count against the limit, so images and
                // videos are capped separately.
                List<JyPhoto> trePhotos = new ArrayList<JyPhoto>();
                for (JyPhoto photo1 : selectedPhotos) {
                    if (photo1.getSourceType() == photo.getSourceType()) {
                        trePhotos.add(photo1);
                    }
                }
                if (selectMaxCount <= trePhotos.size()) {//如果满足选图片上限
                    if (trePhotos.size() == 1) {// 当前是最后一个
                        // Outside clip mode, a full single slot blocks only photos that are not
                        // already selected.
                        if (!isEditing()) {//if not in editing mode;
                            return !isSelected(photo);
                        } else {
                            if (!isSelected(photo)) {//未选中时清空已选列表
                                trePhotos.clear();
                                selectedPhotos.clear();
                                return false;
                            }
                        }
                    }
                    if (isSelected(photo)) {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Opens the large view on the first selected entry whose large-picture path matches the
     * photo's; if none matches, position stays 0.
     */
    @Override
    public void updatePhoto(JyPhoto photo) {
        pageState = typeVideo;
        int position = 0;
        for (int i = 0; i < selectedPhotos.size(); i++) {
            if (TextUtils.equals(selectedPhotos.get(i).getLargePicture(), photo.getLargePicture())) {
                position = i;
                break;
            }
        }
        // bigfragment 的position 位置从0开始
        PictureBigFragment fragment = PictureBigFragment.newInstance(false, pickType, position, bucketId, bucketName, listType);
        getSupportFragmentManager().beginTransaction().add(R.id.picture_fragment_content, fragment)
                .addToBackStack(PictureBigFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        updateBottomBar();
    }

    /**
     * Returns the selection limit for a type: maxSelectCount for images and fallbackLimit for
     * anything else.
     */
    @Override
    public int getPhotoCount(int type) {
        int count = 0;
        if (type == typeImage) {
            count = maxSelectCount;
        } else {
            count = fallbackLimit;
        }
        return count;
    }

    /**
     * With nothing selected, the large view is not opened and pageState is left unchanged.
     */
    @Override
    public void startEditing() {
        if (selectedPhotos == null || selectedPhotos.isEmpty()) {
            return;
        }
        pageState = typeVideo;
        // bigfragment 的position 位置从0开始
        PictureBigFragment fragment = PictureBigFragment.newInstance(false, pickType, 0, bucketId, bucketName, listType);
        getSupportFragmentManager().beginTransaction().add(R.id.picture_fragment_content, fragment)
                .addToBackStack(PictureBigFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        updateBottomBar();
    }

    /**
     * Handles back presses by pageState: it pops the large view and refreshes the grid, pops the
     * folder list and restores the saved state, or finishes from the grid.
     */
    @Override
    public void stopEditing() {
        if (pageState == typeVideo) {
            getSupportFragmentManager().popBackStack();
            smallFragment.refresh();
            pageState = typeImage;
            updateBottomBar();
        } else if (pageState == typeCamera) {
            getSupportFragmentManager().popBackStack();
            pageState = lastFolderState;
            updateBottomBar();
        } else {
            finish();
        }
    }

    /**
     * Called when a folder is chosen: it stores the bucket, pops the folder fragment from the back
     * stack, and shows the grid again with the new source and media type.
     */
    public void showBucket(int bucketId, String bucketName, int type) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        listType = type;
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().replace(R.id.picture_fragment_content, smallFragment, PictureSmallFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        smallFragment.setSource(this.bucketId, this.bucketName, type);
        pageState = typeImage;
        updateBottomBar();
    }

    /**
     * Load photo List
     *
     * @param page: 0 loads all media, otherwise only the current bucket
     * @param type: 1 images, 2 images and videos, otherwise videos
     * @return the loaded list
     */
    @Override
    public List<JyPhoto> getPhotoPage(int page, int type) {
        // The clear must happen first, because both query methods append to the shared list.
        photoList.clear();
        // Type 2 loads both images and videos, then re-sorts the merged list by time descending,
        // since each query is ordered on its own.
        if (type == typeVideo) {
            queryImages(page);
            queryVideos(page);
            Collections.sort(photoList, JyPhoto.SORT_BY_TIME_DESC);
        } else if (type == typeImage) {
            queryImages(page);
        } else {
            queryVideos(page);
        }
        return photoList;
    }

    /**
     * Builds a selection of the form "size>0 AND (mime_type=? OR mime_type=?)", with one
     * placeholder per entry of mimeType2. A nonzero page also adds a bucket filter. It appends a
     * JyPhoto for each row whose file still exists on disk.
     */
    private void queryVideos(int imagePage) {
        StringBuilder select = new StringBuilder();
        // select video which file size >0 && supported mime type
        select.append(MediaStore.Video.VideoColumns.SIZE + ">0 ");
        String[] mimeType2 = new String[]{"audio/mp4", "video/mp4"};
        // and (mime_type=? or mime_type=?...)
        select.append(" AND (");
        select.append(MediaStore.Video.VideoColumns.MIME_TYPE).append("=?");
        // Starts at 1 because the first placeholder is written before the loop; only later entries
        // get an " OR ".
        for (int i = 1; i < mimeType2.length; ++i) {
            select.append(" OR ");
            select.append(MediaStore.Video.VideoColumns.MIME_TYPE).append("=?");
        }
        select.append(")");

        String[] projections = new String[]{MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.WIDTH,
                MediaStore.Video.VideoColumns.HEIGHT,
                MediaStore.Video.VideoColumns.LATITUDE,
                MediaStore.Video.VideoColumns.RESOLUTION,
                MediaStore.Video.VideoColumns.DATE_ADDED,
                MediaStore.Video.VideoColumns.MIME_TYPE,
                MediaStore.Video.VideoColumns.LONGITUDE};

        Cursor videoCursor;
        if (imagePage == 0) {
            videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projections, select.toString(), mimeType2, MediaStore.Video.VideoColumns.DATE_ADDED + " desc");
        } else {
            // bucketId is written straight into the selection text because the argument array only
            // holds the mime types.
            select.append(" AND ").append(MediaStore.Video.Media.BUCKET_ID + "=" + bucketId);
            videoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projections, select.toString(), mimeType2, MediaStore.Video.VideoColumns.DATE_ADDED + " desc");
        }

        try {
            if (videoCursor != null) {
                if (videoCursor.getCount() > 0) {
                    videoCursor.moveToFirst();
                    while (!videoCursor.isAfterLast()) {
                        String path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                        if (FileUtils.exists(path)) {//文件存在
                            long id = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media._ID));
                            double lon = videoCursor.getDouble(videoCursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE));
                            double lat = videoCursor.getDouble(videoCursor.getColumnIndex(MediaStore.Video.Media.LATITUDE));
                            int width = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                            int height = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                            String mimetype = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                            // When width or height is 0, it falls back to the resolution column;
                            // for example "1280x720" splits into width 1280 and height 720. If
                            // parsing fails, the values already read are kept.
                            if (width == 0 || height == 0) {
                                String resolution = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
                                if (resolution != null && resolution.contains("x")) {
                                    String tmp[] = resolution.split("x");
                                    try {
                                        width = Integer.valueOf(tmp[0]);
                                        height = Integer.valueOf(tmp[1]);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            long time = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                            long duration = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                            long size = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                            JyPhoto photo = new JyPhoto();
                            // A coordinate of exactly 0 is treated as absent and not copied.
                            if (lon != 0) {
                                photo.setPictureLad(lon);
                            }
                            if (lat != 0) {
                                photo.setPictureLat(lat);
                            }
                            photo.setCreateTime(id);
                            photo.setSortTime(time);
                            // Video metadata goes into the setters exactly as the rest of this
                            // class reads it; for example, containsPhoto reads the size back
                            // through getUploadTime.
                            photo.setPageNumber(width);
                            photo.setPageCount(height);
                            photo.setRemark(path);
                            photo.setPhotoUrl(mimetype);
                            photo.setUpdateTime(duration);
                            photo.setUploadTime(size);
                            photo.setPictureWidth(bucketId);
                            photo.setThumbnail(bucketName);
                            photo.setSourceType(typeVideo);//VIDEO Media Type
                            photoList.add(photo);
                        }
                        videoCursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (videoCursor != null) {
                videoCursor.close();
            }
        }
    }

    /**
     * The selection has five mime-type placeholders followed by "size>?", so mimeType supplies six
     * arguments in that order, with the last one, "0", used for the size check.
     */
    private void queryImages(int imagePage) {
        StringBuilder select = new StringBuilder();
        select.append("(");
        select.append(MediaStore.Images.ImageColumns.MIME_TYPE).append("=? OR ");
        select.append(MediaStore.Images.ImageColumns.MIME_TYPE).append("=? OR ");
        select.append(MediaStore.Images.ImageColumns.MIME_TYPE).append("=? OR ");
        select.append(MediaStore.Images.ImageColumns.MIME_TYPE).append("=? OR ");
        select.append(MediaStore.Images.ImageColumns.MIME_TYPE).append("=? ");
        select.append(") AND ");
        select.append(MediaStore.Images.Media.SIZE).append(">? ");//filter out empty files
        String[] mimeType = new String[]{"image/jpeg", "image/jpg", "image/png", "image/bmp", "image/gif", "0"};
        String[] projections = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.ORIENTATION,};
        Cursor imageCursor;
        if (imagePage == 0) {
            imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projections, select.toString(), mimeType, MediaStore.Images.Media.DATE_ADDED + " desc");
        } else {
            // Same bucket restriction as in queryVideos, added only when the page is not 0.
            select.append(" AND ").append(MediaStore.Images.Media.BUCKET_ID + "=" + bucketId);
            imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projections, select.toString(), mimeType, MediaStore.Images.Media.DATE_ADDED + " desc");
        }
        try {
            if (imageCursor != null) {
                if (imageCursor.getCount() > 0) {
                    imageCursor.moveToFirst();
                    while (!imageCursor.isAfterLast()) {
                        String path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        if (FileUtils.exists(path)) {//文件存在
                            long id = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                            double lon = imageCursor.getDouble(imageCursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                            double lat = imageCursor.getDouble(imageCursor.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                            long time = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                            String orientation = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                            String mimetype = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                            JyPhoto photo = new JyPhoto();
                            if (!TextUtils.isEmpty(path)) {
                                photo.setLargePicture(path);
                            }
                            if (lon != 0) {
                                photo.setPictureLad(lon);
                            }
                            if (lat != 0) {
                                photo.setPictureLat(lat);
                            }
                            photo.setCreateTime(id);
                            photo.setSortTime(time);
                            photo.setOrientation(orientation);
                            photo.setPhotoUrl(mimetype);
                            photo.setPictureWidth(bucketId);
                            photo.setThumbnail(bucketName);
                            // Each image gets the same index of 1 and the typeImage source type;
                            // removePhoto and getPhotoCount rely on that type to pick the limit.
                            photo.setPictureIndex(1);
                            photo.setSourceType(typeImage);//Image Media Type
                            photoList.add(photo);
                        }
                        imageCursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (imageCursor != null) {
                imageCursor.close();
            }
        }
    }

    /**
     * An index outside photoList returns a new empty JyPhoto instead of throwing.
     */
    @Override
    public JyPhoto getPhoto(int current) {
        JyPhoto photo = new JyPhoto();
        if (!photoList.isEmpty() && photoList.size() > current) {
            photo = photoList.get(current);
        }
        return photo;
    }

    @Override
    public ArrayList<JyPhoto> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * True when the stored size exceeds 50 × 1024 × 1024 = 52,428,800 bytes; queryVideos stores
     * the file size there through setUploadTime.
     */
    @Override
    public boolean containsPhoto(JyPhoto photo) {
        return photo.getUploadTime() > 50 * (1024 * 1024);
    }

    /**
     * With three photos selected, for example, the label becomes the picture_select text followed
     * by "(3)", and the button is enabled; with none selected it is disabled and shown in the c_8
     * colour.
     */
    private void updateSendButton() {
        if (sendButton != null) {
            if (selectedPhotos.size() == 0) {
                sendButton.setEnabled(false);
                sendButton.setTextColor(CommonUtils.getAppColor(R.color.c_8));
                sendButton.setText(CommonUtils.getAppString(R.string.picture_select));
            } else {
                sendButton.setEnabled(true);
                sendButton.setTextColor(CommonUtils.getAppColor(R.color.c_4));
                sendButton.setText(CommonUtils.getAppString(R.string.picture_select) + "(" + selectedPhotos.size() + ")");
            }
        }
    }

    private void updateSmallFragment() {
        if (smallFragment != null) {
            if (selectedPhotos.size() == 0) {
                smallFragment.setRightEnabled(false);
            } else {
                smallFragment.setRightEnabled(true);
            }
        }
    }

    @Override
    public void commitSelection() {
        updateSendButton();
        updateSmallFragment();
    }

    @Override
    public boolean isSelected(JyPhoto photo) {
        return selectedPhotos.contains(photo);
    }

    /**
     * Runs only for RESULT_OK with a non-empty "key_contents" list; otherwise the picker stays
     * open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<JyPhoto> photos = data.getParcelableArrayListExtra("key_contents");
            if (photos != null && !photos.isEmpty()) {
                // Request code 1 keeps only the first returned photo as the whole selection.
                if (requestCode == 1) {//Clip;
                    selectedPhotos.clear();
                    selectedPhotos.add(photos.get(0));
                } else if (requestCode == 2) {//Pick;
                    // Request code 2 replaces the selection with the returned list, plus the first
                    // video that was already selected, if there is one.
                    JyPhoto photo = null;
                    for (JyPhoto phone : selectedPhotos) {
                        if (phone.getSourceType() == typeVideo) {//find Video ;
                            photo = phone;
                            break;
                        }
                    }
                    if (photo != null) {
                        photos.add(photo);
                    }
                    selectedPhotos.clear();
                    selectedPhotos.addAll(photos);
                }
                // Puts the final selection on this Activity's own Intent and returns it as the
                // result before finishing.
                Intent intent = getIntent();
                intent.putParcelableArrayListExtra("key_contents", selectedPhotos);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_picture);
        pickType = getIntent().getIntExtra("key_type", typeImage);
        // May be null when the caller passed no prior selection, which is why it is replaced with
        // an empty list below, before any method reads it.
        selectedPhotos = getIntent().getParcelableArrayListExtra("key_contents");
        maxSelectCount = getIntent().getIntExtra("key_size", defaultLimit);
        if (selectMode != typeImage) {
            fallbackLimit = 1;
        }
        listType = selectMode;
        clipShape = getIntent().getIntExtra("key_clip_view_shapetype", 1);
        clipWidth = getIntent().getIntExtra("key_clip_view_width", 0);
        clipHeight = getIntent().getIntExtra("key_clip_view_height", 0);
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<JyPhoto>();
        }
        // The grid starts with bucketId 0 and an empty name, that is, before any folder has been
        // chosen.
        smallFragment = PictureSmallFragment.newInstance(pickType, bucketId, "", listType);
        pageState = typeImage;
        getSupportFragmentManager().beginTransaction().replace(R.id.picture_fragment_content, smallFragment, PictureSmallFragment.class.getSimpleName())
                .commitAllowingStateLoss();
        sendButton = (TextView) findViewById(R.id.picture_send);
        updateSendButton();
        if (isEditing()) {
        }

        // These views must be found before updateBottomBar, which uses folderLayout and
        // bottomLayout; initListeners also depends on them.
        folderLayout = findViewById(R.id.picture_forder_layout);
        folderText = (TextView) findViewById(R.id.picture_forder);
        bottomLayout = findViewById(R.id.picture_bottomlayout);
        updateBottomBar();
    }

    @Override
    protected void initListeners() {
        folderLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onBackPressed() {
        stopEditing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picture_forder_layout:
                // The folder button acts as a toggle: when the folder list is showing it pops that
                // list, and otherwise it pushes a new one and saves the current pageState.
                if (pageState == typeCamera) {
                    getSupportFragmentManager().popBackStack();
                    pageState = lastFolderState;
                } else {
                    PictureFolderFragment folderFragment = PictureFolderFragment.newInstance(selectMode);
                    getSupportFragmentManager().beginTransaction().add(R.id.picture_fragment_content, folderFragment)
                            .addToBackStack(PictureFolderFragment.class.getSimpleName())
                            .commitAllowingStateLoss();
                    lastFolderState = pageState;
                    pageState = typeCamera;
                }
                updateBottomBar();
                break;
            case R.id.picture_send:
                confirmSelection();
                break;
            default:
                break;
        }
    }

    private void updateBottomBar() {
        if (pageState == typeVideo) {//大图预览时隐藏文件夹入口
            bottomLayout.setBackgroundColor(CommonUtils.getAppColor(R.color.c19));
            folderLayout.setVisibility(View.INVISIBLE);
        } else if (pageState == typeCamera) {
            folderLayout.setVisibility(View.VISIBLE);
        } else if (pageState == typeImage) {
            bottomLayout.setBackgroundColor(CommonUtils.getAppColor(R.color.c_4));
            folderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In clip mode (pickType 1) it opens ClipActivity on the first selected photo and its
     * orientation. In pick mode (pickType 2) it returns the whole selection at once. An empty
     * selection does nothing.
     */
    private void confirmSelection() {
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            if (pickType == typeImage) {
                ClipActivity.start(this, pickType, selectedPhotos.get(0).getLargePicture(), typeImage,
                        selectedPhotos.get(0).getOrientationDegrees(),
                        clipShape, clipWidth, clipHeight);
            } else if (pickType == typeVideo) {
                Intent data = getIntent();
                data.putParcelableArrayListExtra("key_contents", selectedPhotos);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onRefresh() {
        confirmSelection();
    }

    @Override
    public void onToggled(boolean isBigPicture) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        smallFragment = null;
    }
}
