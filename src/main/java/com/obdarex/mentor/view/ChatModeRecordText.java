/*
 * Turns raw touch events on a press-to-record button into RecordListener callbacks. A down event
 * reports start, or unavailable when the microphone probe returns 0 or less. Up or cancel reports
 * end, and moves are reported in throttled steps. A long press fires after the system timeout
 * unless the finger first moves more than 20px vertically. A short, still release fires a click
 * 50ms later. Per-gesture positions and timers live in the inner listener, and the outer recording
 * flag decides whether end is reported.
 */
package com.obdarex.mentor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.obdarex.mentor.util.Logger;
import com.obdarex.mentor.util.MicrophoneUtils;

import java.util.Calendar;

/**
 * 录制按钮
 *
 */
public class ChatModeRecordText extends JyCustomTextView {

    /**
     * Set on DOWN and MOVE and cleared on UP/CANCEL, so a second UP/CANCEL without a new DOWN or
     * MOVE does not report the end twice.
     */
    private boolean recording = false;
    private RecordListener listener;

    public interface RecordListener {
        void onRecordEnd(View view);

        void onRecordStart(View view);

        void onRecordMove(View view, int xOffset, int yOffset, boolean isRangeOfView);

        void onRecordClick(View view);

        boolean onRecordLongPress(View mRecordButton);

        void onRecordUnavailable();
    }

    public ChatModeRecordText(Context context) {
        super(context);
        init();
    }

    public ChatModeRecordText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        setOnTouchListener(new RecordTouchListener());
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public class RecordTouchListener implements OnTouchListener {

        /**
         * Raw screen coordinates, updated at the top of every event before the action is handled.
         */
        private int currentX;
        private int currentY;
        /**
         * Never reset on DOWN, so the first move report of a gesture is measured from the previous
         * gesture's last report, or from 0.
         */
        private int lastNotifiedY;
        private int downX;
        private int downY;
        private long downTime;

        private final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

        private Handler handler = new Handler();

        private LongPressRunnable longPressRunnable;
        private ClickRunnable clickRunnable;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {

            currentX = (int) event.getRawX();
            currentY = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    downTime = Calendar.getInstance().getTimeInMillis();

                    // A new DOWN within 50ms of a short release cancels that pending click.
                    if (clickRunnable != null) {
                        handler.removeCallbacks(clickRunnable);
                    }
                    // A fresh runnable is posted on each DOWN. It fires after the timeout unless
                    // UP/CANCEL or a large move removes it.
                    longPressRunnable = new LongPressRunnable();
                    handler.postDelayed(longPressRunnable, longPressTimeout);

                    // This runs on every DOWN, even when the microphone is unavailable. recording
                    // is still set, so onRecordEnd follows on release.
                    notifyRecordStart();

                    recording = true;
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(longPressRunnable);

                    // A click needs no more than 20px of vertical travel and a release within the
                    // long-press timeout. With a 500ms timeout, a release at 300ms counts and one
                    // at 600ms does not.
                    if (!isMovedBeyondSlop() && (Calendar.getInstance().getTimeInMillis() - downTime <= longPressTimeout)) {
                        clickRunnable = new ClickRunnable();
                        handler.postDelayed(clickRunnable, 50);
                    }

                    if (recording) {
                        notifyRecordEnd();
                    }
                    recording = false;
                    break;

                case MotionEvent.ACTION_MOVE:

                    //如果移动超过了一定的距离，那就移除长按监听
                    if (isMovedBeyondSlop()) {
                        // Once removed, the long press is not posted again in this gesture, even
                        // if the finger moves back.
                        handler.removeCallbacks(longPressRunnable);
                    }
                    notifyMove(isTouchInsideView(ChatModeRecordText.this, event));
                    recording = true;
                    break;
            }
            return true;
        }

        /**
         * @return 是否移动超过了一定的距离
         */
        private boolean isMovedBeyondSlop() {
            // Only vertical travel counts; horizontal movement never cancels a long press or a
            // click.
            int distance = Math.abs(downY - currentY);
            if (distance > 20) {
                return true;
            }
            return false;
        }

        public class LongPressRunnable implements Runnable {
            @Override
            public void run() {
                // The boolean returned by onRecordLongPress is ignored.
                if (listener != null) {
                    listener.onRecordLongPress(ChatModeRecordText.this);
                }

                ViewParent vp = ChatModeRecordText.this.getParent();
                if (vp != null) {
                    // Stops the parent, such as a scrolling list, from taking over the rest of the
                    // gesture after a long press.
                    vp.requestDisallowInterceptTouchEvent(true);
                }
            }
        }

        public class ClickRunnable implements Runnable {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordClick(ChatModeRecordText.this);
                }
            }
        }

        private void notifyRecordEnd() {
            if (listener != null) {
                listener.onRecordEnd(ChatModeRecordText.this);
            }
        }

        private void notifyRecordStart() {
            if(MicrophoneUtils.probeMicrophone() <= 0){
                if (listener != null) {
                    listener.onRecordUnavailable();
                }
            }else{
                if (listener != null) {
                    listener.onRecordStart(ChatModeRecordText.this);
                }
            }
        }

        private void notifyMove(boolean isTouchInView) {
            Logger.d("JKL", "move isRangeOfView:"+isTouchInView);
            // Reports a move only when Y has changed by more than 100px since the last report.
            // From lastNotifiedY 800, a move to 750 is skipped and a move to 690 is reported,
            // which sets lastNotifiedY to 690. The offsets are absolute distances from the DOWN
            // point.
            if (listener != null && Math.abs(lastNotifiedY - currentY) > 100) {
                lastNotifiedY = currentY;
                listener.onRecordMove(ChatModeRecordText.this, Math.abs(downX - currentX), Math.abs(downY - currentY), isTouchInView);
            }
        }
    }

    /**
     * Checks only the vertical top edge: any raw Y at or below the view's top counts as inside.
     * Left, right and bottom are not checked.
     */
    private boolean isTouchInsideView(View view, MotionEvent ev) {
        int[] recLocation = new int[2];
        view.getLocationOnScreen(recLocation);
        int viewLeft = recLocation[0];
        int viewTop = recLocation[1];

        if(ev.getRawY() < viewTop){
            return false;
        }
        return true;
    }
}
