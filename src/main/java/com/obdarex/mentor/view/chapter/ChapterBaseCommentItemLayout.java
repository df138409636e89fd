/*
 * Shows one comment in a chapter list: the author's name, optionally the name being replied to, a
 * time and the text, all read from the CommentEntity given through bindItems. A divider line shows
 * only for certain parent item types. A long press checks network and login, then offers a
 * one-item delete menu only when the comment's user id equals the current account's id. Handling
 * of that item goes to DeleteCommentListener, which receives this layout.
 */
package com.obdarex.mentor.view.chapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.data.account.AccountManager;
import com.obdarex.mentor.core.http.entity.chapter.CommentEntity;
import com.obdarex.mentor.helper.LoginUtils;
import com.obdarex.mentor.utils.DateUtils;
import com.obdarex.mentor.utils.ResourceUtils;
import com.obdarex.mentor.utils.ToastUtils;
import com.obdarex.mentor.view.DialogBuilder;
import com.obdarex.mentor.view.LimitLengthTextView;

public class ChapterBaseCommentItemLayout extends ChapterBaseItemLayout implements View.OnLongClickListener {

    /**
     * Assigned on every bindData from the base item. onLongClick reads it, so a long press relies
     * on bindData having run.
     */
    protected CommentEntity comment;

    private View line;
    private LimitLengthTextView nameText;
    private TextView timeText;
    private TextView contentText;

    public ChapterBaseCommentItemLayout(Context context) {
        super(context);
    }

    public ChapterBaseCommentItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChapterBaseCommentItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        line = findViewById(R.id.listitem_chapter_comment_line);
        nameText = (LimitLengthTextView) findViewById(R.id.listitem_chapter_comment_name);
        timeText = (TextView) findViewById(R.id.listitem_chapter_comment_time);
        contentText = (TextView) findViewById(R.id.listitem_chapter_comment_content);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The long-click listener is attached on each bind rather than at inflation.
        setOnLongClickListener(this);
        comment = (CommentEntity) item;

        // The divider shows only when there is a parent item whose type is -6 or -7. No parent, or
        // any other type, hides it.
        if (parentItem != null) {
            if (parentItem.getItemType() == -6 || parentItem.getItemType() == -7) {
                line.setVisibility(VISIBLE);
            } else {
               line.setVisibility(GONE);
            }
        } else {
            line.setVisibility(GONE);
        }

        SpannableStringBuilder nameBuilder = new SpannableStringBuilder();
        // The author name, and the replied-to name when there is one, are each passed through
        // ResourceUtils.ellipsize with a limit of 10 before being joined.
        String fromName = ResourceUtils.ellipsize(comment.getNickname(), 10);
        // An empty or null reply user gives just the author name and ": ". Otherwise the line is
        // the author name, the reply string, the replied-to name and ": ".
        if (TextUtils.isEmpty(comment.getReplyUser())) {
            nameBuilder.append(fromName + ": ");
        } else {
            String toName = ResourceUtils.ellipsize(comment.getReplyName(), 10);
            nameBuilder.append(fromName);
            nameBuilder.append(ResourceUtils.getString(R.string.chapteritem_comment_reply));
            nameBuilder.append(toName + ": ");
            // The colour span covers only the reply string. For example, with a 4-character author
            // name and a 2-character reply string, start is 4 and end is 6.
            int start = fromName.length();
            int end = start + ResourceUtils.getString(R.string.chapteritem_comment_reply).length();
            nameBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.c18)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        nameText.setText(nameBuilder);

        // Comments less than two days old, as measured by DateUtils.daysBetween against now, get a
        // relative time. Older ones get a formatted date.
        if (DateUtils.daysBetween(comment.getTime(), System.currentTimeMillis()) < 2) {
            timeText.setText(DateUtils.formatRelative(comment.getTime()));
        } else {
            timeText.setText(DateUtils.formatDate(comment.getTime()));
        }

        contentText.setText(comment.getContent());
    }

    /**
     * Returns true on every path, so the long press is consumed even when no menu is shown.
     */
    @Override
    public boolean onLongClick(View v) {
        if (!ResourceUtils.isNetworkConnected()) {
            ToastUtils.show(ResourceUtils.getResString(R.string.error_neterror));
            return true;
        }
        // The menu is built only after checkLogin passes, and only for the comment's own author.
        if (LoginUtils.checkLogin(context)) {
            if (TextUtils.equals(comment.getUserId(), AccountManager.getInstance().getUserId())) {
                DialogBuilder.Builder builder = new DialogBuilder.Builder(context);
                builder.init();
                builder.addItem(ResourceUtils.getString(R.string.dialog_chatmenu_delete))
                        .setItemListener(new DeleteCommentListener(this))
                        .create().show();
            }
        }
        return true;
    }
}
