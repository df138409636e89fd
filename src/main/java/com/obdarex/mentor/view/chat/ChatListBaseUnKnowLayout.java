/*
 * Shows a fixed default string instead of the message content and colours it by sender. When
 * isSelf is true, the container gets R.color.chat_item_bg and the text gets c_4; otherwise the
 * container gets c_4 and the text gets c19.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.obdarex.mentor.R;
import com.obdarex.mentor.util.CommonUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

public class ChatListBaseUnKnowLayout extends ChatListBaseItemLayout {

    private EmojiconTextView textView;

    private View mainLayout3;

    public ChatListBaseUnKnowLayout(Context context) {
        super(context);
    }

    public ChatListBaseUnKnowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListBaseUnKnowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mainLayout3 = findViewById(R.id.chat_text_mainlayout);
        textView = (EmojiconTextView) findViewById(R.id.chat_text);
        // clickView is pointed at the R.id.chat_text_mainlayout container, which receives the
        // background colour in onComplete.
        clickView = mainLayout3;
    }

    @Override
    protected void bindContent() {
        textView.setGravity(Gravity.CENTER_VERTICAL);

        textView.setText(R.string.chat_message_default);
        onComplete();
    }

    private void onComplete() {

        // Multi-line mode is set explicitly on every bind, so how the default string wraps does
        // not depend on earlier settings of the text view.
        textView.setSingleLine(false);

        if (isSelf ) {
            clickView.setBackgroundColor(CommonUtils.getAppColor(R.color.chat_item_bg));
            textView.setTextColor(CommonUtils.getAppColor(R.color.c_4));
        } else {
            clickView.setBackgroundColor(CommonUtils.getAppColor(R.color.c_4));
            textView.setTextColor(CommonUtils.getAppColor(R.color.c19));
        }

    }

    @Override
    public void onBindExtra() {
        super.onBindExtra();
    }
}
