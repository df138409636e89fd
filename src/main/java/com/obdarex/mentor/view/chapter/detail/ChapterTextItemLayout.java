/*
 * Binds a text entry of a chapter: after the base class binds, the entity is cast to a text item
 * and its content is shown in the view found in onFinishInflate.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.mentor.TextItem;

public class ChapterTextItemLayout extends ChapterDetailBaseItemLayout {

    private TextView textContent;

    public ChapterTextItemLayout(Context context) {
        super(context);
    }

    public ChapterTextItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterTextItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textContent = (TextView) findViewById(R.id.chapter_text_content);
    }

    @Override
    public void onBindData() {
        super.onBindData();
        // The cast expects the base class to hold a TextItem; any other type throws
        // ClassCastException.
        TextItem textItem = (TextItem)entity;
        textContent.setText(textItem.getContent());
    }

}
