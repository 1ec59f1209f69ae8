package lantevik.streambox.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

import model.DownloadItem;

/** The download service that AdManager.startDownload starts; its queue is read by the details screens. */
public class DownloadService extends Service {

    public static DownloadService instance;

    /** The queued downloads, head first. */
    public static final ArrayList<DownloadItem> downloadList = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
