/*
 * Singleton that turns incoming chat message events into system notifications for the logged-in
 * account. setCurrentAccountId gets the NotificationManager and subscribes to the event bus.
 * requestResponse then filters each MessageResultEvent and calls showNotification.
 * showNotification hands a ShowNotificationTask to a single-thread executor, so notifications are
 * built off the main thread and in order. setLastMessage records a chat whose messages should be
 * skipped. resetAccountId unregisters from the bus, clears that record and cancels every
 * notification through the same executor.
 */
package com.obdarex.mentor.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.core.contact.LoginAwareComponent;
import com.obdarex.mentor.core.contact.LoginUserDataSource;
import com.obdarex.mentor.core.db.entity.JyMessage;
import com.obdarex.mentor.core.message.EventBusHolder;
import com.obdarex.mentor.core.event.BaseEvent;
import com.obdarex.mentor.core.event.MessageResultEvent;
import com.obdarex.mentor.util.CommonUtils;
import com.obdarex.mentor.util.EncryptedPropertyStore;
import com.obdarex.mentor.util.RomChecker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageNotifier extends LoginAwareComponent {

    private static String TAG = "JyNotificationManager";

    /**
     * Created eagerly when the class loads. The constructor does nothing, so context and manager
     * stay null until setCurrentAccountId runs.
     */
    private static MessageNotifier instance = new MessageNotifier();

    Context context;
    NotificationManager manager;

    /**
     * There is one worker thread, so show and cancel tasks run one at a time in the order they
     * were submitted. A cancel queued at logout runs after any show task that was already queued.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    private AtomicInteger lastChatType = new AtomicInteger(0);
    private AtomicLong lastChatId = new AtomicLong(0);
    private String lastSender = null;

    /**
     * -1 means the ROM has not been checked yet. detectBrandType then stores 2 for MIUI, 1 for
     * EMUI and 0 otherwise, and only 1 changes what isNotificationAllowed returns.
     */
    private int brandType = -1;

    private MessageNotifier() {
    }

    public static MessageNotifier getInstance() {
        return instance;
    }

    @Override
    protected void setCurrentAccountId(String accountId) {
        super.setCurrentAccountId(accountId);
        context = MentorApplication.getContext();
        manager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE);
        // The check stops a repeat call from registering this subscriber twice, which EventBus
        // rejects with an exception.
        if (!EventBusHolder.getBus().isRegistered(this)) {
            EventBusHolder.getBus().register(this);
        }
    }

    @Override
    protected void resetAccountId() {
        super.resetAccountId();
        EventBusHolder.getBus().unregister(this);
        // These fields are swapped for fresh objects instead of being set to zero as
        // clearLastMessage does; the resulting values are the same.
        lastChatType = new AtomicInteger(0);
        lastChatId = new AtomicLong(0);
        lastSender = null;
        // The cancel goes through the executor, so it runs behind any ShowNotificationTask already
        // queued and removes that notification as well.
        cancelAllAsync();
    }


    public void cancelAllAsync() {
        executor.execute(new CancelAllTask(this));
    }

    /**
     * 设置最近消息的来源
     */
    public void setLastMessage(int type, long gid, String from) {
        lastChatType.set(type);
        lastChatId.set(gid);
        lastSender = from;
    }

    public void clearLastMessage() {
        lastChatType.set(0);
        lastChatId.set(0);
        lastSender = null;
    }

    public void showNotification(int chatType, long chatId, String from, String notifyText) {
        if (manager == null)
            return;
        if (!LoginUserDataSource.getInstance().isLoggedIn())
            return;
        // A call is skipped only when both the chat id and the sender equal the recorded values;
        // chatType is not compared here. Example: with gid 5 and sender "a" recorded, a call with
        // chatId 5 and from "a" returns early, while from "b" goes on to post.
        if (lastChatId.get() == chatId && TextUtils.equals(lastSender, from))
            return;
        ShowNotificationTask runnable = new ShowNotificationTask(this, notifyText);
        executor.execute(runnable);
    }

    final boolean isNotificationAllowed() {
        // The ROM is checked lazily on the first call and the result is cached. brandType is a
        // plain field, so two threads may both run the check, and both store the same value.
        if (brandType == -1) {
            detectBrandType();
        }

        // Only EMUI (1) gives false; MIUI and other ROMs give true.
        if (brandType == 1) {
            return false;
        }
        return true;
    }

    private void detectBrandType() {
        if (RomChecker.isMiui()) {
            brandType = 2;
        } else if (RomChecker.isEmui()) {
            brandType = 1;
        } else {
            // Other ROMs
            brandType = 0;
        }
    }


    void applySoundSettings(NotificationCompat.Builder builder) {
        // The two settings are read from the current user's store and default to "true" when
        // unset. Boolean.valueOf reads any text other than "true" (in any case) as false.
        EncryptedPropertyStore store = EncryptedPropertyStore.getInstance(MentorApplication.getContext(), LoginUserDataSource.getInstance().getUid());
        boolean hasSound = Boolean.valueOf(store.getProperty("setting_xiangling_type", "true"));
        boolean hasVibrate = Boolean.valueOf(store.getProperty("setting_zendong_type", "true"));

        // Both settings on: default vibration plus the bundled alert sound. Only one on: just that
        // one. Both off: only the default lights.
        if (hasSound && hasVibrate) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setSound(Uri.parse("android.resource://" + MentorApplication.getContext().getPackageName() + "/" + R.raw.alert));
        } else if (hasSound) {
            builder.setSound(Uri.parse("android.resource://" + MentorApplication.getContext().getPackageName() + "/" + R.raw.alert));
        } else if (hasVibrate) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else {
            builder.setDefaults(Notification.DEFAULT_LIGHTS);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestResponse(BaseEvent event) {
        if (event instanceof MessageResultEvent) {
            MessageResultEvent realEvent = (MessageResultEvent) event;
            // Only the first message of a successful, non-empty result is looked at; the rest of
            // the list is ignored.
            if (realEvent.isSuccess() && realEvent.getMessages() != null && realEvent.getMessages().size() > 0) {
                JyMessage message = (JyMessage) realEvent.getMessages().get(0);

                // 是自己创建的消息，或者是系统消息，不显示通知
                if (!TextUtils.equals(message.getCreatorUid(), LoginUserDataSource.getInstance().getUid())
                        && !message.isSystemMessage())
                {
                    // 当前界面是query aliveing chat's message, NOT show
                    // notification
                    if (message.getToType() == lastChatType.get() && lastChatId.get() == message.getGid()
                            && TextUtils.equals(message.getToId(), lastSender))
                        return;
                    // This line is reached only when the message's to-type, gid and to-id do not
                    // all match the recorded values. showNotification then runs its own check on
                    // gid and creator before queuing.
                    String text = buildNotificationText(message);
                    showNotification(message.getToType(), message.getGid(), message.getCreatorUid(), text);
                }
            }
        }
    }

    private String buildNotificationText(JyMessage message) {
        StringBuilder builder = new StringBuilder();
        builder.append(message.getNickname());
        builder.append(": ");

        // The text is "nickname: " followed by a body chosen by msgType. Type 2 adds the
        // notification_message_image string, 4 adds notification_message_sound, and 1 adds the
        // content truncated with a limit of 20. Any other type leaves just the nickname and colon,
        // for example "Ann: ".
        if (message.getMsgType() == 2) {
            builder.append(CommonUtils.getAppString(R.string.notification_message_image));
        }
        else if (message.getMsgType() == 4) {
            builder.append(CommonUtils.getAppString(R.string.notification_message_sound));
        }
        else if (message.getMsgType() == 1) {
            String newContent = CommonUtils.truncateText(message.getContent(), 20);
            builder.append(newContent);
        }
        return builder.toString();
    }
}
