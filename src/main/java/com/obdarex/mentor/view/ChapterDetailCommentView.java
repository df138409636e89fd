/*
 * Comment bar for a chapter detail page that either posts a plain comment on the chapter or a
 * reply to the Comment held in replyTarget. Drafts come from DraftCache, keyed by the target's
 * comment id in reply mode and by chapterId otherwise, and the matching draft is cleared with null
 * after a send. Call setChapterId before setupEditor or sending, because draft lookups and submits
 * use chapterId, whose field default is 0. The keyboard state is only known through
 * setKeyboardVisible, and reporting the keyboard as hidden drops back to plain-comment mode.
 */
package com.obdarex.mentor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.http.entity.mentor.Comment;
import com.obdarex.mentor.core.message.ChapterCommentManager;
import com.obdarex.mentor.core.storage.DraftCache;
import com.obdarex.mentor.util.CommonUtils;

/**
 * 详情页评论框
 *
 */
public class ChapterDetailCommentView extends RelativeLayout implements View.OnClickListener {

    private ImageView keyboardButton;
    ImageView sendButton;

    long chapterId;
    private JyCustomLimitEditText commentEditor;

    /**
     * Changed only by setKeyboardVisible, so toggleKeyboard can only be right if an outside caller
     * reports every keyboard change.
     */
    private boolean keyboardVisible = false;
    /**
     * Non-null means reply mode: drafts are keyed by its comment id and sends carry its uid and
     * nick. Null means a plain chapter comment.
     */
    Comment replyTarget;

    public ChapterDetailCommentView(Context context) {
        super(context);
        initViews(context);
    }

    public ChapterDetailCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChapterDetailCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout into this view and wires both buttons. The editor action listener set
     * here is replaced by setupEditor.
     */
    public void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_chapter_detail_comment, this);
        keyboardButton = (ImageView) findViewById(R.id.detail_comment_keyboard);
        keyboardButton.setOnClickListener(this);
        sendButton = (ImageView) findViewById(R.id.detail_comment_send);
        sendButton.setOnClickListener(this);
        // The send button starts disabled.
        sendButton.setEnabled(false);
        commentEditor = (JyCustomLimitEditText) findViewById(R.id.detail_comment_edit);
        commentEditor.setOnEditorActionListener(new CommentEditorActionListener(this));
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setupEditor() {
        // Input is capped at 400 characters.
        commentEditor.setMaxLength(400);
        commentEditor.setOnEditorActionListener(new CommentSendListener(this));
        commentEditor.setTextChangeListener(new CommentTextWatcher(this));
        if (replyTarget != null) {
            // 在"回复"时，取回草稿
            String relyDraft = DraftCache.getInstance().getCourseDraft(replyTarget.getCommentId());
            if (!TextUtils.isEmpty(relyDraft)) {
                commentEditor.setText(relyDraft);
            } else {
                // The nick is shortened with truncateText(…, 24) and put into the reply hint. The
                // text is cleared so the hint shows.
                String hint = String.format(getResources().getString(R.string.chapter_detail_reply_hint), CommonUtils.truncateText(replyTarget.getNick(), 24));
                commentEditor.setHint(hint);
                commentEditor.setText("");
            }
        } else {
            // 在"评论"时，取回草稿
            String commentDraft = DraftCache.getInstance().getChapterDraft(chapterId);
            if (!TextUtils.isEmpty(commentDraft)) {
                commentEditor.setText(commentDraft);
            } else {
                commentEditor.setText("");
            }
        }
    }

    /**
     * 点击发送按钮时，提交评论并且重置输入框
     */
    final void sendComment() {
        String content = commentEditor.getText().toString();
        // Both checks are needed so that input like "   " counts as empty. In that case nothing is
        // sent and the typed text stays.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
            if (replyTarget != null) {
                // 回复
                ChapterCommentManager.getInstance().submitComment(chapterId, content, replyTarget.getUid(), replyTarget.getNick());
                // This must run before resetInput, which sets replyTarget to null and would leave
                // no comment id to clear.
                DraftCache.getInstance().putCourseDraft(replyTarget.getCommentId(), null);
            } else {
                // 评论
                ChapterCommentManager.getInstance().submitComment(chapterId, content, null, null);
                DraftCache.getInstance().putChapterDraft(chapterId, null);
            }
            // resetInput reloads the chapter draft. After a plain comment that draft was just
            // cleared, so the editor empties. After a reply, any pending chapter draft comes back.
            resetInput();
            hideKeyboard();
        }
    }

    public void setKeyboardVisible(boolean visible) {
        keyboardVisible = visible;
        // Hiding the keyboard leaves reply mode and restores the chapter hint and draft.
        if (!visible) {
            // 键盘被隐藏时，重置，显示评论hint
            resetInput();
        }
    }

    private void resetInput() {
        replyTarget = null;
        commentEditor.setHint(CommonUtils.getString(R.string.chapter_detail_comment_hint));
        String draft = DraftCache.getInstance().getChapterDraft(chapterId);
        if (!TextUtils.isEmpty(draft)) {
            commentEditor.setText(draft);
        } else {
            commentEditor.setText("");
        }
        // Puts the cursor after any restored draft text.
        commentEditor.setSelection(commentEditor.getText().toString().length());
    }

    /**
     * 设置某个评论作为回复对象
     */
    public void setReplyTarget(Comment target) {
        // Passing null ends reply mode but keeps the current text and hint. The keyboard is still
        // shown.
        replyTarget = target;
        if (replyTarget != null) {
            String relyDraft = DraftCache.getInstance().getCourseDraft(replyTarget.getCommentId());
            if (!TextUtils.isEmpty(relyDraft)) {
                commentEditor.setText(relyDraft);
            } else {
                String hint = String.format(getResources().getString(R.string.chapter_detail_reply_hint), CommonUtils.truncateText(replyTarget.getNick(), 24));
                commentEditor.setHint(hint);
                commentEditor.setText("");
            }
        }
        showKeyboard();
    }

    private void showKeyboard() {
        // The editor takes focus first so the soft input attaches to it.
        commentEditor.requestFocus();
        CommonUtils.showSoftInput(commentEditor);
        commentEditor.setSelection(commentEditor.getText().toString().length());
    }

    public void hideKeyboard() {
        CommonUtils.hideSoftInputForView(getContext(), commentEditor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_comment_keyboard:
                toggleKeyboard();
                break;
            case R.id.detail_comment_send:
                sendComment();
                break;
        }
    }

    public void toggleKeyboard() {
        if (keyboardVisible) {
            hideKeyboard();
        } else {
            showKeyboard();
        }
    }

}
