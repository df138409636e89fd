/*
 * RelativeLayout subtype that marks image items: RichTextEditor tells them apart from text fields
 * by this type when reading, removing or clearing content. Its constructors only pass through to
 * the superclass.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RichTextEditorImageItemLayout extends RelativeLayout{
	
	public RichTextEditorImageItemLayout(Context context) {
		super(context);
	}
	
	public RichTextEditorImageItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RichTextEditorImageItemLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
