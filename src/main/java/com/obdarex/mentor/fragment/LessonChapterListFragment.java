/*
 * Lists a lesson's chapters in a swipe-refresh list backed by LessonChapterLoader, which onCreate
 * builds from key_lessonid with this fragment as its listener. A pull calls the loader's refresh
 * and reaching the end calls loadMore. Every result comes back through onChaptersLoaded, which
 * stops both indicators and fills the adapter. The loader is released with the fragment.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.LessonListAdapter;
import com.obdarex.mentor.core.chapter.LessonChapterLoader;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.List;

/**
 * Second page of the lesson screen: all chapters of the lesson, 20 at a time through
 * LessonChapterLoader. Pull down reloads the first page, scrolling to the end loads the next.
 */
public class LessonChapterListFragment extends QJBaseFragment implements LessonChapterLoader.LessonChapterListener {

    SwipeRefreshLoadLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LessonListAdapter adapter;
    private LessonChapterLoader loader;

    /**
     * The lesson id travels in the arguments, so onCreate can read it again when the fragment is
     * recreated.
     */
    public static LessonChapterListFragment newInstance(long lessonId) {
        LessonChapterListFragment fragment = new LessonChapterListFragment();
        Bundle args = new Bundle();
        args.putLong("key_lessonid", lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before the views and their refresh and load-more listeners exist.
        loader = new LessonChapterLoader(getArguments().getLong("key_lessonid"));
        loader.setListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lesson_chapterlist;
    }

    @Override
    protected void initViews(View rootView) {
        swipeRefreshLayout = (SwipeRefreshLoadLayout) rootView.findViewById(R.id.lessonchapterlist_recycler_swipe);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lessonchapterlist_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        adapter = new LessonListAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners(View rootView) {
        swipeRefreshLayout.setOnRefreshListener(new LessonChapterListRefreshListener(this));
        swipeRefreshLayout.setOnLoadMoreListener(new LessonChapterListLoadMoreListener(this));
    }

    @Override
    public void onDestroy() {
        // The loader is released before the fragment's own teardown in super.onDestroy.
        loader.onDestroy();
        super.onDestroy();
    }

    /**
     * Shows the spinner by hand, then reloads the way a pull does.
     */
    public void onRefreshStart() {
        swipeRefreshLayout.setRefreshing(true);
        stopPresenter();
    }

    /**
     * Reloads the first page of chapters.
     */
    final void stopPresenter() {
        loader.refresh();
    }

    /**
     * Asks the loader for the chapters after those already held; the result arrives in
     * onChaptersLoaded.
     */
    final void reloadChapters() {
        loader.loadMore();
    }

    @Override
    public void onChaptersLoaded(boolean success, String errMsg, LessonChapterLoader.UpdateType updateType, List<Lesson> chapters, boolean hasMore) {
        // Both indicators stop on every result, success or failure, because either a refresh or a
        // load-more may have started them.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.stopLoading();
        if (success) {
            // updateType is not read here: the adapter takes chapters exactly as delivered, for
            // refreshes and load-mores alike.
            adapter.setData(chapters);
            // false turns load-more off until a later success turns it back on. On failure the
            // list and this setting stay as they were.
            swipeRefreshLayout.setLoadMoreEnabled(hasMore);
        } else {
            ToastUtils.showToast(errMsg);
        }
    }
}
