/*
 * Animates through a self-posting loop. setPlaying(true) resets frame to 0 and posts a
 * SoundFrameRunnable. Its run calls nextFrame, which advances frame modulo three, invalidates and
 * posts the same runnable again. setPlaying(false) and detaching from the window remove the
 * pending post, which ends the loop. onDraw paints the image first and then, only while playing,
 * the steps for the current frame, as bars or arcs depending on direction.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view with a three-step sound animation drawn over its image while playing. With the up
 * direction the steps are bars stacked upwards from the bottom (a level meter, for recording);
 * without a direction they are arcs spreading to the right of the centre (sound waves, for
 * playback). Not playing, only the image shows.
 */
public class JyCustomPlaySoundAnimationView extends ImageView {

    public enum Direction {
        up
    }

    private static final int FRAME_COUNT = 3;
    private static final long FRAME_MILLIS = 300;

    /**
     * Null, the default, selects the arcs; only Direction.up selects the bars.
     */
    private Direction direction;
    private boolean playing;
    /**
     * Ranges over 0..2. Frame n draws n + 1 steps, so the animation shows one, two, then three
     * steps and starts over.
     */
    private int frame;
    private final Runnable frameRunnable = new SoundFrameRunnable(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public JyCustomPlaySoundAnimationView(Context context) {
        super(context);
        init();
    }

    public JyCustomPlaySoundAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JyCustomPlaySoundAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A 2dp stroke, used by the arcs. The bars are filled, so it does not affect them.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        invalidate();
    }

    public void setPlaying(boolean playing) {
        // Removing first keeps at most one frame post pending, so calling setPlaying(true) twice
        // does not make the animation run twice as fast.
        removeCallbacks(frameRunnable);
        this.playing = playing;
        frame = 0;
        if (playing) {
            postDelayed(frameRunnable, FRAME_MILLIS);
        }
        invalidate();
    }

    final void nextFrame() {
        // Frames go 0, 1, 2, 0 at 300 ms intervals, so one full cycle takes 900 ms.
        frame = (frame + 1) % FRAME_COUNT;
        invalidate();
        postDelayed(frameRunnable, FRAME_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the pending post stops the frame loop once the view leaves its window.
        removeCallbacks(frameRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!playing) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        if (direction == Direction.up) {
            // Up to three bars from the bottom, one more on each frame.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            // barHeight is a sixth of the height, so three bars separated by gaps of the same size
            // fill the view. Example: height 60 gives bars at 50..60, 30..40 and 10..20.
            float barHeight = height / (FRAME_COUNT * 2);
            for (int i = 0; i <= frame; i++) {
                float bottom = height - i * 2 * barHeight;
                // The inset is width × (3 − i) / 12, so each higher bar is wider. Example: width
                // 48 gives insets of 12, 8 and 4.
                float inset = width * (FRAME_COUNT - i) / (FRAME_COUNT * 4);
                rect.set(inset, bottom - barHeight, width - inset, bottom);
                canvas.drawRect(rect, paint);
            }
        } else {
            // Up to three arcs around the centre, opening to the right, one more on each frame.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF999999);
            // The centre sits a quarter of the width in from the left, so the arcs open to the
            // right into the remaining space.
            float centerX = width / 4;
            float centerY = height / 2;
            // step is a sixth of the shorter side, giving radii of step, 2·step and 3·step.
            // Example: a 48×48 view gives radii 8, 16 and 24, so the widest arc spans half the
            // side.
            float step = Math.min(width, height) / (FRAME_COUNT * 2);
            for (int i = 0; i <= frame; i++) {
                float radius = step * (i + 1);
                rect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                // A start of −45 with a sweep of 90 draws the quarter from upper right to lower
                // right, centred on 3 o'clock.
                canvas.drawArc(rect, -45, 90, false, paint);
            }
        }
    }
}
