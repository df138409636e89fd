/*
 * Shows one lesson's detail in a refreshable single-page list backed by LessonDetailPresenter,
 * which onCreate builds from key_lessonid with this fragment as its callback.
 * LessonDetailLayoutListener starts the first load after layout, and a pull starts later loads.
 * Each result reaches onResult, which stops the spinner and, on success, fills the adapter, keeps
 * the lesson for getLessonExtra and forwards the info to the optional LessonDetailListener. The
 * presenter is released with the fragment.
 */
package com.obdarex.mentor.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.adapter.LessonDetailAdapter;
import com.obdarex.mentor.core.chapter.LessonDetailPresenter;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonMentorEntity;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

import java.util.List;

/**
 * First page of the lesson screen: the lesson's notice board (cover, title, mentor, about) and its
 * free chapters, loaded by LessonDetailPresenter. Every result is also handed to the
 * LessonDetailListener, which shows price, chapter count and the owner's edit entry.
 */
public class LessonDetailFragment extends QJBaseFragment implements LessonDetailPresenter.LessonDetailCallback {

    /**
     * Called on every successful load, refreshes included, and never on failure.
     */
    public interface LessonDetailListener {
        void updateLessonInfo(LessonMentorEntity lessonInfo, LessonEntity priceInfo);
    }

    SwipeRefreshLoadLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LessonDetailAdapter adapter;
    private LessonDetailPresenter presenter;
    /**
     * Null until setDataListener is called; results are then only shown, not forwarded.
     */
    private LessonDetailListener dataListener;
    /**
     * Replaced only on success, so a failed refresh keeps the previous lesson.
     */
    private LessonEntity lesson;

    public static LessonDetailFragment newInstance(long lessonId) {
        LessonDetailFragment fragment = new LessonDetailFragment();
        Bundle args = new Bundle();
        args.putLong("key_lessonid", lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LessonDetailPresenter(getArguments().getLong("key_lessonid"));
        presenter.setCallback(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_lesson_detail;
    }

    @Override
    protected void initViews(View rootView) {
        swipeRefreshLayout = (SwipeRefreshLoadLayout) rootView.findViewById(R.id.lessondetail_recycler_swipe);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lessondetail_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        adapter = new LessonDetailAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners(View rootView) {
        swipeRefreshLayout.setOnRefreshListener(new LessonDetailRefreshListener(this));
        // Load-more stays off because the whole detail arrives in one result.
        swipeRefreshLayout.setLoadMoreEnabled(false);
        // The first load starts once the page has been laid out.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LessonDetailLayoutListener(this, rootView));
    }

    @Override
    public void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    public void setDataListener(LessonDetailListener listener) {
        this.dataListener = listener;
    }

    /**
     * The lesson of the last successful load, or null before it.
     */
    public LessonEntity getLessonExtra() {
        return lesson;
    }

    /**
     * Shows the spinner first, so a load started from code looks the same as a pull.
     */
    public void onRefreshStart() {
        swipeRefreshLayout.setRefreshing(true);
        stopPresenter();
    }

    /**
     * Reloads the detail; the spinner stops when the result arrives.
     */
    final void stopPresenter() {
        presenter.refresh();
    }

    @Override
    public void onResult(boolean notifySuccess, String msg, LessonMentorEntity lessonInfo, LessonEntity lessonDetail, List<Lesson> chapters) {
        swipeRefreshLayout.setRefreshing(false);
        if (notifySuccess) {
            // Stored before the adapter is filled, so getLessonExtra returns the lesson now on
            // screen.
            lesson = lessonDetail;
            adapter.setData(lessonInfo, lessonDetail, chapters);
            if (dataListener != null) {
                dataListener.updateLessonInfo(lessonInfo, lessonDetail);
            }
        } else {
            // The adapter keeps its last data, and only a toast reports the error.
            ToastUtils.showToast(msg);
        }
    }
}
