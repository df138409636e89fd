/*
 * Builds the picture folder list for PictureFolderFragment and then hands control to the UI. It
 * loads and sorts image folders, adds video folders when the media type calls for it, puts a
 * combined "all" entry at the front of a non-empty list and then signals PictureFolderHandler to
 * create the adapter.
 */
package com.obdarex.mentor.fragment;

import com.obdarex.mentor.R;
import com.obdarex.mentor.entity.SectionInfo;
import com.obdarex.mentor.util.CommonUtils;

/**
 * 图片文件夹界面加载任务
 */
class PictureFolderLoader implements Runnable {

    final PictureFolderFragment owner;

    PictureFolderLoader(PictureFolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadImageFolders();
        // Replaces owner.folders with the sorted list before video folders are loaded and before
        // the "all" entry is added.
        owner.folders = owner.getSortedFolders();

        // Video folders are loaded only when mediaType is 2 or 3.
        if (owner.mediaType == 2 || owner.mediaType == 3)
            owner.loadVideoFolders();

        //增加全部文件夹
        if (owner.folders != null && !owner.folders.isEmpty()) {
            // Sums counts over every entry in owner.folders at this point: folders with 5 and 7
            // items give an "all" entry showing 12.
            int totalCount = 0;

            for (int i = 0; i < owner.folders.size(); i++) {
                SectionInfo folder = owner.folders.get(i);
                totalCount += folder.getTotalCount();
            }
            SectionInfo section = new SectionInfo();
            section.setSectionIndex(0);
            // The "all" entry gets progress 2 when mediaType is 2, and 1 for every other type.
            if (owner.mediaType == 2)
                section.setProgress(2);
            else
                section.setProgress(1);
            section.setTitle(CommonUtils.getAppString(R.string.picture_all));
            // Page count, subtitle and cover come from the first folder in sorted order, before
            // the "all" entry is inserted in front of it.
            section.setPageCount(owner.folders.get(0).getPageCount());
            // Status is 3 only when the first folder's progress is 3; otherwise it is 1.
            section.setStatus(owner.folders.get(0).getProgress() == 3 ? 3 : 1);
            section.setTotalCount(totalCount);
            section.setSubtitle(owner.folders.get(0).getSubtitle());
            section.setCoverUrl(owner.folders.get(0).getCoverUrl());
            // Inserted at index 0, so the item click listener maps the first non-header row to
            // this entry.
            owner.folders.add(0, section);
        }

        // Sent even when no folders were found, so the handler still installs an adapter.
        owner.handler.sendEmptyMessage(1);
    }
}
