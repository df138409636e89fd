/*
 * Messages are copied into a private list by setMessages and updateMessages. The caller must pass
 * the list with the change already made, because updateMessages only tells the view about it. View
 * types are indexes into LAYOUTS: getItemViewType picks a kind (0 text, 2 sound, 4 other) and adds
 * 1 for the current user's side, or returns 6 for a system message. onCreateViewHolder inflates
 * LAYOUTS[viewType] and caps the bubble width. Binding passes each message together with its
 * neighbours. getHeaderCount is 0, but every position is still offset by it.
 */
package com.obdarex.mentor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.chapter.MessageListManager.MessageUpdateType;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.view.chat.ChatListBaseItemLayout;
import com.obdarex.mentor.view.chat.ChatListBaseSoundLayout;
import com.obdarex.mentor.view.chat.ChatListBaseTextLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one conversation, oldest first: text (type 1) and voice (type 4) bubbles on the left for
 * others and on the right for the current user, system messages (types 10 and 17) centred, any
 * other type as the "not supported" bubble. There are no header rows.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The order makes the view type the index: left and right pairs for text at 0 and 1, sound at
     * 2 and 3, unknown at 4 and 5, then the notification layout at 6.
     */
    private static final int[] LAYOUTS = {
            R.layout.listitem_chat_left_text, R.layout.listitem_chat_right_text,
            R.layout.listitem_chat_left_sound, R.layout.listitem_chat_right_sound,
            R.layout.listitem_chat_left_unknown, R.layout.listitem_chat_right_unknown,
            R.layout.listitem_chat_notification};

    private LayoutInflater inflater;
    private List<JyMessage> messages = new ArrayList<>();

    public ChatMessageAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public int getHeaderCount() {
        return 0;
    }

    public List<JyMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<JyMessage> messages) {
        this.messages = new ArrayList<>(messages);
        notifyDataSetChanged();
    }

    /**
     * Takes the new list and tells the view only what changed: count rows inserted at position
     * for Before, the row at position for Add, Update and Delete.
     */
    public void updateMessages(List<JyMessage> messages, MessageUpdateType updateType, int position, int count) {
        // The list is replaced before notifying, so the view reads the new count and rows when it
        // applies the change. For example, Before with position 0 and count 20 inserts twenty
        // older messages at the top.
        this.messages = new ArrayList<>(messages);
        switch (updateType) {
            case UpdateType_Before:
                notifyItemRangeInserted(position, count);
                break;
            case UpdateType_Add:
                notifyItemInserted(position);
                break;
            case UpdateType_Delete:
                notifyItemRemoved(position);
                break;
            default:
                notifyItemChanged(position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        JyMessage message = messages.get(position - getHeaderCount());
        if (message.isSystemMessage()) {
            return 6;
        }
        // Same rule as ChatListBaseItemLayout.bind: no creator, or the login user, is this side.
        boolean self = TextUtils.isEmpty(message.getCreatorUid())
                || TextUtils.equals(message.getCreatorUid(), LoginUserDataSource.getInstance().getUid());
        // Example: a voice message (type 4) from the current user gives kind 2 plus 1, view type
        // 3, the right sound layout. A type 7 message from someone else gives 4, the left unknown
        // layout.
        int kind = message.getMsgType() == 1 ? 0 : message.getMsgType() == 4 ? 2 : 4;
        return kind + (self ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LAYOUTS[viewType], parent, false);
        // Bubbles may take up to two thirds of the list width.
        float maxWidth = CommonUtils.getScreenWidth() * 2 / 3f;
        // Only text and sound layouts take the width limit; the unknown and notification layouts
        // keep their own sizing.
        if (view instanceof ChatListBaseTextLayout) {
            ((ChatListBaseTextLayout) view).setTextWidth(maxWidth);
        } else if (view instanceof ChatListBaseSoundLayout) {
            ((ChatListBaseSoundLayout) view).setMaxWidth(maxWidth);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = position - getHeaderCount();
        ChatListBaseItemLayout item = (ChatListBaseItemLayout) holder.itemView;
        // The row receives the list index, not the adapter position; the two differ whenever
        // getHeaderCount is above 0.
        item.setPosition(index);
        // The previous and next messages are passed along with the current one, null for the first
        // and the last row.
        item.bindMessages(messages.get(index), index > 0 ? messages.get(index - 1) : null,
                index + 1 < messages.size() ? messages.get(index + 1) : null);
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + messages.size();
    }
}
