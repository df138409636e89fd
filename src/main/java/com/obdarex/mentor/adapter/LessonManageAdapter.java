/*
 * Shows the lessons the user manages, on top of HeaderFooterAdapter. resetCounts fixes one header
 * and no footer. Data rows inflate listitem_lessonmanage_item and are filled from dataList through
 * LessonViewHolder.bindLesson, and tapping a row opens that lesson's home screen. The list reports
 * no items at all until dataList holds at least one entry.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.LessonCreateActivity;
import com.obdarex.mentor.activity.LessonHomeActivity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.JyCustomTextView;

/**
 * 描述:我管理的专辑
 */

public class LessonManageAdapter extends HeaderFooterAdapter {
    public LessonManageAdapter(Context context) {
        super(context);
    }

    @Override
    protected void resetCounts() {
        // super.resetCounts runs first, so the fixed counts set here are the ones left in place.
        super.resetCounts();
        headerCount = 1;
        footerCount = 0;
    }

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.listitem_lessonmanage_item, parent, false);
        return new LessonViewHolder(itemView);
    }

    @Override
    protected void bindDataItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LessonViewHolder) {
            LessonViewHolder lessonViewHolder = (LessonViewHolder) holder;
            // The cast assumes every dataList element is a LessonEntity.
            LessonEntity lessonEntity = (LessonEntity) dataList.get(position);
            lessonViewHolder.bindLesson(lessonEntity);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        // The lesson-create row uses the header layout and LessonCreateViewHolder, whose click
        // opens LessonCreateActivity with the adapter's context.
        View headerView = LayoutInflater.from(context).inflate(R.layout.listitem_lessonmanage_header, parent, false);
        return new LessonCreateViewHolder(headerView);
    }

    @Override
    protected void bindHeader(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected int getDataItemViewType(int i) {
        return 0;
    }

    class LessonViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lesson_cover_img)
        ImageView lessonCoverImg;
        @BindView(R.id.lesson_name)
        JyCustomTextView lessonName;
        @BindView(R.id.lesson_update_text)
        JyCustomTextView lessonUpdateText;
        @BindView(R.id.item_layout)
        LinearLayout itemLayout;

        LessonEntity lesson;

        LessonViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.item_layout)
        public void onItemClick() {
            // lesson is the entity most recently passed to bindLesson.
            LessonHomeActivity.start(context, lesson.getId());
        }

        public void bindLesson(final LessonEntity lesson) {
            this.lesson = lesson;

            ImageDisplayOptions options = new ImageDisplayOptions();
            options.cacheVariant = 300;
            options.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_120;

            ImageLoadUtil.displayImage2(lesson.getCover(), lessonCoverImg, options);

            lessonName.setText(lesson.getName());
            // The chapter count is put in front of the localized suffix string, e.g. 12 followed
            // by the mentor_lesson_chapter_num text.
            lessonUpdateText.setText(lesson.getChapterNum() + CommonUtils.getAppString(R.string.mentor_lesson_chapter_num));
        }
    }

    class LessonCreateViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.lesson_layout)
        LinearLayout lessonLayout;

        LessonCreateViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.lesson_layout)
        public void onCreateClick() {
            LessonCreateActivity.start(context);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getItemCount() {
        // A null or empty dataList yields 0, which hides the header row as well; otherwise the
        // superclass count applies.
        return dataList == null || dataList.isEmpty() ? 0 : super.getItemCount();
    }
}
