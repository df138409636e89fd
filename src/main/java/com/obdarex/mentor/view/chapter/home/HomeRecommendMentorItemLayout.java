/*
 * Shows recommended mentors as a horizontal RecyclerView inside a home-list row. onFinishInflate
 * builds the list once, with a horizontal LinearLayoutManager and a single RecommendMentorAdapter.
 * Each bindData call only hands the bound entity's mentor list to that adapter. A
 * MentorTouchListener receives the list's touch events, and the click handler matches the title
 * layout id without taking any action.
 */
package com.obdarex.mentor.view.chapter.home;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.model.RecommendBannerEntity;
import com.obdarex.mentor.view.chapter.ChapterBaseItemLayout;
import com.obdarex.mentor.view.chapter.adapter.RecommendMentorAdapter;

public class HomeRecommendMentorItemLayout extends ChapterBaseItemLayout implements View.OnClickListener {

    private View titleLayout;

    public HomeRecommendMentorItemLayout(Context context) {
        super(context);
    }

    public HomeRecommendMentorItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRecommendMentorItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleLayout = findViewById(R.id.recommendmentor_title_layout);

        recyclerView2 = (RecyclerView) findViewById(R.id.recommendmentor_recycleview);
        LinearLayoutManager linearLayout = new LinearLayoutManager(context);
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView2.setLayoutManager(linearLayout);

        // The adapter is created once per view, so rebinding swaps its data instead of replacing
        // the adapter.
        mentorAdapter = new RecommendMentorAdapter(context);
        recyclerView2.setAdapter(mentorAdapter);
        recyclerView2.setOnTouchListener(new MentorTouchListener(this));
    }

    private RecyclerView recyclerView2;
    private RecommendMentorAdapter mentorAdapter;

    @Override
    public void bindData() {
        super.bindData();
        // The bound item must be a RecommendBannerEntity, or this cast throws ClassCastException.
        RecommendBannerEntity teacherEntity = (RecommendBannerEntity) item;
        mentorAdapter.setData(teacherEntity.getMentorList());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title id and every other id fall through to break, so no click here has any
            // effect.
            case R.id.recommendmentor_title_layout:
            default:
                break;
        }
    }
}
