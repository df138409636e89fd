/*
 * Shows short toasts through the application context, either in the system style or as a centred
 * custom view with an icon on top.
 */
package com.obdarex.mentor.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.obdarex.mentor.MentorApplication;

/**
 * Short toasts on the application context. Call on the main thread.
 */
public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(MentorApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(String msg) {
        showToast(msg);
    }

    public static void showTipToast(String msg) {
        showToast(msg);
    }

    /**
     * A centred toast with the icon above the message.
     */
    public static void showToastOfType(int iconRes, String msg) {
        Context context = MentorApplication.getContext();
        // makeText only supplies a Toast with its duration set; setView below replaces its default
        // view.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        TextView view = new TextView(context);
        view.setText(msg);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(android.R.drawable.toast_frame);
        // The top slot of the compound drawables puts the icon above the text, at the icon's own
        // size.
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        toast.setView(view);
        // Centred with zero offsets, which overrides the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
