/*
 * Shows the chapter title block: title, teacher avatar, name, occupation, intro and an optional
 * time-used line. All of it comes from the bound ContactInfoEntity and its chapter. Tapping the
 * content area opens the teacher's home screen with the bound uid, so a bind must come first.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.activity.MentorHomeActivity;
import com.obdarex.mentor.core.http.entity.mentor.entry.ContactInfoEntity;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ImageLoadUtils;
import com.obdarex.mentor.util.MediaUtils;

public class ChapterDetailTitleItemLayout extends ChapterDetailBaseItemLayout implements View.OnClickListener {
    private TextView titleView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView occupationView;
    private TextView introView;
    private TextView useTimeView;
    private ViewGroup useTimeLayout;
    private ContactInfoEntity teacher;

    public ChapterDetailTitleItemLayout(Context context) {
        super(context);
    }

    public ChapterDetailTitleItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterDetailTitleItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.chapter_title_title);
        avatarView = (ImageView) findViewById(R.id.chapter_title_avatar);
        nameView = (TextView) findViewById(R.id.chapter_title_name);
        occupationView = (TextView) findViewById(R.id.chapter_title_occupation);
        introView = (TextView) findViewById(R.id.chapter_title_intro);
        useTimeView = (TextView) findViewById(R.id.chapter_title_usetime);
        useTimeLayout = (ViewGroup) findViewById(R.id.chapter_title_usetime_layout);
        findViewById(R.id.chapter_title_content).setOnClickListener(this);
    }

    @Override
    public void onBindData() {
        super.onBindData();
        // entity must be a ContactInfoEntity. The title comes from getEmail, the occupation from
        // getPhone and the intro from getAddress.
        teacher = (ContactInfoEntity) entity;
        // An empty or null getEmail value is set as it is; any other value is trimmed first.
        titleView.setText(!(TextUtils.isEmpty(teacher.getEmail()) ? false : true) ? teacher.getEmail() :
                teacher.getEmail().trim());

        ImageLoadUtils.display(teacher.getAvatar(), avatarView);
        nameView.setText(teacher.getNick());
        occupationView.setText(teacher.getPhone());
        // getAddress is trimmed without a null check, so it must not be null.
        introView.setText(teacher.getAddress().trim());
        // getChapter must not be null. A duration of 0 or less hides the whole time row; a
        // positive value is formatted by MediaUtils.formatMinutes into the chapter_usetime string.
        long usedTime = entity.getChapter().getDuration();
        if (usedTime>0) {
            useTimeView.setText(String.format(CommonUtils.getString2(R.string.chapter_usetime), MediaUtils.formatMinutes(usedTime)));
            useTimeLayout.setVisibility(VISIBLE);
        } else {
            useTimeLayout.setVisibility(GONE);
        }



    }

    @Override
    public void onClick(View v) {
        // teacher is set in onBindData, so a tap before any bind would throw a
        // NullPointerException.
        MentorHomeActivity.start(context,teacher.getUid());
        Analytics.logEvent("class_teacher");
    }
}
