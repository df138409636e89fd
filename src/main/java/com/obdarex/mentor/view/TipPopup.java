/*
 * A PopupWindow whose only content is a padded, white-text TextView on the bgColor background.
 * show drops it below the anchor and posts a TipHideRunnable on that TextView. The runnable later
 * dismisses the popup if it is still attached.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdarex.mentor.util.CommonUtils;

/**
 * Full-width tip bar on a coloured background, shown under an anchor (the title bar). It doesn't
 * take focus, so typing goes on, and it hides itself after durationMillis, 2000 ms.
 */
public class TipPopup extends PopupWindow {
    /**
     * Nothing in this class changes it, so every tip stays up for 2000 ms.
     */
    private long durationMillis = 2000;

    public TipPopup(Context context, int bgColor, String msg) {
        super(context);
        TextView tipText = new TextView(context);
        tipText.setBackgroundColor(bgColor);
        tipText.setTextColor(Color.WHITE);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipText.setGravity(Gravity.CENTER);
        int padding = CommonUtils.dpToPxApp(10);
        tipText.setPadding(padding, padding, padding, padding);
        tipText.setText(msg);
        setContentView(tipText);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        // Touches outside go to the window below instead of closing the tip. It goes away only
        // through the timer or a direct dismiss.
        setOutsideTouchable(false);
    }

    /**
     * Shows the tip right below the anchor, and hides it again after durationMillis.
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
        // Posting on the content view runs the hide on the UI thread. If the tip was already
        // closed by then, the runnable's window-token check covers it.
        getContentView().postDelayed(new TipHideRunnable(this), durationMillis);
    }
}
