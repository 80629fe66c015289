package com.ixrovel.android.cloud.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.core.android.ui.notification.NotifyingSyncListener;
import app.core.sync.ServerStatus;
import app.core.sync.context.SyncContext;
import app.core.sync.task.SyncTask;
import app.logging.Logs;
import app.sync.share.DownloadContactsTask;
import app.sync.share.SendSharedObjectsTask;
import app.sync.share.UpdateContactsTask;
import app.sync.upload.UploadFilesTask;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.cloud.model.EndUserSubscription;
import com.ixrovel.cloud.services.SyncNotification;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The background cloud sync of the signed-in account: each start runs the sync tasks in order
 * (contacts download and update, shared objects, file upload) on a worker thread, then stops.
 */
public class BackgroundSyncService extends Service {

    /**
     * Tells the user through notifications; the sync is cancelled once the service is destroyed.
     */
    public static class ServiceSyncListener extends NotifyingSyncListener {
        public volatile boolean cancelled;

        public ServiceSyncListener(Context context) {
            super(context);
        }

        public boolean isSyncCancelled() {
            return cancelled;
        }

        @Override
        public void onServerError(ServerStatus status, String message) {
            Logs.broadcast.warn("Cloud error %d: %s", status.code, message);
            post(SyncNotification.SERVER_ERROR, SyncNotification.SERVER_ERROR.text + ": " + message);
        }
    }

    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public ServiceSyncListener listener;
    /** The run of the latest start. */
    public Future<?> sync;

    @Override
    public void onCreate() {
        super.onCreate();
        listener = new ServiceSyncListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EndUserSubscription account = BookariApplication.instance.components.cloudAccount.getSubscription();
        if (account == null) {
            stopSelf(startId);
        } else {
            sync = worker.submit(() -> run(new SyncContext(BookariApplication.instance.components.syncEngine, account, listener), startId));
        }
        return START_NOT_STICKY;
    }

    /** A failed task is logged and the next one runs; a cancelled one ends the run. */
    public void run(SyncContext context, int startId) {
        SyncTask[] tasks = {new DownloadContactsTask(context), new UpdateContactsTask(context),
                new SendSharedObjectsTask(context), new UploadFilesTask(context)};
        for (SyncTask task : tasks) {
            try {
                task.run();
            } catch (CancellationException e) {
                break;
            } catch (Exception e) {
                Logs.broadcast.warnWithThrowable(e, "%s failed", task.getName());
            }
        }
        stopSelf(startId);
    }

    @Override
    public void onDestroy() {
        listener.cancelled = true;
        worker.shutdown();
        super.onDestroy();
    }
}
