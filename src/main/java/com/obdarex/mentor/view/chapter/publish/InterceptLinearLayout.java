/*
 * LinearLayout that takes every touch event away from its children while interceptAll is true, and
 * otherwise intercepts as a plain LinearLayout would.
 */
package com.obdarex.mentor.view.chapter.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptLinearLayout extends LinearLayout {

    private boolean interceptAll = false;

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return interceptAll ? true : super.onInterceptTouchEvent(event);
    }
}
