/*
 * Layout listener that judges keyboard visibility by how much of the root view lies below the
 * window's visible frame; it logs the result and saves that height when the keyboard is shown.
 */
package com.obdarex.mentor.activity;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.obdarex.mentor.core.storage.PreferenceManager;
import com.obdarex.sdk.util.AppLogger;

class SendSmsKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener{

    final SendSmsActivity activity;

    SendSmsKeyboardListener(SendSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        /* 获取当前根视图在屏幕上显示的大小 */
        Rect r = new Rect();
        activity.mainLayout.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom;
        int height1 = activity.mainLayout.getRootView().getHeight();
        int diff = height1 - visibleHeight;
        // A gap over 100 pixels counts as a keyboard; for example, a root of 1920 and a visible
        // bottom of 1100 store 820 as keyboard_height.
        if (diff > 100) {
            AppLogger.info(activity.TAG, "isKeyBoardVisible true");
            PreferenceManager.getInstance().put("keyboard_height", Integer.valueOf(diff));
        } else {
            AppLogger.info(activity.TAG, "isKeyBoardVisible false");
        }
    }
}
