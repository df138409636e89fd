/*
 * Base row for the chapter detail list. It stores up to three entries and hands them to subclasses
 * through a bind hook. setData must come after inflation, because subclasses read views found in
 * onFinishInflate when onBindData runs.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obdarex.mentor.core.http.entity.mentor.BaseEntry;
import com.obdarex.mentor.photo.PhotoChangeListener;

/**
 * 课时详情页面，item基类
 */
public class ChapterDetailBaseItemLayout extends RelativeLayout implements PhotoChangeListener {
    /**
     * Simple name of the runtime subclass, for example "ChapterAudioItemLayout".
     */
    protected String tag = getClass().getSimpleName();
    protected Context context;
    protected BaseEntry entity;
    protected BaseEntry secondEntity;
    protected BaseEntry thirdEntity;

    public ChapterDetailBaseItemLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ChapterDetailBaseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChapterDetailBaseItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The fields are assigned before onBindData runs, so overrides can read them.
     */
    public void setData(BaseEntry entity, BaseEntry secondEntity, BaseEntry thirdEntity) {
        this.entity = entity;
        this.secondEntity  = secondEntity;
        this.thirdEntity = thirdEntity;
        onBindData();
    }

    /**
     * Does nothing by default. Subclasses override it and call super first.
     */
    protected void onBindData() {

    }

    @Override
    public void onPhotosChanged() {

    }

    @Override
    public void onPhotosCleared() {

    }
}
