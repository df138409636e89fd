/*
 * Lists the chapters of a lesson, with a header row at position 0 and then one row per chapter.
 * The header has no data to bind. Nothing shows until setData receives a non-empty list, which it
 * copies, then enables the header and refreshes. Chapter rows share the adapter as click listener
 * and keep their chapter as the tag. A tap opens the chapter when it is the viewer's own, is free,
 * or has lesson access 0 with a successful login; otherwise a login check leads to the purchase
 * dialog.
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
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.fragment.LessonPurchaseFragment;
import com.obdarex.mentor.helper.LoginGuard;
import com.obdarex.mentor.view.lesson.LessonChapterItemLayout;

import java.util.ArrayList;
import java.util.List;

public class LessonListAdapter  extends AttachTrackingAdapter  implements View.OnClickListener {

    protected Context context;
    private RecyclerView recyclerView;

    private List<Lesson> lessons = new ArrayList<Lesson>();

    protected int headerCount;
    protected int footerCount;

    public LessonListAdapter(Context context, RecyclerView recyclerView) {
        super();
        this.context = context;
        this.recyclerView = recyclerView;

        headerCount = 0;
        footerCount = 0;
    }

    /**
     * Null or empty input leaves the current rows and header count unchanged, so the header never
     * shows without chapters.
     */
    public void setData(List<Lesson> lessons) {
        if (lessons != null && !lessons.isEmpty()) {
            this.lessons = new ArrayList<>(lessons);
            headerCount = 1;
            footerCount = 0;

            notifyDataSetChanged();
        }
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
        int contentCount = getLessonCount();
        // Example with one header and three chapters: position 0 gives -1000 and positions 1 to 3
        // give type 1.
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

        // The header is counted only after a successful setData, since headerCount starts at 0.
        return headerCount + getLessonCount() + footerCount;
    }

    public int getLessonCount() {
        return lessons.size();
    }

    /**
     * Only -1000 is given a holder, which matches a headerCount of at most 1.
     */
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == -1000) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_lessonlist_header, parent, false);
            holder = new HeaderViewHolder(view);
        }
        return holder;
    }

    public RecyclerView.ViewHolder createChapterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_lessonchapter_item, parent, false);
        return new ChapterViewHolder(view);
    }

    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only chapter rows are bound; the header row has no data. Subtracting the header makes
        // position 1 chapter 0.
        if (holder instanceof ChapterViewHolder) {
            int index = position - headerCount;
            ((ChapterViewHolder)holder).bind(lessons.get(index), getLessonCount(), index);
        }
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {

        private LessonChapterItemLayout chapterItem;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            chapterItem = (LessonChapterItemLayout) itemView;
            // One shared listener per holder; the tag set in bind tells onClick which chapter was
            // tapped.
            chapterItem.setOnClickListener(LessonListAdapter.this);
        }

        public void bind(Lesson chapter, int count, int position) {
            chapterItem.bind(chapter, count, position, 2);
            // The cast keeps only the low 32 bits of the chapter id.
            chapterItem.setId((int)chapter.getChapterId());
            chapterItem.setTag(chapter);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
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
                // Due to short-circuiting, the login check in the condition runs only for chapters
                // that are neither owned nor free and have lesson access 0.
                ChapterDetailActivity.startById(context, chapter.getChapterId());
                Analytics.logEvent("album_charge_class");
            } else if (LoginGuard.ensureLoggedIn(context)) {
                // This cast needs context to be a FragmentActivity; the dialog gets the lesson id
                // and the monthly price.
                LessonPurchaseFragment.newInstance(chapter.getLessonId(), chapter.getPricePreMonth())
                        .showDialog(((FragmentActivity)context).getSupportFragmentManager());
            }
        }
    }
}
