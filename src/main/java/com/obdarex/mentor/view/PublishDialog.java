/*
 * Adds two rows to ProgressStatusDialog's contentLayout: a title at the top and a cancel row at
 * the bottom, with the inherited progress content between them. The publisher passed in is used
 * only by the cancel row's PublishCancelListener. setEntity fills the title from a Post. showError
 * shows a message through the inherited setMessage and lets back close the dialog. Until showError
 * runs, neither back nor a touch outside closes it.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.chapterpublish.ChapterPublisher;
import com.obdarex.mentor.core.http.entity.mentor.Post;
import com.obdarex.mentor.util.CommonUtils;

/**
 * Progress of publishing one chapter: the chapter's title above the upload progress, and a cancel
 * row that stops the publisher and closes the dialog. Back does not close it.
 */
public class PublishDialog extends ProgressStatusDialog {
    private final TextView titleText;

    public PublishDialog(Context context, ChapterPublisher publisher) {
        super(context);
        // Both flags are off so that during an upload the cancel row is the only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        titleText = new TextView(context);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.bottomMargin = CommonUtils.dpToPxApp(8);
        // Index 0 puts the title above everything the base dialog already placed in contentLayout.
        contentLayout.addView(titleText, 0, titleParams);

        TextView cancelText = new TextView(context);
        cancelText.setText(CommonUtils.getAppString(R.string.cancel));
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancelText.setTextColor(CommonUtils.getAppColor(R.color.c_5));
        cancelText.setGravity(Gravity.CENTER);
        cancelText.setOnClickListener(new PublishCancelListener(this, publisher));
        // Added with no index, so the cancel row goes last, under the progress. Its fixed 44dp
        // height makes it a full-width tap target.
        contentLayout.addView(cancelText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPxApp(44)));
    }

    /**
     * post must not be null. The title view is single-line, so a long title is kept to one line.
     */
    public void setEntity(Post post) {
        titleText.setText(post.getTitle());
    }

    /**
     * Shows a failure message; the dialog can then also be closed with back.
     */
    public void showError(String message) {
        setMessage(message);
        // Touches outside still don't close the dialog; only back is turned on here.
        setCancelable(true);
    }
}
