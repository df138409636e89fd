/*
 * Positions fall into three ranges derived from headerCount and the data size: headers first, then
 * data, then footers. getItemViewType, onBindViewHolder and getItemCount all use this same split.
 * setData copies the list and calls resetCounts before notifying, so an override can set the
 * counts from the new data.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with headerCount rows before the data rows and footerCount rows after them.
 * Subclasses set both counts in resetCounts, which runs on construction and on every setData.
 * The rows outside the data (headers and footers) are all made by createFooterViewHolder; header
 * rows are bound by bindHeader. Data rows get positions counted from the first data row.
 */
public abstract class HeaderFooterAdapter extends AttachTrackingAdapter implements View.OnClickListener {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<Object> dataList = new ArrayList<Object>();

    protected int headerCount;
    protected int footerCount;

    public HeaderFooterAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Because this call is in the constructor, a subclass's resetCounts override runs before
        // that subclass's own fields are initialised.
        resetCounts();
    }

    protected void resetCounts() {
        headerCount = 0;
        footerCount = 0;
    }

    public void setData(List<?> data) {
        // A copy, so later changes to the caller's list never affect the positions the view
        // already knows about.
        dataList = new ArrayList<Object>(data);
        resetCounts();
        notifyDataSetChanged();
    }

    protected abstract RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindDataItem(RecyclerView.ViewHolder holder, int position);

    protected abstract int getDataItemViewType(int position);

    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        // Returns null by default, so a subclass must override it whenever headerCount or
        // footerCount is above 0, because RecyclerView needs a holder for every row.
        return null;
    }

    protected void bindHeader(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // headers are -1000 downwards and footers 1000 upwards, data types lie between
        if (viewType <= -1000 || viewType >= 1000) {
            return createFooterViewHolder(parent, viewType);
        }
        return createDataViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < headerCount) {
            bindHeader(holder, position);
        } else if (position < headerCount + dataList.size()) {
            bindDataItem(holder, position - headerCount);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount) {
            // Example with 2 headers and 5 data items: position 1 gives -1001, position 3 gives
            // the data type of item 1, position 7 gives 1000 and position 8 gives 1001. Data types
            // must stay between -999 and 999 to be told apart from these.
            return -1000 - position;
        } else if (position >= headerCount + dataList.size()) {
            return 1000 + position - headerCount - dataList.size();
        }
        return getDataItemViewType(position - headerCount);
    }

    @Override
    public int getItemCount() {
        return headerCount + dataList.size() + footerCount;
    }
}
