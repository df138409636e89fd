/*
 * Runs on MessageNotifier's worker thread to build and post one chat notification. It titles the
 * notification with the app name and takes sound and vibration from the owner's settings. It picks
 * the small icon from the owner's ROM check and attaches a PendingIntent that opens
 * MessageListActivity with a flag extra. The id comes from CrcKeyGenerator, which always returns
 * the same value. Each post therefore replaces the previous notification, and FLAG_UPDATE_CURRENT
 * refreshes the existing PendingIntent's extras.
 */
package com.obdarex.mentor.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.obdarex.mentor.MentorApplication;
import com.obdarex.mentor.R;
import com.obdarex.mentor.activity.MessageListActivity;

class ShowNotificationTask implements Runnable {

    final MessageNotifier owner;

    final String text;

    ShowNotificationTask(MessageNotifier owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        String title = MentorApplication.getContext().getResources().getString(R.string.app_name);

        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(MentorApplication.getContext());
        nBuilder.setContentTitle(title).setContentText(text);

        owner.applySoundSettings(nBuilder);

        nBuilder.setTicker(text).setWhen(System.currentTimeMillis())
                .setOngoing(false)
                .setLargeIcon(BitmapFactory.decodeResource(MentorApplication.getContext().getResources(), R.drawable.icon));
        if (owner.isNotificationAllowed()) {
            nBuilder.setSmallIcon(R.drawable.notify_icon);
        } else {
            nBuilder.setSmallIcon(R.drawable.icon);
        }
        // Auto-cancel and ongoing are both off, so tapping the notification does not remove it but
        // the user can swipe it away. CancelAllTask removes it at logout.
        nBuilder.setAutoCancel(false);

        Intent intent = new Intent(owner.context, MessageListActivity.class);
        intent.putExtra("key_notification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Together with CLEAR_TOP, this reuses an existing MessageListActivity in the task instead
        // of stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int id = CrcKeyGenerator.computeKeyHash();
        PendingIntent pendingIntent = PendingIntent.getActivity(owner.context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(pendingIntent);

        owner.manager.notify(id, nBuilder.build());
    }
}
