/*
 * A bottom bar with a chat button and a follow (purchase) button for a mentor's chapter. setInfo
 * stores the mentor and chapter ids that the click handlers later pass on, and picks between a
 * bare transparent bar and one with the follow button and coloured backgrounds. setState then
 * adjusts the bar for states 2 and 5. Clicks do nothing while clickDisabled is set, and each
 * action first needs LoginUtils.checkLogin to return true.
 */
package com.obdarex.mentor.view.chapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.ChatActivity;
import com.obdarex.mentor.helper.LoginUtils;
import com.obdarex.mentor.fragment.ChapterPurchaseFragment;
import com.obdarex.mentor.util.ResourceUtils;

/**
 * 在线聊天,付费底部布局
 */
public class ChatPayBottomLayout extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private View layoutView;
    private View chatButton;
    private TextView followButton;

    /**
     * These four fields are written by setInfo and read by onClick; they are null until setInfo
     * has been called.
     */
    private String mentorId;
    private String chapterId;
    private String mentorName;
    private String mentorAvatar;
    /**
     * When true, onClick ignores clicks on both buttons.
     */
    private boolean clickDisabled;
    /**
     * Kept from the constructor and passed to LoginUtils and ChatActivity.
     */
    private Context context;

    public ChatPayBottomLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ChatPayBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChatPayBottomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rootView = findViewById(R.id.mentorhome_bottom_root);
        layoutView = findViewById(R.id.mentorhome_bottom_layout);
        chatButton = findViewById(R.id.mentorhome_bottom_chat);
        followButton = (TextView) findViewById(R.id.mentorhome_bottom_followme);
        chatButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
    }

    public void setInfo(int state, String mentorId, String mentorName, String mentorAvatar, String chapterId) {
        this.mentorId = mentorId;
        this.chapterId = chapterId;
        this.mentorName = mentorName;
        this.mentorAvatar = mentorAvatar;
        // State 0 hides the follow button and clears both backgrounds; any other value, for
        // example 1, shows it with the c14 and c12 colours.
        if (state == 0) {
            followButton.setVisibility(View.GONE);
            rootView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
            layoutView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
        } else {
            followButton.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(ResourceUtils.getColor(R.color.c14));
            layoutView.setBackgroundColor(ResourceUtils.getColor(R.color.c12));
        }
    }

    public void setState(int state) {
        switch (state) {
            // State 2 turns the follow button into a non-clickable waiting label with t5 text size
            // and c2 colour.
            case 2:
                followButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(R.dimen.t5));
                followButton.setTextColor(ResourceUtils.getColor(R.color.c2));
                followButton.setText(ResourceUtils.getString(R.string.chapter_pay_waiting));
                followButton.setClickable(false);
                break;
            // State 5 hides the follow button and clears the backgrounds, the same as state 0 in
            // setInfo; any other state leaves the bar unchanged.
            case 5:
                followButton.setVisibility(View.GONE);
                rootView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
                layoutView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (!isClickDisabled()) {
            switch (view.getId()) {
                case R.id.mentorhome_bottom_chat:
                    // If checkLogin returns false, nothing else happens for this click.
                    if (LoginUtils.checkLogin(context)) {
                        ChatActivity.start(context, mentorId, mentorName, mentorAvatar);
                    }
                    break;
                case R.id.mentorhome_bottom_followme:
                    if (LoginUtils.checkLogin(context)) {
                        // Needs getContext() to be a FragmentActivity, otherwise the cast throws;
                        // the purchase dialog gets the mentor and chapter ids from the last
                        // setInfo call.
                        ChapterPurchaseFragment.newInstance(this.mentorId, this.chapterId).show2(((FragmentActivity) getContext()).getSupportFragmentManager());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isClickDisabled() {
        return clickDisabled;
    }

    /**
     * Lets a caller block both buttons without hiding them.
     */
    public void setClickDisabled(boolean clickDisabled) {
        this.clickDisabled = clickDisabled;
    }
}
