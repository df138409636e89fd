/*
 * A title bar that inflates its own layout into itself when built, shows a title and a subtitle,
 * and forwards taps on its back button to a BackClickListener.
 */
package com.obdarex.mentor.exoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;

public class VideoTitleBar extends RelativeLayout implements View.OnClickListener{
    private ImageView backButton;
    private TextView titleText;
    private TextView subtitleText;
    private BackClickListener backClickListener;

    public VideoTitleBar(Context context) {
        super(context);
        initViews();
    }

    public VideoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor calls this, so the three child views exist as soon as the bar is created.
     * Inflating with this bar as root makes the layout's views its direct children.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_titlebar, this);
        backButton = (ImageView) findViewById(R.id.video_titlebar_goBack);
        titleText  = (TextView) findViewById(R.id.video_titlebar_mainTitle);
        subtitleText = (TextView) findViewById(R.id.video_titlebar_subTitle);
        backButton.setOnClickListener(this);
    }

    /**
     * Passing null turns back taps into no-ops.
     */
    public void setOnBackClickListener(BackClickListener clickListener) {
        backClickListener = clickListener;
    }

    /**
     * A null or empty title is ignored, so the previous text stays instead of being cleared.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * The subtitle follows the same rule: null or empty text leaves the current subtitle in place.
     */
    public void setSubtitle(String subTitle) {
        if (!TextUtils.isEmpty(subTitle)) {
            subtitleText.setText(subTitle);
        }
    }

    /**
     * The bar registers itself only on the back button, so only that id is handled; with no
     * listener set, the tap does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_titlebar_goBack:
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
                break;
        }
    }

    public interface BackClickListener {
        void onBackClick();
    }
}
