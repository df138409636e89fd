/*
 * Lists share channels in a RecyclerView, each shown as an icon and a title from a ChannelItem.
 * Every bind attaches a new ShareItemClickListener that holds the row position. On a tap, that
 * listener looks the item up again and passes it to the itemClickListener set here.
 */
package com.obdarex.mentor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.entity.ChannelItem;

import java.util.List;

public class ShareDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    List<ChannelItem> items;


    /**
     * This does not call notifyDataSetChanged, so set the items before the first layout, or notify
     * afterwards.
     */
    public void setItems(List<ChannelItem> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_sharedialog_item, parent, false);
        return new ShareViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareViewHolder viewHolder = (ShareViewHolder) holder;
        viewHolder.iconView.setImageResource(items.get(position).getIconRes());
        viewHolder.textView.setText(items.get(position).getTitle());
        // A new listener is made on each bind, so a recycled holder reports the position it
        // currently shows.
        viewHolder.rootView.setOnClickListener(new ShareItemClickListener(this,position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * May be null, in which case taps on the rows do nothing.
     */
    OnShareItemClickListener itemClickListener;

    public void setItemClickListener(OnShareItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView textView;
        public View rootView;


        public ShareViewHolder(View itemRoot) {
            super(itemRoot);
            this.iconView = (ImageView) itemRoot.findViewById(R.id.listitem_sharedialog_icon);
            this.textView = (TextView) itemRoot.findViewById(R.id.listitem_sharedialog_text);
            this.rootView = itemRoot;
        }

 }

    /**
     * Receives the tapped row view and the channel item at that row.
     */
    public static interface OnShareItemClickListener {
        public void onItemClick(View view, ChannelItem item);
    }
    
}
