/*
 * A root layout that judges whether the soft keyboard is shown from changes in its own height and
 * reports this to two optional listeners. onSizeChanged updates keyBoardShown, and
 * onInterceptTouchEvent reads it to take over touches while the keyboard is up.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.obdarex.mentor.MentorApplication;

public class JyKeyBoardRootRelativeLayout extends RelativeLayout {

    private SizeChangeListener sizeChangeListener;

    boolean keyBoardShown = false;
    KeyBoardListener keyBoardListener;

    public JyKeyBoardRootRelativeLayout(Context context) {
        super(context);
    }

    public JyKeyBoardRootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JyKeyBoardRootRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept;
        // This happens only while the keyboard is shown and the listener asks for it: the listener
        // is told to hide the keyboard, and returning true takes the gesture away from the
        // children.
        if (keyBoardListener != null && keyBoardListener.shouldInterceptTouch(ev) && keyBoardShown) {
            keyBoardListener.onKeyboardHide();
            intercept = true;
        } else {
            intercept = super.onInterceptTouchEvent(ev);
        }
        return intercept;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The reference value is the screen height from the application, despite the local name.
        // Example: a 1920 screen gives a 192 px change threshold and a 480 px gap; a drop from
        // 1800 to 1100 changes by 700 and leaves 820 below the screen height, so the keyboard
        // counts as shown.
        int width = MentorApplication.getInstance().getScreenHeight();
        int heightDivQuarter = width / 4;
        int heightDivTenth = width / 10;
        if (Math.abs(oldh - h) >= heightDivTenth) {
            if (Math.abs(width - h) > heightDivQuarter) {
                if (sizeChangeListener != null) {
                    sizeChangeListener.onKeyboardToggled(true, h, oldh);
                }
            } else {
                if (sizeChangeListener != null) {
                    sizeChangeListener.onKeyboardToggled(false, h, oldh);
                }
            }
            keyBoardShown = Math.abs(width - h) > heightDivQuarter;
            if (keyBoardListener != null) {
                // The KeyBoardListener work is queued with post instead of running inside
                // onSizeChanged.
                post(new KeyboardRunnable(this));
            }

        }
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.keyBoardListener = listener;
    }

    public interface KeyBoardListener {
        boolean shouldInterceptTouch(MotionEvent ev);

        void onKeyboardReset();

        void onKeyboardShow();

        void onKeyboardHide();
    }

    public interface SizeChangeListener {
        void onKeyboardToggled(boolean isVisible, int currentHeight, int maxHeight);
    }
}
