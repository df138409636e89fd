/*
 * Opens the picture folder the user taps by turning the list position into an index in the folder
 * list and passing that folder's section index, title and progress to the activity.
 */
package com.obdarex.mentor.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 图片文件夹界面选中事件监听
 */
class PictureFolderItemClickListener implements AdapterView.OnItemClickListener {

    final PictureFolderFragment owner;

    PictureFolderItemClickListener(PictureFolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come before the folders, so their count is removed first: with one header,
        // tapping position 3 opens folder index 2.
        position = position - owner.folderListView.getHeaderViewsCount();
        // Taps on a header (giving a negative index) or past the end of the list are ignored.
        if (position >= 0 && position < owner.folders.size()) {
            owner.activity.showBucket(owner.folders.get(position).getSectionIndex(), owner.folders.get(position).getTitle(), owner.folders.get(position).getProgress());
        }
    }
}
