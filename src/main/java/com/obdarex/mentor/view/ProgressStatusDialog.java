/*
 * Builds the whole dialog in code as a fixed-width white column: a message on top, a horizontal
 * bar, and a right-aligned count below. Callers set the message and status, give the item total
 * with setProgress, then report each index with setCurrentIndex; both calls rewrite the count text
 * from the two stored numbers. Until either is called, the count is empty and the bar uses its
 * default range.
 */
package com.obdarex.mentor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;

/**
 * Dialog that shows the progress of a job made of several items: a message, a bar and an
 * "index/total" count. In the Error status the bar and the count are hidden and only the message
 * stays. The content is built in code; subclasses add their own rows to contentLayout.
 */
public class ProgressStatusDialog extends Dialog {

    public enum StatusType {
        Progress, Error
    }

    protected final LinearLayout contentLayout;
    private final TextView messageText;
    private final ProgressBar progressBar;
    private final TextView countText;
    private int total;
    private int currentIndex;

    public ProgressStatusDialog(Context context) {
        // R.style.dialog sets the window style; the 16dp padding is also reused as the bar's top
        // margin.
        super(context, R.style.dialog);
        int padding = CommonUtils.dpToPxApp(16);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setPadding(padding, padding, padding, padding);

        messageText = new TextView(context);
        messageText.setTextColor(Color.BLACK);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageText.setGravity(Gravity.CENTER);
        contentLayout.addView(messageText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The horizontal style attribute is what gives a determinate bar; the default ProgressBar
        // is an indeterminate spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = padding;
        contentLayout.addView(progressBar, barParams);

        countText = new TextView(context);
        countText.setTextColor(Color.GRAY);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        countText.setGravity(Gravity.RIGHT);
        contentLayout.addView(countText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The width is fixed at 270dp, and the height follows the content.
        setContentView(contentLayout, new LinearLayout.LayoutParams(CommonUtils.dpToPxApp(270),
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setStatus(StatusType status) {
        // GONE rather than INVISIBLE, so in Error the dialog shrinks to the message; any other
        // status shows both again.
        int visibility = status == StatusType.Error ? View.GONE : View.VISIBLE;
        progressBar.setVisibility(visibility);
        countText.setVisibility(visibility);
    }

    /**
     * Sets the number of items the job is made of (the end of the bar).
     */
    public void setProgress(int total) {
        // The count keeps the current index, so setProgress(5) after index 2 shows "2/5".
        this.total = total;
        progressBar.setMax(total);
        updateCount();
    }

    /**
     * Moves the bar to the item being worked on.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        // The index is not clamped here: ProgressBar itself limits the bar to 0..max, but the
        // count can still show, say, "7/5".
        progressBar.setProgress(index);
        updateCount();
    }

    private void updateCount() {
        countText.setText(currentIndex + "/" + total);
    }
}
