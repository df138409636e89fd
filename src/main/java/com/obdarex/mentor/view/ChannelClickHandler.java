/*
 * Routes a tap on a ShareDialog channel item. Taps are ignored until share info with a type is
 * set. Otherwise the tapped icon is recorded, the report item goes to requestReport, and any other
 * item either shares at once when a link is already known or first requests a link by share type.
 */
package com.obdarex.mentor.view;

import android.text.TextUtils;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.ShareDialogAdapter;
import com.obdarex.mentor.entity.ChannelItem;

class ChannelClickHandler implements ShareDialogAdapter.OnShareItemClickListener {

    final ShareDialog dialog;

    ChannelClickHandler(ShareDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View view, ChannelItem item) {
        if (dialog.shareInfo == null || dialog.shareInfo.shareType == null)
            return;

        // This is recorded before any request, so shareSelected can still read it later when
        // onResponse arrives.
        dialog.selectedChannel = item.getIconRes();
        switch (item.getIconRes()){
            case R.mipmap.i_jubao_100:
                dialog.requestReport();
                break;
            default:
                if (!TextUtils.isEmpty(dialog.shareInfo.shareLink)){
                    dialog.shareSelected();
                }else {
                    if (dialog.shareInfo.shareType == ShareDialog.ShareType.CHAPTER){
                        dialog.requestShareChapter(dialog.shareInfo.chapterId);
                    } else if (dialog.shareInfo.shareType == ShareDialog.ShareType.MENTOR){
                        dialog.requestShareMentor(dialog.shareInfo.mentorUid);
                    } else if (dialog.shareInfo.shareType == ShareDialog.ShareType.LESSON){
                        dialog.requestShareLesson(dialog.shareInfo.lessonId);
                    }
                }
                break;
        }
    }
}
