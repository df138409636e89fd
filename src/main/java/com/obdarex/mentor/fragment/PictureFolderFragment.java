/*
 * Builds the list of media folders for a picture picker from the device's MediaStore.
 * loadImageFolders queries external images grouped by bucket and appends one entry per bucket.
 * loadVideoFolders adds entries for videos at the front of the same shared folders list.
 * getSortedFolders then reorders that list so camera folders come first. Loading starts from
 * initData only when external storage is mounted, by posting a loader to a handler. onAttach needs
 * a host that is both a PictureActivity and a PhotoRepository, and reads the media type passed to
 * newInstance.
 */
package com.obdarex.mentor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.PictureActivity;
import com.obdarex.mentor.adapter.ImageFolderAdapter;
import com.obdarex.mentor.entity.SectionInfo;
import com.obdarex.mentor.photo.PhotoRepository;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PictureFolderFragment extends QJBaseFragment {
    PictureActivity activity;
    ImageFolderAdapter adapter;
    int mediaType;
    /**
     * Filled by both load methods and never cleared here, so another load appends to what is
     * already present, except where SectionInfo.equals finds a match.
     */
    List<SectionInfo> folders = new ArrayList<SectionInfo>();
    ListView folderListView;
    @SuppressLint("HandlerLeak")
    Handler handler =new PictureFolderHandler(this);
    private PhotoRepository listener;

    /**
     * Stores the media type under "key_type". onAttach reads the arguments unconditionally, so
     * this factory is the way to create the fragment.
     */
    public static PictureFolderFragment newInstance(int type) {
        PictureFolderFragment fragment = new PictureFolderFragment();
        Bundle args = new Bundle();
        args.putInt("key_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context act) {
        super.onAttach(act);
        // super.onAttach must run first because it assigns hostActivity. Both casts throw
        // ClassCastException if the host lacks the type.
        activity = (PictureActivity) hostActivity;
        listener = (PhotoRepository) act;
        mediaType = getArguments().getInt("key_type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_folder;
    }

    @Override
    protected void initViews(View view) {
        view.setOnTouchListener(new PictureFolderTouchListener(this));
        folderListView = (ListView) view.findViewById(R.id.picture_folder_mainlist);
        folderListView.setOnItemClickListener(new PictureFolderItemClickListener(this));
        folderListView.setOnScrollListener(new PictureFolderScrollListener(this));
    }

    @Override
    protected void initListeners(View view) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without mounted external storage nothing is loaded and the folder list stays empty.
        if (android.text.TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            // A Handler built with no arguments uses the current thread's looper, so the loader
            // runs as a later message instead of inside this call.
            new Handler().post(new PictureFolderLoader(this));
        }
    }

    /**
     * Each row of the grouped query is one bucket. Its id becomes the section index and its name
     * the title. The row's image id and file path go into page count and subtitle, the raw
     * orientation string into the cover URL, and count(*) into the total count. Any exception is
     * printed and keeps whatever entries were added before it.
     */
    final void loadImageFolders() {
        Cursor cursor = null;
        try {
            String[] projection = {
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.ORIENTATION,
                    "count(*)"
            };
            // the selection closes the provider's own parenthesis so a group by clause can be appended
            StringBuilder buff = new StringBuilder();
            // Five MIME types are ORed together, and the size must exceed the last argument, "0",
            // so zero-byte entries are dropped. selectionArgs fills the six placeholders in order.
            buff.append(MediaStore.Images.Media.MIME_TYPE).append("=? OR ")
                    .append(MediaStore.Images.Media.MIME_TYPE).append("=? OR ")
                    .append(MediaStore.Images.Media.MIME_TYPE).append("=? OR ")
                    .append(MediaStore.Images.Media.MIME_TYPE).append("=? OR ")
                    .append(MediaStore.Images.Media.MIME_TYPE).append("=? ) AND ")
                    .append(MediaStore.Images.Media.SIZE).append(">? ")
                    .append(" group by (").append(MediaStore.Images.Media.BUCKET_ID);
            String[] selectionArgs = new String[]{"image/jpeg", "image/jpg", "image/png", "image/bmp", "image/gif", "0"};
            // The sort order MAX(datetaken) DESC is an aggregate over each group, so the bucket
            // holding the most recently taken image comes first.
            cursor = hostActivity.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, buff.toString(), selectionArgs, "MAX(datetaken) DESC"
            );
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int id_bucket = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    String name_bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    int img_id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String img_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    final String orientation = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION));
                    Logger.d(tag, "orientation:" + orientation);
                    SectionInfo info = new SectionInfo();
                    info.setProgress(1);
                    info.setStatus(1);
                    info.setSectionIndex(id_bucket);
                    info.setTitle(name_bucket);
                    info.setPageCount(img_id);
                    // Index 5 is the count(*) column, the sixth entry of projection, giving the
                    // number of matching images in this bucket.
                    info.setTotalCount(cursor.getInt(5));
                    info.setSubtitle(img_path);
                    info.setCoverUrl(orientation);
                    // Whether an entry counts as a duplicate is decided by SectionInfo.equals.
                    if (!folders.contains(info)) {
                        folders.add(info);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Queries videos of the two listed MIME types with a size above zero, taking the id, path and
     * count(*). With count(*) and no grouping the query aggregates, so the total lands in column
     * 2. Every entry gets the fixed "all videos" title and section index 0, and is inserted at
     * index 0 ahead of the image folders. Progress and status are set to 3, where image entries
     * use 1.
     */
    final void loadVideoFolders() {
        Cursor cursor = null;
        try {
            final StringBuilder buff = new StringBuilder();
            buff.append(MediaStore.Video.Media.SIZE).append(">0 ")
                    .append(" AND (")
                    .append(MediaStore.Video.Media.MIME_TYPE).append("=? OR ")
                    .append(MediaStore.Video.Media.MIME_TYPE).append("=?)");
            final String[] selectionArgs = new String[]{"audio/mp4", "video/mp4"};
            final String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, "count(*)"};
            cursor = hostActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    buff.toString(), selectionArgs, MediaStore.Video.Media.DATE_ADDED + " desc");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The id is read through the Images constant; the Images and Video _ID
                    // constants name the same "_id" column.
                    int img_id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    final String img_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    SectionInfo info = new SectionInfo();
                    info.setProgress(3);
                    info.setStatus(3);
                    info.setSectionIndex(0);
                    info.setTitle(CommonUtils.getAppString(R.string.picture_all_video));
                    info.setPageCount(img_id);
                    info.setTotalCount(cursor.getInt(2));
                    info.setSubtitle(img_path);
                    if (!folders.contains(info)) {
                        folders.add(0, info);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Folders whose upper-cased title contains DCIM or CAMERA are each inserted at index 0, so
     * they come first in reverse of their order in folders; all others keep their order behind
     * them. For folders [Camera, Downloads, DCIM] the result is [DCIM, Camera, Downloads]. The
     * folders list itself is not changed.
     */
    @SuppressLint("DefaultLocale")
    final List<SectionInfo> getSortedFolders() {
        final List<SectionInfo> result = new ArrayList<SectionInfo>();
        for (int i = 0; i < this.folders.size(); i++) {
            String title = folders.get(i).getTitle().toUpperCase();
            if (title.contains("DCIM") || title.contains("CAMERA")) {
                result.add(0, folders.get(i));
            } else {
                result.add(folders.get(i));
            }
        }
        return result;
    }
}
