/*
 * getView reuses recycled rows through a ConversationHolder kept in the row's tag, so the child
 * views are found only once per row view. Every bind sets all five views, including the unread
 * badge's visibility, so a recycled row keeps nothing from the conversation it showed before. The
 * content line comes from buildContentText, which maps the message type to a label.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.core.db.entity.MessageRecord;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.ImageLoadUtils;
import com.obdarex.mentor.util.TimeFormatUtils;

import java.util.List;

/**
 * Lists the conversations of the message centre. Each row shows the avatar, the name, the newest
 * message, the time of the last message and the unread count, read from the MessageRecord as
 * UnreadStore stores it (coverUrl = name, localPath = avatar, message = newest message,
 * timestamp = time, fileSize = unread count).
 */
public class ChatListAdapter extends BaseAdapter {
    /**
     * Held as given, not copied. It is null before the first setConversations, and getCount treats
     * that as an empty list.
     */
    private List<MessageRecord> conversations;

    protected LayoutInflater inflater;

    public ChatListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setConversations(List<MessageRecord> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay the same when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageRecord record = conversations.get(position);

        ConversationHolder holder;
        // A new row inflates the layout and stores its child views in a holder set as the tag. A
        // recycled row gets the same holder back from the tag.
        if (convertView == null) {
            holder = new ConversationHolder();
            convertView = inflater.inflate(R.layout.listitem_message_conversation, parent, false);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.conversation_avatar_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.conversation_name_text);
            holder.contentView = (TextView) convertView.findViewById(R.id.conversation_content_text);
            holder.timeView = (TextView) convertView.findViewById(R.id.conversation_time_text);
            holder.unreadView = (TextView) convertView.findViewById(R.id.conversation_unread_num_text);

            convertView.setTag(holder);
        } else {
            holder = (ConversationHolder) convertView.getTag();
        }

        ImageLoadUtils.display(record.getLocalPath(), holder.avatarView);
        holder.nameView.setText(record.getCoverUrl());
        holder.contentView.setText(buildContentText(record.getMessage()));
        holder.timeView.setText(TimeFormatUtils.formatRelativeDateTime(record.getTimestamp()));
        // A count of 0 or below hides the badge. Since visibility is set on both paths, a reused
        // row never keeps an old badge. For example, a fileSize of 3 shows "3".
        if (record.getFileSize() > 0) {
            holder.unreadView.setVisibility(View.VISIBLE);
            holder.unreadView.setText(String.valueOf(record.getFileSize()));
        } else {
            holder.unreadView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The same labels as the notification: msgType 2 is an image, 4 a sound and 1 text (cut to 20
     * characters). Other types and a conversation without messages give an empty line.
     */
    private String buildContentText(JyMessage message) {
        if (message == null) {
            return "";
        }
        if (message.getMsgType() == 2) {
            return CommonUtils.getAppString(R.string.notification_message_image);
        } else if (message.getMsgType() == 4) {
            return CommonUtils.getAppString(R.string.notification_message_sound);
        } else if (message.getMsgType() == 1) {
            return CommonUtils.truncateText(message.getContent(), 20);
        }
        return "";
    }

    static class ConversationHolder {
        ImageView avatarView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        TextView unreadView;
    }
}
