/*
 * Applies the result of a chapter detail load to ChapterDetailActivity. It hides the loading view
 * and then either shows a toast on failure or, on success, stores the lesson, fills the adapter,
 * picks the first type-3 entry as a VideoItem to drive the embedded player, optionally scrolls
 * once, and binds the header. The activity fields chapterContent, chapterInfo and shouldScroll are
 * shared state that this task overwrites.
 */
package com.obdarex.mentor.activity;

import android.text.TextUtils;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.mentor.BaseEntry;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.http.entity.mentor.VideoItem;
import com.obdarex.mentor.fragment.VideoPlayFragmentExo;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ToastUtils;

import java.util.List;

class ChapterDetailLoadTask implements Runnable {

    final ChapterDetailActivity activity;
    final boolean success;
    final String errorMessage;
    final List chapters;
    final Lesson detail;
    ChapterDetailLoadTask(ChapterDetailActivity chapterDetailActivity, boolean success, String errorMessage, List chapters, Lesson detail) {
        this.activity = chapterDetailActivity;
        this.success = success;
        this.errorMessage = errorMessage;
        this.chapters = chapters;
        this.detail = detail;
    }

    @Override
    public void run() {
        // The loading view is hidden on both outcomes, before the success flag is checked.
        activity.loadingView.setVisibility(View.GONE);
        if (!success) {
            // The message passed in is preferred; an empty or null one falls back to the generic
            // load-error string.
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtils.showToast(errorMessage);
            } else {
                ToastUtils.showToast(CommonUtils.getAppString(R.string.mentorhome_load_error));
            }
            return;
        } else {
            // A success with null chapters leaves the previous content in place, and only the
            // loading view changes.
            if (chapters == null) return;
            activity.chapterContent = detail;
            activity.adapter.setItems(chapters);
            // chapterInfo is reset before the scan, so a video from an earlier load does not
            // survive a reload without one.
            activity.chapterInfo = null;
            // detail and its contents must be non-null whenever chapters is non-null, because both
            // are dereferenced without checks.
            List<BaseEntry> items = activity.chapterContent.getContents();
            for (BaseEntry entry : items) {
                // Only the first type-3 entry is used. Later ones are ignored because of the
                // break.
                if (entry.getType() == 3) {
                    activity.chapterInfo = (VideoItem) entry;
                    break;
                }
            }
            // shouldScroll is cleared first, so only one successful load scrolls. The target
            // defaults to the last row and moves to the first chapter whose original type is -7.
            // With 5 chapters and no match the target is 4, and an empty list gives -1.
            if (activity.shouldScroll) {
                activity.shouldScroll = false;
                int scrollTo = chapters.size() - 1;
                for (int i = 0; i < chapters.size(); i++) {
                    if (-7 == ((BaseEntry) chapters.get(i)).getOriginalType()) {
                        scrollTo = i;
                        break;
                    }
                }
                activity.recyclerView.getLayoutManager().scrollToPosition(scrollTo);
            }
            if (activity.chapterInfo != null) {
                activity.videoContainer.setVisibility(View.VISIBLE);
                VideoPlayFragmentExo.VideoModel videoModel = new VideoPlayFragmentExo.VideoModel();
                videoModel.videoPath = activity.chapterInfo.getVideoUrl();
                videoModel.coverUrl = activity.chapterInfo.getImgUrl();
                videoModel.lessonTitle = activity.chapterContent.getTitle();
                // The subtitle is built as nick, a full-width dash, then lesson name.
                videoModel.lessonSubtitle = activity.chapterContent.getNick() + "－" + activity.chapterContent.getLessonName();
                activity.videoFragment = VideoPlayFragmentExo.newInstance(videoModel);
                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state, where commit would throw.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.videoplay_container, activity.videoFragment).commitAllowingStateLoss();
            } else {
                activity.videoContainer.setVisibility(View.GONE);
            }
            // The header is compact exactly when a video is shown above it.
            activity.headView.setCompact(activity.chapterInfo != null);
            activity.headView.bindData(activity.chapterContent);
        }
    }
}
