/*
 * Header row of a chapter, showing the author's avatar, nickname and optional occupation from a
 * UserEntity. Once bound, tapping anywhere on the row opens MentorHomeActivity with that user's
 * id.
 */
package com.obdarex.mentor.view.chapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.MentorHomeActivity;
import com.obdarex.mentor.core.http.entity.chapter.UserEntity;
import com.obdarex.mentor.utils.ImageLoader;
import com.obdarex.mentor.view.LimitLengthTextView;

public class ChapterBaseHeadItemLayout extends ChapterBaseItemLayout implements View.OnClickListener {

    protected UserEntity user;

    private ImageView avatar;
    private LimitLengthTextView nameText;
    private TextView occupationText;

    public ChapterBaseHeadItemLayout(Context context) {
        super(context);
    }

    public ChapterBaseHeadItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterBaseHeadItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatar = (ImageView) findViewById(R.id.listitem_chapter_header_avatar);
        nameText = (LimitLengthTextView) findViewById(R.id.listitem_chapter_header_name);
        occupationText = (TextView) findViewById(R.id.listitem_chapter_header_occupation);
    }

    @Override
    public void bindData() {
        super.bindData();
        // The cast requires the bound item to be a UserEntity. The entity is kept in user for
        // onClick.
        user = ((UserEntity) item);
        ImageLoader.load(user.getAvatarUrl(), avatar);
        // The maximum length is set before the nickname is assigned, so the limit is in place when
        // setText runs.
        nameText.setMaxLength(24);
        nameText.setText(user.getNickname());

        // A null or empty occupation hides the field. Visibility is set in both branches, so a
        // rebind never leaves an earlier state.
        if (!TextUtils.isEmpty(user.getOccupation())) {
            occupationText.setVisibility(VISIBLE);
            occupationText.setText(user.getOccupation());
        } else {
            occupationText.setVisibility(GONE);
        }

        // The row listener is attached only on bind, so user is always set before a click can
        // reach onClick.
        setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        MentorHomeActivity.start(getContext(), user.getUserId());
    }
}
