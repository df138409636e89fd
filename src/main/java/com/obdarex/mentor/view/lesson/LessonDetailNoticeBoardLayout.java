/*
 * Builds the scrollable header of a lesson detail screen. onFinishInflate looks up the views,
 * sends cover, author block and "more" taps to onClick, and sizes the cover. bind fills the title,
 * student count, cover, author avatar, name, occupation, about text and free-list heading. It
 * reads title, count, cover and about from the LessonEntity field teacher, and author details from
 * the LessonMentorEntity field course. onClick reads both fields, so the cover and author taps
 * rely on a prior bind with non-null values.
 */
package com.obdarex.mentor.view.lesson;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.MentorHomeActivity;
import com.obdarex.mentor.activity.PhotoViewActivity;
import com.obdarex.mentor.core.http.entity.lesson.LessonEntity;
import com.obdarex.mentor.core.http.entity.lesson.LessonMentorEntity;
import com.obdarex.mentor.core.http.entity.mentor.Lesson;
import com.obdarex.mentor.image.imageloader.util.ImageDisplayOptions;
import com.obdarex.mentor.image.imageloader.util.ImageLoadUtil;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ImageLoadUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LessonDetailNoticeBoardLayout extends ScrollView implements View.OnClickListener{

    private Context context;

    private TextView titleView;
    private TextView studentNumView;
    private ImageView coverView;
    private View userLayout;
    private ImageView avatarView;
    private TextView nameView;
    private TextView occupationView;
    private TextView aboutView;
    private TextView aboutMoreView;
    private View freeListTitleView;

    /**
     * Supplies avatar, name, occupation and the user id opened when the author block is tapped.
     */
    private LessonMentorEntity course;
    /**
     * Supplies the title, student count, cover image and about text.
     */
    private LessonEntity teacher;
    /**
     * Only its emptiness is used here, to show or hide the free-list heading.
     */
    private List<Lesson> freeChapters = new ArrayList<>();

    public LessonDetailNoticeBoardLayout(Context context) {
        super(context);
        this.context = context;
    }

    public LessonDetailNoticeBoardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LessonDetailNoticeBoardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.lessondetail_head_title);
        studentNumView = (TextView) findViewById(R.id.lessondetail_head_studentnum);
        coverView = (ImageView) findViewById(R.id.lessondetail_head_cover);
        userLayout = findViewById(R.id.lessondetail_head_userlayout);
        avatarView = (ImageView) findViewById(R.id.lessondetail_head_avatar);
        nameView = (TextView) findViewById(R.id.lessondetail_head_name);
        occupationView = (TextView) findViewById(R.id.lessondetail_head_occupation);
        aboutView = (TextView) findViewById(R.id.lessondetail_head_about);
        aboutMoreView = (TextView) findViewById(R.id.lessondetail_head_about_more);
        freeListTitleView = findViewById(R.id.lessondetail_head_freelisttitle);

        coverView.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        aboutMoreView.setOnClickListener(this);

        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        layoutParams.height = (CommonUtils.getScreenWidth()-CommonUtils.dpToPxApp(20f)*2)/2;
        coverView.setLayoutParams(layoutParams);
    }

    public void bind(LessonMentorEntity course, LessonEntity teacher, List<Lesson> freeChapters){

        this.course = course;
        this.teacher = teacher;
        // A null list keeps the previous copy. A non-null list is copied, so later changes to the
        // caller's list do not reach this view.
        if(freeChapters != null) this.freeChapters = new ArrayList<>(freeChapters);

        // Both fields are already overwritten, but the views are updated only when both are
        // non-null.
        if(this.course != null && this.teacher != null) {
            titleView.setText(this.teacher.getName());
            if(this.teacher.getStudentNum() < 10000){
                studentNumView.setText(String.format(CommonUtils.getAppString(R.string.lessondetail_head_studentnum), this.teacher.getStudentNum()));
            }else{
                // At 10000 or more the count is shown in units of 10000 with one decimal. US
                // symbols keep the decimal point parseable by Double.valueOf: 12345 becomes
                // 1.2345, which formats to "1.2" and then 1.2.
                DecimalFormat df=new DecimalFormat("#0.0", DecimalFormatSymbols.getInstance(Locale.US));
                double studentNum = Double.valueOf(df.format(this.teacher.getStudentNum()/10000.0));
                studentNumView.setText(String.format(CommonUtils.getAppString(R.string.lessondetail_head_studentnum2), String.valueOf(studentNum)));
            }

            ImageDisplayOptions imageDisplayOptions = new ImageDisplayOptions();
            imageDisplayOptions.loadingImageRes = R.mipmap.i_zhanweitu_fengmian_338;
            ImageLoadUtil.displayImage2(this.teacher.getCover(), coverView, imageDisplayOptions);

            ImageLoadUtils.display(this.course.getAvatar(), avatarView);
            nameView.setText(this.course.getName());
            occupationView.setText(this.course.getOccupation());
            aboutView.setText(this.teacher.getAbout());

            // The about text is measured at screen width minus 40dp with 15dp text. The "more"
            // toggle is hidden if its height is below 6 times 15dp, which is 270px at 3x density.
            if(CommonUtils.measureTextHeight(this.teacher.getAbout(), CommonUtils.getScreenWidth()- CommonUtils.dpToPxApp(40f), CommonUtils.dpToPxApp(15f)) < CommonUtils.dpToPxApp(15f)*6){
                aboutMoreView.setVisibility(View.GONE);
            }else{
                aboutMoreView.setVisibility(View.VISIBLE);
            }

            if(this.freeChapters.isEmpty()){
                freeListTitleView.setVisibility(View.GONE);
            }else{
                freeListTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lessondetail_head_cover:
                //查看图片
                ArrayList<String> urllist = new ArrayList<>();
                // The viewer gets a one-element list holding the cover URL, opened at index 0.
                urllist.add(teacher.getCover());
                PhotoViewActivity.start(context, urllist, 0);
                break;
            case R.id.lessondetail_head_userlayout:
                MentorHomeActivity.start(context, course.getUserId());
                break;
            case R.id.lessondetail_head_about_more:
                //展开或收起简介
                if(aboutView.getMaxLines() == 5){
                    aboutView.setMaxLines(Integer.MAX_VALUE);
                    aboutView.invalidate();
                    aboutMoreView.setText(CommonUtils.getString2(R.string.lessondetail_about_loadmore2));
                }else {
                    aboutView.setMaxLines(5);
                    aboutView.invalidate();
                    aboutMoreView.setText(CommonUtils.getString2(R.string.lessondetail_about_loadmore));
                }
                break;
            default:
                break;
        }
    }
}
