/*
 * Rows come from items, a private copy that setItems and updateChapters replace as a whole before
 * calling notifyDataSetChanged. Each entry's getType becomes the view type, and
 * ChapterItemLayoutFactory builds the matching layout. Every row is bound by casting it to
 * ChapterDetailBaseItemLayout and passing the entry with two nulls. Only comment rows, type -2,
 * get a click listener, and that listener reads the holder's current adapter position at tap time.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obdarex.mentor.core.chapter.ChapterUpdatePresenter;
import com.obdarex.mentor.core.http.entity.mentor.BaseEntry;
import com.obdarex.mentor.core.http.entity.mentor.Comment;
import com.obdarex.mentor.view.chapter.ChapterItemLayoutFactory;
import com.obdarex.mentor.view.chapter.detail.ChapterDetailBaseItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter detail list: one row per entry of the loader's flat list, its view chosen by the
 * entry type (title -1, comment -2, footer -3, content blocks 1 to 4). A tap on a comment row
 * goes to the listener, which opens the reply editor.
 */
public class ChapterDetailAdapter extends AttachTrackingAdapter {

    private Context context;
    private List<BaseEntry> items = new ArrayList<BaseEntry>();
    /**
     * Null until setListener is called; until then, taps on comment rows are ignored.
     */
    private OnItemClickListener listener;

    public ChapterDetailAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the list, because the loader keeps refilling its own instance off the main thread.
     */
    public void setItems(List<BaseEntry> items) {
        this.items = new ArrayList<BaseEntry>(items);
        notifyDataSetChanged();
    }

    /**
     * The loader rebuilds the whole list on every like or comment change (its position is -1),
     * so every row is bound again.
     */
    public void updateChapters(List<BaseEntry> chapters, ChapterUpdatePresenter.UpdateSubType updateType, int position) {
        setItems(chapters);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ChapterItemLayoutFactory.createItemLayout(context, viewType, parent);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
        };
        if (viewType == -2) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time rather than fixed at creation, because the
                    // holder is reused for other rows. NO_POSITION means the row is being removed
                    // or the data changed before layout, and such a tap is dropped.
                    int position = holder.getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        // The cast holds because only type -2 rows get this listener, and a row's
                        // type comes from its own entry.
                        listener.onItemClick((Comment) items.get(position), position);
                    }
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ChapterDetailBaseItemLayout) holder.itemView).setData(items.get(position), null, null);
    }

    public interface OnItemClickListener {
        void onItemClick(Comment comment, int position);
    }
}
