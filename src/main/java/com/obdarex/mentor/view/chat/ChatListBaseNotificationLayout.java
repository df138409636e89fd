/*
 * Chat list row for system messages that shows the message content as plain text in one view,
 * which is also the long-press target. The base class skips avatar, nickname and send-state
 * binding for such messages, so bindContent only has to set the text.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obdarex.mentor.R;

public class ChatListBaseNotificationLayout extends ChatListBaseItemLayout {
    private TextView notificationText;

    public ChatListBaseNotificationLayout(Context context) {
        super(context);
    }

    public ChatListBaseNotificationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListBaseNotificationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        notificationText = (TextView) findViewById(R.id.chat_notification);
        clickView = notificationText;
    }

    @Override
    protected void bindContent() {
        notificationText.setText(message.getContent());
    }
}
