/*
 * Feeds a ListView with one row per ProductEntity, showing the product name and an operate label.
 * setBalances swaps in the list and triggers a redraw. getView reuses rows through a BalanceHolder
 * kept in the view tag, and gives every operate label the single listener passed to
 * setOperateClickListener.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.wallet.ProductEntity;

import java.util.List;

public class BalanceAdapter extends BaseAdapter {
    private Context context;

    private List<ProductEntity> balances;

    private View.OnClickListener operateClickListener;

    /**
     * No list is set here, so getCount reports 0 until setBalances is called.
     */
    public BalanceAdapter(Context context) {
        this.context = context;

    }

    public void setOperateClickListener(View.OnClickListener operateClickListener) {
        this.operateClickListener = operateClickListener;
    }

    @Override
    public int getCount() {
        return balances == null ? 0 : balances.size();
    }

    @Override
    public Object getItem(int position) {
        return balances.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductEntity entity = balances.get(position);
        BalanceHolder holder;
        // Only a new row is inflated and searched for its two labels; a recycled row already
        // carries its holder in the tag.
        if (convertView == null) {
            holder = new BalanceHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_balance_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.listitem_balance_name);
            holder.operateView = (TextView) convertView.findViewById(R.id.listitem_balance_operate);
            convertView.setTag(holder);
        } else {
            holder = (BalanceHolder) convertView.getTag();
        }

        holder.nameView.setText(entity.getName());
        // The row position becomes the label's view id, so the one shared listener can tell rows
        // apart by the clicked view's id; for example, the third row's label gets id 2.
        holder.operateView.setId(position);
        holder.operateView.setOnClickListener(operateClickListener);

        return convertView;
    }

    /**
     * The list is kept by reference, not copied, so later edits by the caller appear on the next
     * redraw.
     */
    public void setBalances(List<ProductEntity> balances) {
        this.balances = balances;
        notifyDataSetChanged();
    }

    public class BalanceHolder {
        public TextView nameView;
        public TextView operateView;
    }
}
