/*
 * Builds a tab bar out of the HomeNavigateItem children inflated into this LinearLayout. After
 * inflation, each such child gets this box as its click listener and its child index as a tag. It
 * is also bound to a fixed icon and label chosen by that index, then added to a list. selectItem
 * and setItemBadge address that list by position. Clicks report the tag through the registered
 * OnItemClickListener, so the caller decides which tab to select.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeNavigateBox extends LinearLayout implements View.OnClickListener {

    public OnItemClickListener listener;
    /**
     * Filled only in onFinishInflate. Its indices match the child indices used as tags only while
     * every child is a HomeNavigateItem.
     */
    private List<HomeNavigateItem> items = new ArrayList<>();

    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }

    public HomeNavigateBox(Context context) {
        super(context);
    }

    public HomeNavigateBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int countNum = getChildCount();
        // Cleared first so that a repeated inflate does not append duplicate entries.
        items.clear();
        for (int i = 0; i < countNum; i++) {
            View childView = (View) getChildAt(i);
            if (childView instanceof HomeNavigateItem) {
                childView.setOnClickListener(this);
                HomeNavigateItem item = (HomeNavigateItem) childView;
                // This child index is what onClick later hands to the listener as the position.
                item.setTag(i);
                switch (i) {
                    case 0: {
                        item.bind(R.drawable.b_shouye_selector, ResourceUtils.getString(R.string.home_tabs_homepage), false);
                    }
                    break;
                    case 1: {
                        item.bind(R.drawable.b_jineng_selector, ResourceUtils.getString(R.string.home_tabs_tech), false);
                    }
                    break;
                    case 2: {
                        item.bind(R.drawable.b_liaotian_selector, ResourceUtils.getString(R.string.home_tabs_message), false);
                    }
                    break;
                    // Only index 3 is bound in dot mode, so its badge shows a small dot instead of
                    // a number. Children past index 3 match no case and are added to the list
                    // without being bound.
                    case 3: {
                        item.bind(R.drawable.b_wode_selector, ResourceUtils.getString(R.string.home_tabs_mine), true);
                    }
                    break;
                }
                items.add(item);
            }
        }
    }

    /**
     * Marks only the item at position as selected and clears all others. A position outside the
     * list clears every item.
     */
    public void selectItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            HomeNavigateItem item = items.get(i);
            item.setItemSelected(i == position);
        }
    }

    /**
     * Positions at or past the list size are ignored. A negative position reaches List.get, which
     * throws for it.
     */
    public void setItemBadge(int position,int countNum) {
        if (position < items.size()) {
            items.get(position).setBadgeCount(countNum);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag checks skip views that onFinishInflate did not tag, and nothing is reported
        // until setItemClickListener has supplied a listener.
        if (v.getTag() != null && v.getTag() instanceof Integer && listener != null) {
            listener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
