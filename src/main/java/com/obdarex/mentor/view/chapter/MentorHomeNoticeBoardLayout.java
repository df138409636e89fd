/*
 * The header block of a mentor's home page: cover image, chapter and student counts, name,
 * occupation, avatar, an about section and a paid-content link. onFinishInflate finds the views,
 * sets the click listeners and sizes the header to half the screen width, and bindMentorInfo then
 * fills everything from a MentorHomeEntity. The state field set through setState decides preview
 * mode, where 8 means preview; this changes what the charge link shows and which clicks open other
 * screens. Clicks on the cover, avatar, about section and charge link start separate activities
 * using the bound entity.
 */
package com.obdarex.mentor.view.chapter;

import android.content.Context;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.MentorAboutDetailActivity;
import com.obdarex.mentor.activity.MentorPayListActivity;
import com.obdarex.mentor.activity.PhotoViewActivity;
import com.obdarex.mentor.core.http.entity.chapter.MentorHomeEntity;
import com.obdarex.mentor.util.ImageUtils;
import com.obdarex.mentor.util.ResourceUtils;
import com.obdarex.mentor.image.imageloader.util.ImageLoadOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoader;
import com.obdarex.mentor.view.LimitLengthTextView;

import java.util.ArrayList;

public class MentorHomeNoticeBoardLayout extends ChapterBaseItemLayout
        implements View.OnClickListener {
    private View headerLayout;
    private ImageView backgroundView;
    private TextView chapterNumView;
    private TextView studentNumView;
    private LimitLengthTextView mentorNameView;
    private TextView occupationView;
    private ImageView avatarView;
    private TextView aboutContentView;
    private TextView aboutMoreView;
    private View chargeLayout;
    private TextView chargeMoreView;

    /**
     * Set by bindMentorInfo; the image cases in onClick are skipped while it is null.
     */
    private MentorHomeEntity mentorInfo;
    private View spaceLine;
    private View aboutLayout;
    /**
     * 0 until setState is called; isPreview treats 8 as preview.
     */
    private int state;

    public MentorHomeNoticeBoardLayout(Context context) {
        super(context);
    }

    public MentorHomeNoticeBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentorHomeNoticeBoardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerLayout = findViewById(R.id.mentorhome_noticeboard_mainlayout1);
        backgroundView = (ImageView) findViewById(R.id.mentorhome_noticeboard_bg);
        chapterNumView = (TextView) findViewById(R.id.mentorhome_noticeboard_msginfo_chapternum);
        studentNumView = (TextView) findViewById(R.id.mentorhome_noticeboard_msginfo_studentnum);
        mentorNameView = (LimitLengthTextView) findViewById(R.id.mentorhome_noticeboard_mentorname);
        occupationView = (TextView) findViewById(R.id.mentorhome_noticeboard_mentoroccupation);
        avatarView = (ImageView) findViewById(R.id.mentorhome_noticeboard_mentoravatar);
        spaceLine = findViewById(R.id.mentorhome_noticeboard_spaceline1);
        aboutLayout = findViewById(R.id.mentorhome_noticeboard_mainlayout4);
        aboutContentView = (TextView) findViewById(R.id.mentorhome_noticeboard_mentorabout_content);
        aboutMoreView = (TextView) findViewById(R.id.mentorhome_noticeboard_mentorabout_more);
        chargeLayout = findViewById(R.id.mentorhome_noticeboard_mainlayout5);
        chargeMoreView = (TextView) findViewById(R.id.mentorhome_noticeboard_chargemore);
        mentorNameView.setMaxLength(24);
        chargeMoreView.setOnClickListener(this);
        backgroundView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
        // Makes the header half as tall as the screen is wide, for example 540 px on a 1080 px
        // wide screen.
        lp.height = ResourceUtils.getScreenWidth() / 2;
        headerLayout.setLayoutParams(lp);
    }

    public void bindMentorInfo(MentorHomeEntity mentorInfo) {
        this.mentorInfo = mentorInfo;
        ImageLoadOptions options = new ImageLoadOptions();
        options.placeholderResId = R.mipmap.i_fengmian_morentu596;
        ImageLoader.display(this.mentorInfo.getCoverUrl(), backgroundView, options);
        // Counts are shown as the number followed by a resource suffix; for example, a chapter
        // count of 12 becomes "12" followed by the mentorhome_publish_num string.
        chapterNumView.setText(String.valueOf(this.mentorInfo.getChapterNum()) + ResourceUtils.getString(R.string.mentorhome_publish_num));
        studentNumView.setText(String.valueOf(this.mentorInfo.getStudentNum()) + ResourceUtils.getString(R.string.mentorhome_follow_num));
        mentorNameView.setText(this.mentorInfo.getName());
        occupationView.setText(this.mentorInfo.getOccupation());
        ImageUtils.display(this.mentorInfo.getAvatarUrl(), avatarView);
        // An about text that is null or empty hides both the divider line and the about section.
        if (TextUtils.isEmpty(this.mentorInfo.getAbout())) {
            spaceLine.setVisibility(View.GONE);
            aboutLayout.setVisibility(View.GONE);
        } else {
            spaceLine.setVisibility(View.VISIBLE);
            aboutLayout.setVisibility(View.VISIBLE);
            aboutContentView.setText(this.mentorInfo.getAbout());
        }

        // Measures the about text at screen width minus 40 dp with text size t5; a null about text
        // is measured as an empty string, so measureTextHeight never gets null.
        int aboutContentHeight = measureTextHeight(this.mentorInfo.getAbout() == null ? "" : this.mentorInfo.getAbout(), ResourceUtils.getScreenWidth() - ResourceUtils.dp2px(40.0F), ResourceUtils.getDimen(R.dimen.t5));
        if (aboutContentHeight < ResourceUtils.getDimen(R.dimen.t5) * 3) {
            aboutMoreView.setVisibility(View.GONE);
            aboutLayout.setOnClickListener(this);
        } else {
            aboutMoreView.setVisibility(View.GONE);
            aboutLayout.setOnClickListener(this);
        }
        // A positive charge count shows the link with the count formatted into it. With no charges
        // the link appears only in preview mode, with the preview text, and is hidden otherwise.
        if (this.mentorInfo.getChargeCount() > 0) {
            chargeLayout.setVisibility(View.VISIBLE);
            chargeMoreView.setText(String.format(ResourceUtils.getString(R.string.mentorhome_paytip_loadmore), this.mentorInfo.getChargeCount()));
        } else {
            if (isPreview()) {
                chargeLayout.setVisibility(View.VISIBLE);
                chargeMoreView.setText(ResourceUtils.getString(R.string.mentorhome_paytip_loadmore_preview));
            } else {
                chargeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a DynamicLayout that wraps msg at the given pixel width, using a paint of the given
     * text size, centre alignment, a line spacing multiplier of 1, 1 px extra per line and no font
     * padding. It returns the total height of that layout in pixels.
     */
    public int measureTextHeight(CharSequence msg, int width, float font) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(font);
        DynamicLayout layout = new DynamicLayout(msg, paint, width, Layout.Alignment.ALIGN_CENTER, 1f, 1f, false);

        return layout.getHeight();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mentorhome_noticeboard_mentoravatar:
                // In preview mode, or before any mentor info is bound, taps on the avatar do
                // nothing; otherwise the avatar opens in the photo viewer as a one-image list
                // starting at index 0.
                if (!isPreview() && mentorInfo != null) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(mentorInfo.getAvatarUrl());
                    PhotoViewActivity.start(context, images, 0);
                }
                break;
            case R.id.mentorhome_noticeboard_bg:
                // Same as the avatar case, but with the cover image.
                if (!isPreview() && mentorInfo != null) {
                    ArrayList<String> images = new ArrayList<>();
                    images.add(mentorInfo.getCoverUrl());
                    PhotoViewActivity.start(context, images, 0);
                }
                break;
            case R.id.mentorhome_noticeboard_mainlayout4:
                // Opens the full about text; the about section only gets this listener inside
                // bindMentorInfo, after mentorInfo has been assigned.
                MentorAboutDetailActivity.start(context, mentorInfo.getAbout());
                break;
            case R.id.mentorhome_noticeboard_chargemore:
                if (!isPreview()) {
                    // Opens the paid list with the mentor id and charge count; in preview mode the
                    // link shows preview text and a tap does nothing.
                    MentorPayListActivity.start(context, mentorInfo.getMentorId(), mentorInfo.getChargeCount());
                }
                break;
            default:
                break;
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Every value other than 8, including the default 0, counts as normal display.
     */
    private boolean isPreview() {
        return getState() == 8;
    }
}
