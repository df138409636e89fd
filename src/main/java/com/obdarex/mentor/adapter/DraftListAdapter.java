/*
 * The drafts list is held as given and shown one row per draft. getView builds or reuses a row
 * whose DraftHolder is both the tag and the click listener of the front view and the delete view.
 * Each bind stores the row's current draft in the holder, so a tap on a recycled row reports the
 * draft it shows now. Both taps go to listener, which must be set before the first tap because the
 * holder calls it directly.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the draft box. Each row is a frame whose last child is the front view (lesson, title,
 * intro and save time) that SwipeListView slides aside; under it lies the delete button. A tap on
 * the front opens the draft, a tap on delete removes it.
 */
public class DraftListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty. setDrafts keeps the caller's list, which must not be null because getCount
     * reads its size.
     */
    private List<Post> drafts = new ArrayList<>();
    private OnDraftClickListener listener;

    public DraftListAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnDraftClickListener listener) {
        this.listener = listener;
    }

    public void setDrafts(List<Post> drafts) {
        this.drafts = drafts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return drafts.size();
    }

    @Override
    public Object getItem(int position) {
        return drafts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when drafts are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DraftHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_chapter_draft, parent, false);
            holder = new DraftHolder();
            holder.frontView = convertView.findViewById(R.id.draft_front);
            holder.deleteView = convertView.findViewById(R.id.draft_delete);
            holder.lessonText = (TextView) convertView.findViewById(R.id.draft_lesson);
            holder.titleText = (TextView) convertView.findViewById(R.id.draft_title);
            holder.introText = (TextView) convertView.findViewById(R.id.draft_intro);
            holder.timeText = (TextView) convertView.findViewById(R.id.draft_time);
            // Both views get their listener once, when the row is created. Which draft a tap acts
            // on depends only on the latest bind.
            holder.frontView.setOnClickListener(holder);
            holder.deleteView.setOnClickListener(holder);
            convertView.setTag(holder);
        } else {
            holder = (DraftHolder) convertView.getTag();
        }
        // A draft keeps its lesson name in shareUrl and the file's save time in publishTime.
        Post draft = drafts.get(position);
        // Set on every bind, so a tap reports this row's draft and not the one the recycled row
        // showed before.
        holder.draft = draft;
        holder.lessonText.setText(draft.getShareUrl());
        holder.titleText.setText(draft.getTitle());
        holder.introText.setText(draft.getSubtitle());
        holder.timeText.setText(TimeFormatUtils.formatRelativeDateTime(draft.getPublishTime()));
        return convertView;
    }

    class DraftHolder implements View.OnClickListener {
        View frontView;
        View deleteView;
        TextView lessonText;
        TextView titleText;
        TextView introText;
        TextView timeText;
        Post draft;

        @Override
        public void onClick(View v) {
            // The delete view is recognised by identity. Any other view wired to this holder,
            // which is only the front view, opens the draft.
            if (v == deleteView) {
                listener.onDraftDelete(draft);
            } else {
                listener.onDraftClick(draft);
            }
        }
    }

    public interface OnDraftClickListener {
        void onDraftClick(Post draft);

        void onDraftDelete(Post draft);
    }
}
