/*
 * Renders one comment row: avatar, nick, creation time, body text with an optional bold reply
 * target, and a like icon with its count. Tapping the icon or the count sends a like request
 * through ChapterCommentManager after login and access checks. A long press on the row can offer
 * deletion. Both handlers read the comment stored by onBindData, so they depend on a prior
 * setData. Neither handler changes the views; the row shows a new like state only after it is
 * bound again.
 */
package com.obdarex.mentor.view.chapter.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.analytics.Analytics;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.http.entity.mentor.Comment;
import com.obdarex.mentor.core.message.ChapterCommentManager;
import com.obdarex.mentor.helper.LoginGuard;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ImageLoadUtils;
import com.obdarex.mentor.util.TimeFormatUtils;
import com.obdarex.mentor.util.ToastUtils;
import com.obdarex.mentor.view.LimitLengthTextView;
import com.obdarex.mentor.view.MiddleActionSheetDialog;

public class ChapterDetailCommentItemLayout extends ChapterDetailBaseItemLayout implements View.OnClickListener, View.OnLongClickListener {
    private ImageView avatarView;
    private LimitLengthTextView nameView;
    private LimitLengthTextView timeView;
    private ImageView likeView;
    private TextView likeCountView;
    private TextView contentView;
    Comment comment;

    public ChapterDetailCommentItemLayout(Context context) {
        super(context);
    }

    public ChapterDetailCommentItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterDetailCommentItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (ImageView) findViewById(R.id.chapter_comment_avatar);
        nameView = (LimitLengthTextView) findViewById(R.id.chapter_comment_name);
        timeView = (LimitLengthTextView) findViewById(R.id.chapter_comment_time);
        likeView = (ImageView) findViewById(R.id.chapter_comment_like);
        likeCountView = (TextView) findViewById(R.id.chapter_comment_like_num);
        contentView = (TextView) findViewById(R.id.chapter_comment_content);
        likeView.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        // The long-click listener is on the whole row, not on a child view.
        setOnLongClickListener(this);
    }

    @Override
    protected void onBindData() {
        super.onBindData();
        // entity must be a Comment, or this cast throws.
        comment = (Comment) entity;
        ImageLoadUtils.display(comment.getAvatar(), avatarView);
        String nick = comment.getNick();
        nameView.setText(nick);

        long now = System.currentTimeMillis();
        // Comments less than 2 days old by daysBetween show only hour and minute. Older ones show
        // month, day and time.
        if (TimeFormatUtils.daysBetween(comment.getCreateTime(), now) < 2) {
            timeView.setText(TimeFormatUtils.formatHourMinute(comment.getCreateTime()));
        } else {
            timeView.setText(TimeFormatUtils.formatMonthDayTime(comment.getCreateTime()));
        }

        // A non-empty reply uid switches to the "reply prefix, nick, content" form. A null or
        // empty one shows the content alone.
        if(!TextUtils.isEmpty(comment.getReplyUid())){
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String replay = CommonUtils.getAppString(R.string.chapteritem_comment_reply) + " ";
            builder.append(replay);
            builder.append(comment.getReplyNick());
            builder.append(" ");
            builder.append(comment.getContent());
            // The bold span covers only the reply nick. Example: if the prefix plus its space is 6
            // chars and the nick is 4, indices 6 to 10 are bold, while the trailing space and the
            // content stay normal.
            builder.setSpan(new StyleSpan(Typeface.BOLD), replay.length(), replay.length()+comment.getReplyNick().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            contentView.setText(builder);
        }else{
            contentView.setText(comment.getContent());
        }

        // Only isLike == 1 gets the highlighted icon and color. Any other value is shown as not
        // liked.
        if(comment.getIsLike() == 1){
            likeView.setImageResource(R.mipmap.i_pinlun_dianzan_30);
            likeCountView.setTextColor(Color.parseColor("#fab958"));
        }else{
            likeView.setImageResource(R.mipmap.i_pinglun_dianzan_hui_30);
            likeCountView.setTextColor(CommonUtils.getAppColor(R.color.c_8));
        }

        // A count of zero or less hides the number entirely.
        if(comment.getLikeNum() > 0){
            likeCountView.setVisibility(VISIBLE);
            likeCountView.setText(String.valueOf(comment.getLikeNum()));
        }else{
            likeCountView.setVisibility(GONE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Every branch returns true, so the long press is always consumed, even when no menu is
        // shown.
        if (!CommonUtils.isNetworkConnectedNow()) {
            ToastUtils.showToast(CommonUtils.getString2(R.string.error_neterror));
            return true;
        }
        if (!LoginGuard.ensureLoggedIn(context)) {
            return true;
        }

        // The delete sheet opens only when one of the two comparisons below holds. Its listener
        // receives this row.
        if(TextUtils.equals(comment.getUid(), LoginUserDataSource.getInstance().getUid())
                || TextUtils.equals(comment.getReplyAvatar(), LoginUserDataSource.getInstance().getUid())){
            new MiddleActionSheetDialog.MiddleActionSheetBuilder(context)
                    .setItems(CommonUtils.getAppString(R.string.dialog_chatmenu_delete))
                    .setOnItemClickListener(new ChapterCommentActionListener(this))
                    .create().show();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chapter_comment_like:
            case R.id.chapter_comment_like_num: {
                // The login check runs first, and a false result ends handling.
                if (!LoginGuard.ensureLoggedIn(getContext())) {
                    break;
                }

                // comment is null until the first bind, so taps before then do nothing.
                if (null == comment) {
                    break;
                }

                // Anyone other than the comment's author is refused with a toast when lessonAccess
                // is 1.
                if (!TextUtils.equals(comment.getUid(), LoginUserDataSource.getInstance().getUid()) && (1 == comment.getLessonAccess())) {
                    ToastUtils.showToast(CommonUtils.getString2(R.string.chapter_nopay_comment));
                    break;
                }
                int like = comment.getIsLike();
                // Sends the current state (0 when not liked, 1 otherwise), not a toggled value,
                // together with the chapter and comment ids.
                ChapterCommentManager.getInstance().likeComment(comment.getChapterId(), comment.getCommentId(), 0 == like ? 0L : 1L);
                Analytics.logEvent("class_comment_like");
                break;
            }

            default:
                break;
        }
    }
}
