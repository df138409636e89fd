/*
 * Lists subscribed mentors, one row per mentor, with the header and footer counts left at zero, so
 * an adapter position is also the list index. setData copies a non-empty list and refreshes; null
 * or empty input leaves the current rows. Each row binds its mentor through the item layout, uses
 * the mentor id as its view id and stores the Mentor as its tag. The adapter is the shared click
 * listener, and onClick acts only on views tagged with a Lesson: after a login check it opens that
 * chapter and passes its lesson id to LessonSubscribeManager.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.ChapterDetailActivity;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.core.http.entity.mentor.Mentor;
import com.obdarex.mentor.core.message.LessonSubscribeManager;
import com.obdarex.mentor.helper.LoginGuard;
import com.obdarex.mentor.view.lesson.LessonSubscribeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class LessonSubscribeAdapter extends AttachTrackingAdapter implements View.OnClickListener {

    protected Context context;
    private RecyclerView recyclerView;

    private List<Mentor> subscriptions = new ArrayList<Mentor>();

    protected int headerCount;
    protected int footerCount;

    public LessonSubscribeAdapter(Context context, RecyclerView recyclerView) {
        super();
        this.context = context;
        this.recyclerView = recyclerView;

        headerCount = 0;
        footerCount = 0;
    }

    public void setData(List<Mentor> subscriptions) {
        if (subscriptions != null && !subscriptions.isEmpty()) {
            // The list is copied, so later changes to the caller's list do not alter the row count
            // without a notify.
            this.subscriptions = new ArrayList<>(subscriptions);
            headerCount = 0;
            footerCount = 0;

            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Header and footer factories both return null, so these branches must not be reached;
        // they stay unreachable while both counts are zero.
        if (viewType <= -1000) {
            holder = createHeaderViewHolder(parent, viewType);
        } else if (viewType >= 1000) {
            holder = createFooterViewHolder(parent, viewType);
        } else {
            holder = createSubscribeViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // headers map to -1000 downwards, footers to 1000 upwards
        int viewType = 0;
        int contentCount = getSubscribeCount();
        // With both counts at zero, every position falls through to the normal type 1.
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

        // Only the mentor count contributes while both extra counts stay at zero.
        return headerCount + getSubscribeCount() + footerCount;
    }

    public int getSubscribeCount() {
        return subscriptions.size();
    }

    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        return holder;
    }

    public RecyclerView.ViewHolder createSubscribeViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_lessonsubscribe_item, parent, false);
        return new SubscribeViewHolder(view);
    }

    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubscribeViewHolder) {
            // With headerCount 0 the index equals the adapter position.
            int index = position - headerCount;
            ((SubscribeViewHolder)holder).bind(subscriptions.get(index));
        }
    }

    class SubscribeViewHolder extends RecyclerView.ViewHolder {

        private LessonSubscribeItemLayout itemLayout;

        public SubscribeViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LessonSubscribeItemLayout) itemView;
            itemLayout.setOnClickListener(LessonSubscribeAdapter.this);
        }

        public void bind(Mentor mentor) {
            itemLayout.bind(mentor);
            // The cast keeps only the low 32 bits of the mentor id.
            itemLayout.setId((int)mentor.getMentorId());
            // onClick reads the view tag to decide what to do.
            itemLayout.setTag(mentor);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Lesson) {
            Lesson chapter = (Lesson) tag;
            // Nothing happens unless LoginGuard reports a logged-in user.
            if (LoginGuard.ensureLoggedIn(context)) {
                ChapterDetailActivity.startById(context, chapter.getChapterId());
                // Runs after the chapter screen is started, using the chapter's lesson id.
                LessonSubscribeManager.getInstance().fetchLessonsSince(chapter.getLessonId());
            }
        }
    }
}
