/*
 * Base row view for the chat list that binds one message together with its neighbours.
 * bindMessages stores the current, previous and next message and runs bind, which decides whether
 * the message is the user's own, looks up shared child views, attaches long-press handling and
 * then binds the body. Subclasses plug in by setting clickView in onFinishInflate and overriding
 * bindContent and onBindCommon. System messages skip avatar, nickname and send-state handling, and
 * the previous message decides whether a time header shows and whether the nickname flag is set.
 */
package com.obdarex.mentor.view.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdarex.mentor.R;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.photo.PhotoChangeListener;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.Logger;
import com.obdarex.mentor.util.TimeFormatUtils;
import com.obdarex.mentor.view.LimitLengthTextView;

public class ChatListBaseItemLayout extends LinearLayout implements
        PhotoChangeListener {
    protected final String simpleName = getClass().getSimpleName();
    protected Context context;
    protected JyMessage message;
    /**
     * Neighbour messages; prevMessage drives the time-header and nickname decisions, and either
     * may be null at the ends of the list.
     */
    protected JyMessage prevMessage;
    protected JyMessage nextMessage;

    protected ImageView avatarView;
    private View timeLayout;
    protected TextView timeText;

    protected boolean isSelf;

    public interface ItemActionListener {
        void onItemAction(View actionView, View anchor, JyMessage message);
    }

    protected ItemActionListener itemActionListener;

    protected TextView debugText;
    private View debugLayout;
    private View readHereLayout;
    /**
     * Set by subclasses to the view that should receive long presses; when it stays null no
     * long-press listener is attached.
     */
    protected View clickView;

    protected ImageView sendStateView;
    protected View sendStateLayout;
    protected View avatarLayout;

    protected boolean showNickname;
    protected int position;
    private View mainLayout;
    private View contentLayout;

    private TextView identityText;
    protected LimitLengthTextView contentText;

    public ChatListBaseItemLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ChatListBaseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ChatListBaseItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setMessage(JyMessage message) {
        this.message = message;
    }

    public void setPrevMessage(JyMessage message) {
        this.prevMessage = message;
    }

    public void setNextMessage(JyMessage message) {
        this.nextMessage = message;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * All three messages are stored before bind runs, because bind reads the neighbours.
     */
    public void bindMessages(final JyMessage message, final JyMessage prevMessage,
                             final JyMessage nextMessage) {
        setMessage(message);
        setPrevMessage(prevMessage);
        setNextMessage(nextMessage);
        bind();
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public void bind() {
        // A message with no creator uid counts as the user's own, as does one whose creator
        // matches the logged-in uid.
        isSelf = TextUtils.isEmpty(message.getCreatorUid())
                || TextUtils.equals(message.getCreatorUid(), LoginUserDataSource
                .getInstance().getUid());

        // isSelf must be set before bindViews, which uses it for margins and the avatar click, and
        // bindViews must run before bindBody, which uses the send-state views it looks up.
        bindViews();

        bindLongClick();

        bindBody();
    }

    public void onBindExtra() {

    }

    private void bindLongClick() {
        // The long-press listener is attached only when an item action listener was set before
        // bind.
        if (clickView != null) {
            if (itemActionListener != null) {
                clickView
                        .setOnLongClickListener(new ChatItemLongClickListener(this));
            }
        }
    }

    private void bindBody() {
        // System messages get only their content; common and send-state binding are skipped, and
        // debug text is filled only when debug logging is enabled.
        if (!isNotification(message)) {
            onBindCommon();
            bindSendState();
        }

        bindContent();

        if (Logger.debugEnabled) {
            bindDebug();
        }
    }

    private void bindSendState() {
        // sendStateLayout is looked up only for non-system rows, so for a row that never bound one
        // it stays null and this is skipped.
        if (sendStateLayout != null) {
            // clear animation at first.
            sendStateView.clearAnimation();
            // The click handler is cleared before the state switch so that only the failed state
            // ends up with a resend handler.
            sendStateLayout.setOnClickListener(null);

            sendStateLayout.setVisibility(View.VISIBLE);
            // State 0 hides the indicator, 2 shows the failure icon with a resend handler, and 1
            // shows a spinning loading icon; any other value leaves the layout visible with
            // whatever icon it last had.
            if (message.getMsgState() == 0) {
                sendStateLayout.setVisibility(View.GONE);
            } else if (message.getMsgState() == 2) {
                sendStateView
                        .setImageResource(R.mipmap.i_xiaoxifasongshibai40);
                sendStateLayout
                        .setOnClickListener(new ChatItemResendListener(this));
            } else if (message.getMsgState() == 1) {
                sendStateView
                        .setImageResource(R.mipmap.i_xiaoxifasongzhong_loading40);

                Animation statusIn = AnimationUtils.loadAnimation(
                        context,
                        R.anim.rotate_animation);
                sendStateView.startAnimation(statusIn);
                sendStateLayout.setOnClickListener(null);
            }
        }
    }

    private void bindDebug() {
        if (message == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("gid=").append(message.getToId()).append(" uid=")
                .append(message.getCreatorUid()).append(" seq=")
                .append(message.getServerSeq()).append(" time=")
                .append(message.getCreateTime()).append("  cid=")
                .append(message.getLocalSeq());

        debugText.setText(builder.toString());
    }

    protected void onBindCommon() {

    }

    /**
     * Shows a time header when there is no previous message or the display times differ by at
     * least 120000; for example 230000 after 100000 gives 130000, so the header appears. A current
     * time of 0 always hides it, and the return value reports whether the header is actually
     * shown.
     */
    private boolean bindTime() {
        boolean bindTime = false;
        long curTimeInMs = message.getDisplayTime();
        long prevTimeInMs = prevMessage != null ? prevMessage.getDisplayTime() : 0;

        if (prevMessage == null || curTimeInMs - prevTimeInMs >= 120000) {
            bindTime = true;
        }

        if (bindTime && curTimeInMs != 0) {
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setText(TimeFormatUtils.formatRelativeDateTime(curTimeInMs));

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) timeLayout
                    .getLayoutParams();
            params.topMargin = CommonUtils.dpToPx(15);
            timeLayout.setLayoutParams(params);
        } else {
            timeLayout.setVisibility(View.GONE);
            bindTime = false;
        }

        return bindTime;
    }

    protected void bindViews() {
        timeLayout = findViewById(R.id.chat_time_layout);
        debugLayout = findViewById(R.id.chat_debug_layout);
        readHereLayout = findViewById(R.id.chat_readhere_layout);
        mainLayout = findViewById(R.id.listitem_chat_mainlayout);
        contentLayout = findViewById(R.id.chat_content_layout);
        identityText = (TextView) findViewById(R.id.user_identity_tv);

        // The time text is looked up inside the time layout, so that layout must exist in every
        // row layout.
        timeText = (TextView) timeLayout.findViewById(R.id.chat_time);
        debugText = (TextView) findViewById(R.id.chat_debug);

        // Reset on every bind so a value from an earlier message never carries over.
        showNickname = false;

        if (Logger.debugLayoutEnabled) {
            debugLayout.setVisibility(View.VISIBLE);
        } else {
            debugLayout.setVisibility(View.GONE);
        }

        // Hidden messages show the read-here marker above them with a 15dp top margin.
        if (message.isHidden()) {
            readHereLayout.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) readHereLayout
                    .getLayoutParams();
            params.topMargin = CommonUtils.dpToPx(15);
            readHereLayout.setLayoutParams(params);
        } else {
            readHereLayout.setVisibility(View.GONE);
        }

        if (isNotification(message)) {
            bindTime();
        } else {//大部分的聊天内容
            avatarLayout = findViewById(R.id.chat_avatar_item_layout);
            avatarView = (ImageView) findViewById(R.id.chat_avatar);
            contentText = (LimitLengthTextView) findViewById(R.id.chat_name);
            sendStateLayout = findViewById(R.id.chat_send_statelayout);
            sendStateView = (ImageView) findViewById(R.id.chat_send_stateview);

            // 设置时间的显示
            if (bindTime() || prevMessage != null
                    && (isNotification(prevMessage)
                    || prevMessage.isHidden())) {
                // bindTime() is the first operand of the condition above, so the header is updated
                // for every non-system row. The nickname flag stays false when a header shows or
                // the previous message is a system or hidden one, and becomes true only when the
                // previous message has the same creator.
                showNickname = false;
            } else if (prevMessage != null
                    && TextUtils.equals(prevMessage.getCreatorUid(),
                    message.getCreatorUid())) {
                showNickname = true;
            }
            LayoutParams params = (LayoutParams) contentLayout
                    .getLayoutParams();

            if (showNickname) {
                params.topMargin = CommonUtils.dpToPx(15);
            } else {
                params.topMargin = CommonUtils.dpToPx(15);
            }

            contentLayout.setLayoutParams(params);

            // Only other users' avatars get a click handler.
            if (avatarLayout != null) {
                if (!isSelf) {
                    avatarLayout
                            .setOnClickListener(new ChatItemEmptyClickListener(this));
                }
            }

            if (mainLayout != null) {
                MarginLayoutParams mainparams = (MarginLayoutParams) mainLayout
                        .getLayoutParams();
                // Own messages get a 20dp right margin and others a 20dp left margin; the opposite
                // margin keeps its layout value.
                if (isSelf) {
                    mainparams.rightMargin = CommonUtils.dpToPx(20);
                } else {
                    mainparams.leftMargin = CommonUtils.dpToPx(20);
                }
                mainLayout.setLayoutParams(mainparams);
            }
        }
    }

    /**
     * A row counts as a notification exactly when its message is a system message.
     */
    private boolean isNotification(JyMessage message) {
        return message.isSystemMessage();
    }

    protected void bindContent() {

    }

    @Override
    public void onPhotosChanged() {

    }

    @Override
    public void onPhotosCleared() {

    }
}
