/*
 * Turns sync messages into Android notifications on the low-importance channel sync. Both show
 * methods build a title and pass it to post. Post creates the channel and notifies with the
 * message kind's ordinal as the id, so a later message of the same kind replaces the earlier one.
 */
package app.core.android.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import app.core.sync.SyncListener;
import app.reader.base.storage.model.StoredFile;

import com.ixrovel.cloud.services.SyncNotification;

/**
 * A sync listener that tells the user through Android notifications, one per kind of message.
 */
public abstract class NotifyingSyncListener implements SyncListener {
    public static final String CHANNEL = "sync";
    public final Context context;

    protected NotifyingSyncListener(Context context) {
        this.context = context;
    }

    public void showNotification(SyncNotification notification) {
        post(notification, notification.text);
    }

    /** Names the document that the file belongs to. */
    public void showFileNotification(SyncNotification notification, StoredFile file, String title) {
        post(notification, notification.text + ": " + title);
    }

    public void post(SyncNotification notification, String text) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Re-creating an existing channel id changes nothing, so doing it on every post is
        // harmless and makes sure the channel exists before notify.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Cloud sync", NotificationManager.IMPORTANCE_LOW));
        manager.notify(notification.ordinal(), new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(text)
                .build());
    }
}
