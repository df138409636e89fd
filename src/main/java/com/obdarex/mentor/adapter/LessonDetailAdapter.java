/*
 * Shows a lesson's detail page: a notice-board header at position 0, bound to the course info,
 * lesson and chapter list, then one row per chapter. Both counts start at zero, so the list stays
 * empty until setData copies the chapters and turns the header on. Chapter rows share the adapter
 * as click listener and keep their chapter as the tag. A tap opens the chapter when the viewer
 * owns it, when it is free, or when lesson access is 0 and login succeeds; otherwise, after a
 * login check, the purchase dialog appears.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.ChapterDetailActivity;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonMentorEntity;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.fragment.LessonPurchaseFragment;
import com.obdarex.mentor.helper.LoginGuard;
import com.obdarex.mentor.view.lesson.LessonChapterItemLayout;
import com.obdarex.mentor.view.lesson.LessonDetailNoticeBoardLayout;

import java.util.ArrayList;
import java.util.List;

public class LessonDetailAdapter  extends AttachTrackingAdapter implements View.OnClickListener {

    protected Context context;
    private RecyclerView recyclerView;

    private LessonMentorEntity courseInfo;
    private LessonEntity lesson;
    private List<Lesson> chapters = new ArrayList<Lesson>();

    protected int headerCount;
    protected int footerCount;

    public LessonDetailAdapter(Context context, RecyclerView recyclerView) {
        super();
        this.context = context;
        this.recyclerView = recyclerView;

        headerCount = 0;
        footerCount = 0;
    }

    public void setData(LessonMentorEntity courseInfo, LessonEntity lesson, List<Lesson> chapters) {
        this.courseInfo = courseInfo;
        this.lesson = lesson;
        // The chapters are copied, so a null list throws NullPointerException here.
        this.chapters = new ArrayList<>(chapters);
        // The header is enabled only here, so the notice board never appears without data to bind.
        headerCount = 1;
        footerCount = 0;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType <= -1000) {
            holder = createHeaderViewHolder(parent, viewType);
        } else if (viewType >= 1000) {
            holder = createFooterViewHolder(parent, viewType);
        } else {
            holder = createChapterViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // headers map to -1000 downwards, footers to 1000 upwards
        int viewType = 0;
        int contentCount = getChapterCount();
        // Example with one header and four chapters: position 0 gives -1000 and positions 1 to 4
        // give the normal type 1.
        if (headerCount != 0 && position < headerCount) {
            viewType = -1000 - position;
        } else if (footerCount != 0 && position >= headerCount + contentCount) {
            viewType = position - (contentCount + headerCount) + 1000;
        } else {
            viewType = getNormalViewType();
        }
        return viewType;
    }

    public int getNormalViewType() {
        return 1;
    }

    @Override
    public int getItemCount() {

        // Before setData this is 0 + 0 + 0, so nothing is drawn.
        return headerCount + getChapterCount() + footerCount;
    }

    public int getChapterCount() {
        return chapters.size();
    }

    /**
     * Only -1000 has a header layout, which matches headerCount never exceeding 1.
     */
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == -1000) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_lessondetail_noticeboard_header, parent, false);
            holder = new NoticeBoardViewHolder(view);
        }
        return holder;
    }

    public RecyclerView.ViewHolder createChapterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_lessonchapter_item, parent, false);
        return new ChapterViewHolder(view);
    }

    /**
     * Returns null for any footer type; footerCount stays 0 in the shown code, so no footer type
     * is produced.
     */
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The notice board receives the whole chapter list each time it is bound, not just its own
        // row's data.
        if (holder instanceof NoticeBoardViewHolder) {
            ((NoticeBoardViewHolder)holder).noticeBoard.bind(courseInfo, lesson, chapters);
        } else if (holder instanceof ChapterViewHolder) {
            // One header row is subtracted, so position 1 is chapter 0. The total count and index
            // go to the item layout along with the chapter.
            int index = position - headerCount;
            ((ChapterViewHolder)holder).bind(chapters.get(index), getChapterCount(), index);
        }
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {

        private LessonChapterItemLayout chapterItem;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            chapterItem = (LessonChapterItemLayout) itemView;
            // Set once per holder, since the same adapter handles every chapter row.
            chapterItem.setOnClickListener(LessonDetailAdapter.this);
        }

        public void bind(Lesson chapter, int count, int position) {
            chapterItem.bind(chapter, count, position, 1);
            // The cast to int keeps only the low 32 bits of the chapter id.
            chapterItem.setId((int)chapter.getChapterId());
            // onClick reads this tag, so it must be refreshed whenever the holder is rebound.
            chapterItem.setTag(chapter);
        }
    }

    public static class NoticeBoardViewHolder extends RecyclerView.ViewHolder {

        LessonDetailNoticeBoardLayout noticeBoard;

        public NoticeBoardViewHolder(View itemView) {
            super(itemView);
            noticeBoard = (LessonDetailNoticeBoardLayout) itemView;
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Lesson) {
            Lesson chapter = (Lesson) tag;
            // own, free or accessible chapters open directly, the rest lead to the purchase dialog
            if (TextUtils.equals(chapter.getUid(), LoginUserDataSource.getInstance().getUid()) || chapter.getFree() == 1
                    || (chapter.getLessonAccess() == 0 && LoginGuard.ensureLoggedIn(context))) {
                // Because of short-circuiting, the login check in the condition runs only for
                // chapters that are neither the viewer's own nor free and that have lesson access
                // 0.
                ChapterDetailActivity.startById(context, chapter.getChapterId());
                Analytics.logEvent("album_free_class");
            } else if (LoginGuard.ensureLoggedIn(context)) {
                // The context must be a FragmentActivity for this cast; the dialog gets the lesson
                // id and the monthly price.
                LessonPurchaseFragment.newInstance(chapter.getLessonId(), chapter.getPricePreMonth())
                        .showDialog(((FragmentActivity)context).getSupportFragmentManager());
            }
        }
    }
}
