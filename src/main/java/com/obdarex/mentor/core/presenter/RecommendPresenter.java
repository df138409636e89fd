package com.obdarex.mentor.core.presenter;

import com.obdarex.mentor.core.chapter.LessonChapterLoader;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.logic.BaseListPresenter;

import java.util.List;

/**
 * The chapters of one channel, which is a lesson: its /chapter/list pages through
 * LessonChapterLoader, newest first, 20 to a page.
 */
public class RecommendPresenter extends BaseListPresenter implements LessonChapterLoader.LessonChapterListener {

    public interface RecommendView {
        void onListLoaded(boolean isAppend, LoadState state, List<Lesson> data, boolean isLoadComplete);

        void onListChanged(LoadType loadType, List<Lesson> data, Lesson ext);
    }

    private LessonChapterLoader loader;
    private RecommendView view;

    public RecommendPresenter(long channelId) {
        loader = new LessonChapterLoader(channelId);
        loader.setListener(this);
    }

    public void setView(RecommendView view) {
        this.view = view;
    }

    public void loadData() {
        loader.refresh();
    }

    /**
     * The loader drops calls while a page is in flight, so a finished refresh needs nothing more.
     */
    public void stopLoading() {
    }

    public void resume() {
        loader.onResume();
    }

    public void pause() {
        loader.onPause();
    }

    public void destroy() {
        view = null;
        loader.onDestroy();
    }

    @Override
    public void onChaptersLoaded(boolean success, String errMsg, LessonChapterLoader.UpdateType updateType, List<Lesson> chapters, boolean hasMore) {
        if (view != null) {
            view.onListLoaded(updateType == LessonChapterLoader.UpdateType.UpdateType_LoadMore,
                    success ? LoadState.SUCCESS : LoadState.FAILURE, chapters, !hasMore);
        }
    }
}
