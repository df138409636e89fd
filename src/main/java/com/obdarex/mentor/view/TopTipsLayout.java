/*
 * A banner that slides down from above its own top edge to show an optional icon and a message,
 * then posts a HideTipsRunnable after a fixed delay on a main-thread handler. Each showTips call
 * cancels the pending runnable before posting a new one, so repeated calls restart the two-second
 * countdown instead of stacking. The show and hide animations are built on first use and reused
 * afterwards.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;

public class TopTipsLayout extends RelativeLayout {
    private ImageView icon;
    private TextView msg;
    /**
     * Delay in ms before the HideTipsRunnable runs; nothing in this class changes it.
     */
    private long durationMillis = 2000;

    private Runnable hideRunnable;
    /**
     * Bound to the main looper, so the delayed runnable runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Animation showAnimation;

    /**
     * Package-visible and built in showTips, but this class never starts it itself.
     */
    Animation hideAnimation;

    public TopTipsLayout(Context context) {
        super(context);
    }

    public TopTipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        icon = (ImageView) findViewById(R.id.toptips_icon);
        msg = (TextView) findViewById(R.id.toptips_msg);
    }

    public void showTips(int iconId, String message) {
        // A null or empty message returns before anything changes, leaving any pending hide in
        // place.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }

        // Any negative iconId hides the icon; showMessage passes -1 for this.
        if (iconId < 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(iconId);
        }

        msg.setText(message);

        if (showAnimation == null) {
            // Y moves from -1 to 0 of the layout's own height, so the banner slides in from fully
            // above its resting place over 300 ms.
            showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            showAnimation.setDuration(300);
        }

        if (hideAnimation == null) {
            hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, -1);
            hideAnimation.setDuration(300);
        }

        // Clearing first stops any running animation, such as a hide still in progress, so the
        // show always starts from the top.
        clearAnimation();
        startAnimation(showAnimation);
        setVisibility(VISIBLE);

        // A new runnable for each call; the previous one was removed above.
        hideRunnable = new HideTipsRunnable(this);
        handler.postDelayed(hideRunnable, durationMillis);
    }


    public void showMessage(String message) {
        showTips(-1, message);
    }

}
