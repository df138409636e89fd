/*
 * Fills the publish screen from a saved draft Post. It copies the draft's id, visibility and cover
 * URL into the activity's chapter entity, then pushes title, subtitle, thumbnail, lesson data,
 * audio, video, text and images into the charge view, info view and rich text editor. Media paths
 * are bound only when they are network URIs or local files that still exist. It touches views
 * directly, so it has to run on the main thread.
 */
package com.obdarex.mentor.activity;

import com.obdarex.mentor.core.http.entity.mentor.AudioItem;
import com.obdarex.mentor.core.http.entity.mentor.BaseEntry;
import com.obdarex.mentor.core.http.entity.mentor.ImageItem;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.core.http.entity.mentor.TextItem;
import com.obdarex.mentor.core.http.entity.mentor.VideoItem;
import com.obdarex.mentor.image.imageloader.uri.ImageUris;
import com.obdarex.sdk.util.FileUtils;

class BindDraftTask implements Runnable {
    final ChapterPublishActivity activity;
    final Post draft;
    BindDraftTask(ChapterPublishActivity activity, Post draft) {
        this.activity = activity;
        this.draft = draft;
    }

    @Override
    public void run() {
        // 设置id和封面url，在发布成功后会删除草稿
        activity.chapterEntity.setPostId(draft.getPostId());
        activity.chapterEntity.setVisibility(draft.getVisibility());
        activity.chapterEntity.setCoverUrl(draft.getCoverUrl());
        activity.chargeView.setFreeState(draft.getVisibility());
        activity.chargeView.setUseTime(draft.isVisible());
        activity.infoView.setTitle(draft.getTitle());
        activity.infoView.setDesc(draft.getSubtitle());
        // A thumbnail is used if it is a network URI or a local file that exists. A local path
        // whose file was deleted is skipped, so the cover stays unset.
        if (!ImageUris.isNotNetworkUri(draft.getThumbnailUrl()) || FileUtils.exists(draft.getThumbnailUrl()))
        {
            activity.infoView.setCoverUrl(draft.getThumbnailUrl());
        }
        activity.infoView.setLesson(draft.getViewCount(),draft.getShareUrl());
        // A null content list skips all body binding, including the height update at the end of
        // the block.
        if (draft.getContents() != null) {
            for(BaseEntry entry : draft.getContents()) {
                if (entry instanceof AudioItem) {
                    AudioItem item = (AudioItem) entry;
                    if (!ImageUris.isNotNetworkUri(item.getAudioUrl()) || FileUtils.exists(item.getAudioUrl())) {
                        // The stored duration is divided by 1000 with truncation before it reaches
                        // the info view, so 65400 gives 65.
                        activity.infoView.setAudioRecord(item.getAudioUrl(), item.getAudioDuration()/1000L);
                    }
                } else if (entry instanceof VideoItem) {
                    VideoItem item = (VideoItem) entry;
                    if (!ImageUris.isNotNetworkUri(item.getVideoUrl()) || FileUtils.exists(item.getVideoUrl())) {
                        activity.infoView.setVideo((VideoItem) entry);
                    }
                } else if (entry instanceof TextItem) {
                    // 文本
                    TextItem item = (TextItem) entry;
                    // Text and image blocks are appended in the order the draft lists them, which
                    // rebuilds the body in its saved sequence.
                    activity.richTextEditor.appendText(item.getContent());
                } else if (entry instanceof ImageItem) {
                    ImageItem item = (ImageItem) entry;
                    if (!ImageUris.isNotNetworkUri(item.getImgUrl()) || FileUtils.exists(item.getImgUrl())) {
                        activity.richTextEditor.appendImage(item.getImgUrl(),item.getImgSize());
                    }
                }
            }
            // Heights are recomputed once, after every text and image block has been appended,
            // rather than once per block.
            activity.richTextEditor.updateEditHeights();
        }
        // The binding ends with the charge view holding focus, rather than any editor field filled
        // above.
        activity.chargeView.setFocusable(true);
        activity.chargeView.setFocusableInTouchMode(true);
        activity.chargeView.requestFocus();
    }
}
