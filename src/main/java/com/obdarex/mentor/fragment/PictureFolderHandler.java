/*
 * Receives message 1, which PictureFolderLoader sends when it finishes, then builds the folder
 * adapter from the loaded folder list and attaches it to the list view on the handler's thread.
 */
package com.obdarex.mentor.fragment;

import android.os.Handler;
import android.os.Message;

import com.obdarex.mentor.adapter.ImageFolderAdapter;

/**
 * 图片文件夹界面Handler
 */
class PictureFolderHandler extends Handler {

    final PictureFolderFragment owner;

    PictureFolderHandler(PictureFolderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Ignores any other message code.
        switch (msg.what) {
            case 1:
                // Uses the folders list as it stands, even if it is null or empty, because the
                // loader sends the message in every case.
                owner.adapter = new ImageFolderAdapter(owner.hostActivity, owner.folders, owner.folderListView);
                owner.folderListView.setAdapter(owner.adapter);
                break;
        }
    }
}
