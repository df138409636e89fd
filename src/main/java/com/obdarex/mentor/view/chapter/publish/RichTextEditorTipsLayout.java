/*
 * Adds nothing to RelativeLayout; its three constructors pass their arguments straight to the
 * matching superclass constructors, including the Context and AttributeSet form used for XML
 * inflation.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RichTextEditorTipsLayout extends RelativeLayout{
	
	public RichTextEditorTipsLayout(Context context) {
		super(context);
	}
	
	public RichTextEditorTipsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RichTextEditorTipsLayout(Context context, AttributeSet attrs,
                                    int defStyle) {
		super(context, attrs, defStyle);
	}
    
}
