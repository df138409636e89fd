/*
 * Lists media folders as rows, each with a cover, a name and a bracketed count taken from a
 * SectionInfo. Rows are recycled through an ImageFolderHolder kept in the view tag. The cover is
 * loaded from a MediaStore content URI that is built from the folder's fields.
 */
package com.obdarex.mentor.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.entity.SectionInfo;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;

import java.io.Serializable;
import java.util.List;

public class ImageFolderAdapter extends BaseAdapter {
    private Context           context;
    private List<SectionInfo>      folders;
    private ListView          listView;

    protected LayoutInflater inflater;

    /**
     * The folder list is kept by reference and has no setter, so the caller must call
     * notifyDataSetChanged after changing it.
     */
    public ImageFolderAdapter(Context context, List<SectionInfo> folders,
                              ListView mListView) {
        this.context = context;
        this.folders = folders;
        this.listView = mListView;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return (folders == null ? 0 : (Serializable) folders.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionInfo folder = folders.get(position);
        // getPageCount supplies the MediaStore id of the folder's cover item.
        int mediaId = folder.getPageCount();

        ImageFolderHolder holder = null;
        if (convertView == null) {
            holder = new ImageFolderHolder();
            convertView = inflater.inflate(R.layout.listitem_picture_folder_item, parent, false);
            holder.coverView = (ImageView) convertView.findViewById(R.id.listitem_picture_folder_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.listitem_picture_folder_name);
            holder.countView = (TextView) convertView.findViewById(R.id.listitem_picture_folder_count);

            convertView.setTag(holder);
        } else {
            holder = (ImageFolderHolder) convertView.getTag();
        }

        // Covers are requested at exactly 120dp square, with a placeholder shown while loading;
        // imageUri is taken from getSubtitle.
        ImageDisplayOptions options = new ImageDisplayOptions();
        options.exactWidth = options.exactHeight = CommonUtils.dpToPx(context, 120.0F);
        options.imageUri = folder.getSubtitle();
        options.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_338;

        // Status 3 appends the id to the video content URI, and any other status appends it to the
        // image URI. For example, id 42 on an image folder gives the external images URI followed
        // by /42.
        if(folder.getStatus() == 3){
            String uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    folder.getPageCount()).toString();
            ImageLoadUtil.displayImage2(uri, holder.coverView, options);
        } else {
            String uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    mediaId).toString();

            ImageLoadUtil.displayImage2(uri, holder.coverView, options);
        }

        holder.nameView.setText(folder.getTitle());
        // The total count is wrapped in brackets, so 7 shows as "(7)".
        holder.countView.setText("(" + Integer.toString(folder.getTotalCount()) + ")");

        return convertView;
    }

    public static class ImageFolderHolder {
        public ImageView coverView;
        public TextView nameView;
        public TextView countView;
    }
}
