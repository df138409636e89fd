/*
 * Reacts to the chapter header's bottom action sheet. The first item copies the shown chapter's
 * data into a Post and opens the publish screen to edit it. The second builds a two-button
 * confirmation whose cancel and confirm handlers receive this listener and read the chapter ids
 * back through its head view field.
 */
package com.obdarex.mentor.view.chapter.detail;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.ChapterPublishActivity;
import com.obdarex.mentor.core.chapter.ChapterCacheManager;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.BottomActionSheetDialog;
import com.obdarex.mentor.view.TwoButtonDialog;

import java.util.ArrayList;

class ChapterHeadMenuListener implements BottomActionSheetDialog.BottomActionSheetBuilder.BottomActionSheetItemListener {
    /**
     * Read by the delete confirm listener to reach the chapter data.
     */
    final ChapterDetailHeadView headView;

    ChapterHeadMenuListener(ChapterDetailHeadView headView) {
        this.headView = headView;
    }

    @Override
    public void onItemClick(int which) {
        if (0 == which) { //编辑
            // Post carries the chapter: id, title, intro, free flag and cover fill the id, title,
            // subtitle, visibility and thumbnail slots, while lesson id, lesson name and duration
            // travel in view count, share url, visible and update time.
            Post post = new Post();
            post.setPostId(headView.data.getChapterId());
            post.setTitle(headView.data.getTitle());
            post.setSubtitle(headView.data.getIntro());
            post.setVisibility(headView.data.getFree());
            post.setThumbnailUrl(headView.data.getCover());
            post.setViewCount(headView.data.getLessonId());
            post.setShareUrl(headView.data.getLessonName());
            // True only for a positive duration, so a duration of 0 gives false.
            post.setVisible(headView.data.getDuration()>0);
            post.setUpdateTime(headView.data.getDuration());
            // A fresh file name from the cache manager goes in the cover url field.
            post.setCoverUrl(ChapterCacheManager.createFileName());
            // Shallow copy: adding or removing items in the Post's list leaves the head view's
            // list alone, though the items themselves are shared.
            post.setContents(new ArrayList(headView.data.getContents()));

            ChapterPublishActivity.startWithEntity(headView.getContext(), post);
        } else if (1 == which) {
            // Nothing is deleted here; deletion waits for the confirm button.
            new TwoButtonDialog.TwoButtonBuilder(headView.context)
                    .setLeftButton(CommonUtils.getAppString(R.string.cancel),
                            new ChapterHeadDeleteCancelListener(this))
                    .setRightButton(CommonUtils.getAppString(R.string.confirm),
                            new ChapterHeadDeleteConfirmListener(this))
                    .setMessage(CommonUtils.getAppString(R.string.chapter_delete_tips))
                    .create().show();
        }
    }
}
