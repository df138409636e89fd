/*
 * Turns off auto-measure so that RecyclerView calls this onMeasure instead. onMeasure binds and
 * measures every item in turn. It sizes the list to the sum of item heights plus padding, and to
 * the width of the widest item. Vertical scrolling is turned off, so the enclosing scroll
 * container does the scrolling. Every item is bound on each measure, so the cost grows with the
 * item count.
 */
package com.obdarex.mentor.view.recyclerview.fullexpand;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vertical linear layout manager that sizes its RecyclerView to hold every item, so the list can
 * sit inside a ScrollView and scroll with the page instead of on its own.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView hand measuring to the onMeasure below instead of
        // running its own layout-based pass.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        // Items are measured with an unspecified height, so each takes its full natural height
        // whatever limit the parent gives.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = 0;
        // Starts from the vertical padding. With no items the loop is skipped and this is the
        // whole height.
        int height = getPaddingTop() + getPaddingBottom();
        // Every item is bound and measured once, then handed back to the recycler.
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Width follows the parent's spec minus padding and margins, so MATCH_PARENT items
            // fill the list's width.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    horizontalPadding + params.leftMargin + params.rightMargin, params.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(unspecified,
                    params.topMargin + params.bottomMargin, params.height);
            view.measure(childWidthSpec, childHeightSpec);
            width = Math.max(width, view.getMeasuredWidth() + params.leftMargin + params.rightMargin);
            height += view.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            recycler.recycleView(view);
        }
        // chooseSize uses an EXACTLY spec as given, caps the size at an AT_MOST limit, and
        // otherwise uses the computed size, never going below the minimum. Example: items of 100
        // and 150 px with 10 px padding top and bottom, under an UNSPECIFIED height spec, give 270
        // px.
        setMeasuredDimension(chooseSize(widthSpec, width + horizontalPadding, getMinimumWidth()),
                chooseSize(heightSpec, height, getMinimumHeight()));
    }

    @Override
    public boolean canScrollVertically() {
        // The list never scrolls on its own. Since it is sized to show every item, an enclosing
        // scroll view moves it with the page.
        return false;
    }
}
