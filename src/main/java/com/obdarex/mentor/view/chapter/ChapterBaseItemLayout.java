/*
 * Common base for chapter list rows. bindItems stores the item and the optional parent and extra
 * items, then calls the bindData hook. Subclasses override that hook, call super first, and cast
 * item to their own entity type. The class also holds the row's position, RecyclerView and
 * SwipeRefreshLoadLayout. It implements ItemLifecycle with onInit and onDestroy that only log, and
 * with empty visibility callbacks.
 */
package com.obdarex.mentor.view.chapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obdarex.mentor.callback.ItemLifecycle;
import com.obdarex.mentor.core.http.entity.chapter.ChapterItemEntity;
import com.obdarex.mentor.utils.LogUtils;
import com.obdarex.mentor.view.recyclerview.swiperefreshload.SwipeRefreshLoadLayout;

public class ChapterBaseItemLayout extends RelativeLayout implements ItemLifecycle{

    public int position;
    public SwipeRefreshLoadLayout swipeRefreshLayout;
    protected RecyclerView recyclerView;
    protected ChapterItemEntity item;
    protected ChapterItemEntity parentItem;
    protected ChapterItemEntity extraItem;
    protected Context context;

    /**
     * Simple name of the concrete subclass, used as the log tag.
     */
    protected String tag = getClass().getSimpleName();

    public ChapterBaseItemLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ChapterBaseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChapterBaseItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Binds with a null parent and a null extra item, so subclass code reading parentItem sees
     * null.
     */
    public void setItem(ChapterItemEntity item) {
        bindItems(item, null, null);
    }

    /**
     * All three fields are assigned before bindData runs, because subclass bindData reads them.
     * Each call replaces the previous values.
     */
    public void bindItems(ChapterItemEntity item, ChapterItemEntity parentItem, ChapterItemEntity extraItem) {
        this.item = item;
        this.parentItem = parentItem;
        this.extraItem = extraItem;
        bindData();
    }

    public void setSwipeRefreshLayout(SwipeRefreshLoadLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Empty hook that subclasses override to fill their views from item.
     */
    protected void bindData() {

    }

    public void onInit() {
        LogUtils.d(tag, "onInit");
    }

    public void onDestroy() {
        LogUtils.d(tag, "onDestory");
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onInvisible() {
    }
}
