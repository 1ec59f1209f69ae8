package lantevik.streambox.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.AppActionRunnable;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import model.DownloadItem;
import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The download service that AdManager.startDownload starts (action com.mydownload.action.START
 * when the queue is empty, ADD otherwise; extra "item" the DownloadItem). downloadList is the one
 * download queue, head first: the details screens read each item's progress from it and cancel a
 * download by removing its item; androidx.lifecycle.AppActionRunnable kind 23 downloads its head with
 * {@link #client} ({@link #activeCall} is the running request).
 */
public class DownloadService extends Service {

    public static final String ACTION_START = "com.mydownload.action.START";
    public static final String ACTION_ADD = "com.mydownload.action.ADD";
    public static final String CHANNEL_ID = "download_channel";
    public static final int NOTIFICATION_ID = 1001;

    /**
     * This is set in onCreate and cleared in onDestroy only while it still points at that service.
     */
    public static DownloadService instance;

    /** The queued downloads, head first. */
    public static final ArrayList<DownloadItem> downloadList = new ArrayList<>();

    public OkHttpClient client;
    public Call activeCall;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // AdManager starts this service with startForegroundService, so it goes to the foreground
        // at once.
        startInForeground();
        // Any other intent, or a null one, adds nothing and only rechecks the queue.
        if (intent != null && (ACTION_START.equals(intent.getAction()) || ACTION_ADD.equals(intent.getAction()))) {
            DownloadItem item = (DownloadItem) intent.getSerializableExtra("item");
            if (item != null) {
                // The file name AdManager chose is what DownloadScanTask later matches the
                // finished file by.
                String fileName = intent.getStringExtra("file_name");
                if (fileName != null) {
                    item.tempName = fileName;
                }
                // An item without a type takes its tableName as its type.
                if (item.type == null || item.type.isEmpty()) {
                    item.type = item.tableName;
                }
                // downloadList is static and shared across threads, so every access synchronizes
                // on the list.
                synchronized (downloadList) {
                    downloadList.add(item);
                }
            }
        }
        boolean idle;
        synchronized (downloadList) {
            if (downloadList.isEmpty()) {
                // stopSelf(startId) stops the service only if no newer start command has arrived
                // since.
                stopSelf(startId);
                return START_NOT_STICKY;
            }
            // The engine runs one request at a time and starts the next queued item itself when
            // one ends (CallbackAdapter), so it is started here only for an item alone in the queue.
            idle = downloadList.size() == 1 && activeCall == null;
        }
        if (idle) {
            new AppActionRunnable(this, 23).run();
        }
        return START_NOT_STICKY;
    }

    /** Shows the ongoing "Downloading" notification the foreground service needs. */
    public final void startInForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                // Creating a channel that already exists does no harm, so this runs on every start
                // command.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.downloading), NotificationManager.IMPORTANCE_LOW));
            }
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_file_download)
                .setContentTitle(getString(R.string.downloading))
                .setOngoing(true)
                .build();
        // From Android 10 the foreground start names its type, which here is data sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    /** Cancels the running request, if any. */
    public final void cancelActive() {
        // The call is read once into a local, so a concurrent clear of activeCall cannot null it
        // between the check and cancel.
        Call call = activeCall;
        if (call != null) {
            call.cancel();
            activeCall = null;
        }
    }

    @Override
    public void onDestroy() {
        cancelActive();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound. Clients use the static instance and queue instead.
        return null;
    }
}
