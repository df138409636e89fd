/*
 * Shows a chat message's text, rebuilding its link spans and choosing how the text is laid out.
 * bindContent sets the content and keeps only http-style URL spans, as UrlClickableSpan. It then
 * measures the content's natural width, and onComplete picks one of two paths: onStarted gives
 * multi-line text at a fixed width derived from textWidth, and onFailed gives a single line that
 * wraps its content. textWidth must be set through setTextWidth before binding; if it is never set
 * it stays 0, so any content with a positive measured width goes multi-line.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

public class ChatListBaseTextLayout extends ChatListBaseItemLayout {

    private EmojiconTextView textView;

    /**
     * Width limit supplied by the owner. It is compared with naturalWidth and, on the multi-line
     * path, becomes the text view's width before padding is added.
     */
    private float textWidth;
    private float naturalWidth;

    private View mainLayout2;

    public ChatListBaseTextLayout(Context context) {
        super(context);
    }

    public ChatListBaseTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListBaseTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mainLayout2 = findViewById(R.id.chat_text_mainlayout);
        textView = (EmojiconTextView) findViewById(R.id.chat_text);
        // clickView is pointed at the R.id.chat_text_mainlayout container, so the background
        // changes made in onStarted and onFailed land on it.
        clickView = mainLayout2;
    }

    public void setTextWidth(float textWidth) {
        this.textWidth = textWidth;
    }

    @Override
    protected void bindContent() {
        textView.setEmojiconSize(CommonUtils.getDimensionPixelSize2(R.dimen.t6));
        textView.setGravity(Gravity.CENTER_VERTICAL);

        textView.setText(message.getContent());
        // 添加url
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The builder copies the text, and clearSpans then removes every span it copied, so
            // only the link spans re-added below survive on the displayed text.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan url : urls) {
                String url1 = url.getURL();
                if (!TextUtils.isEmpty(url1)) {
                    String protocol = url1.substring(0, url1.indexOf(":"));
                    if (protocol.contains("http")) {
                        style.setSpan(new UrlClickableSpan(url.getURL()), sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            textView.setText(style);
        }
        naturalWidth = CommonUtils.measureTextWidth(message.getContent(), R.dimen.t6);
        // Must run after naturalWidth is assigned, since bindTime compares that value with
        // textWidth.
        onComplete();

        textView.setOnLongClickListener(new ChatTextLongClickListener(this));
    }

    private void onComplete() {
        // Content containing any newline always goes multi-line; otherwise the width comparison
        // decides.
        if (bindDebug()) {
            onStarted();
        } else {
            bindTime();
        }
    }

    private void onStarted() {
        textView.setSingleLine(false);
        textView.setLineSpacing(CommonUtils.dpToPxApp(5), 1.0f);

        ViewGroup.MarginLayoutParams clickLayout = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();

        if (isSelf) {
            clickView.setBackgroundResource(R.mipmap.i_liaotian_wo_80);
        } else {
            clickView.setBackgroundResource(R.mipmap.i_liaotian_duifang_80);
        }
        // Uses the padding in effect before setPadding below runs; for example, textWidth 300 with
        // 20 left and 20 right gives 340.
        clickLayout.width = (int) textWidth + textView.getPaddingLeft() + textView.getPaddingRight();

        int paddinglr  = CommonUtils.dpToPxApp(15);
        int paddingTB = CommonUtils.dpToPxApp(12);
        textView.setPadding(paddinglr , paddingTB, paddinglr , paddingTB);
        // Reassigning the params is what makes the new width take effect in the next layout pass.
        textView.setLayoutParams(clickLayout);
    }

    private void onFailed() {
        // Resets the single-line mode, line spacing and width that an earlier onStarted call may
        // have set.
        textView.setSingleLine(true);
        textView.setLineSpacing(0f, 1.0f);

        ViewGroup.MarginLayoutParams clickLayout = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        if (isSelf) {
            clickView.setBackgroundResource(R.mipmap.i_liaotian_wo_80);
        } else {
            clickView.setBackgroundResource(R.mipmap.i_liaotian_duifang_80);
        }
        clickLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        int paddinglr  = CommonUtils.dpToPxApp(15);
        int paddingTB = CommonUtils.dpToPxApp(12);
        textView.setPadding(paddinglr , paddingTB, paddinglr , paddingTB);
        textView.setLayoutParams(clickLayout);
    }

    private boolean bindDebug() {
        int index = message.getContent().indexOf("\n");
        return index >= 0;
    }

    private void bindTime() {
        // For example, textWidth 300 with naturalWidth 420 goes multi-line at a fixed width, while
        // 200 stays on one line; equal widths also stay on one line.
        if (naturalWidth  > textWidth) {
            onStarted();
        } else {
            onFailed();
        }
    }

    /**
     * Holds the link address taken from the URLSpan it replaces.
     */
    private class UrlClickableSpan extends ClickableSpan {

        private String url;

        UrlClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
        }
    }

}
