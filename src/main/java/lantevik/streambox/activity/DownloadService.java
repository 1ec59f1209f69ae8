package lantevik.streambox.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

import model.DownloadItem;
import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The download service that AdManager.startDownload starts (action com.mydownload.action.START
 * when the queue is empty, ADD otherwise; extra "item" the DownloadItem). downloadList is the one
 * download queue, head first: the details screens read each item's progress from it and cancel a
 * download by removing its item; androidx.lifecycle.j0_2 kind 23 downloads its head with
 * {@link #client} ({@link #activeCall} is the running request).
 */
public class DownloadService extends Service {

    public static final String ACTION_START = "com.mydownload.action.START";
    public static final String ACTION_ADD = "com.mydownload.action.ADD";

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
        if (intent != null && (ACTION_START.equals(intent.getAction()) || ACTION_ADD.equals(intent.getAction()))) {
            DownloadItem item = (DownloadItem) intent.getSerializableExtra("item");
            if (item != null) {
                // The file name AdManager chose is what DownloadScanTask later matches the
                // finished file by.
                String fileName = intent.getStringExtra("file_name");
                if (fileName != null) {
                    item.tempName = fileName;
                }
                if (item.type == null || item.type.isEmpty()) {
                    item.type = item.tableName;
                }
                synchronized (downloadList) {
                    downloadList.add(item);
                }
            }
        }
        synchronized (downloadList) {
            if (downloadList.isEmpty()) {
                stopSelf(startId);
            }
        }
        return START_NOT_STICKY;
    }

    /** Cancels the running request, if any. */
    public final void cancelActive() {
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
        return null;
    }
}
