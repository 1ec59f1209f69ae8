package app.handlers;

import java.io.File;
import java.io.IOException;

import androidx.lifecycle.AppActionRunnable;

import app.cast.MediaFileHelper;
import lantevik.streambox.activity.DownloadService;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import model.DownloadItem;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import requests.RequestSpec;

/**
 * Result of the download request androidx.lifecycle.AppActionRunnable kind 23 starts for the head of
 * DownloadService.downloadList (kind 3; request holds the item, see RequestSpec). A successful
 * body is written AES-CTR encrypted under the external files "temp" folder by
 * MediaFileHelper.downloadAndEncrypt, which also records the item in its download table; the
 * item's progress follows the bytes read. A failed request is retried while the item has retries
 * left. A download cancelled by removing its item from the queue is not recorded. Then the next
 * queued item is started, or the service stops when the queue is empty.
 */
public final class CallbackAdapter implements Callback {

    public final int kind;
    public final DownloadService service;
    public final RequestSpec request;

    public CallbackAdapter(int kind, DownloadService service, RequestSpec request) {
        this.kind = kind;
        this.service = service;
        this.request = request;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        retryOrSkip(call);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // request.first holds the item and request.fifth its retries left as an Integer.
        DownloadItem item = (DownloadItem) request.first;
        // Closing the response here releases the body on every path, including retries and early
        // finishes.
        try (Response closing = response) {
            ResponseBody body = closing.body();
            if (!closing.isSuccessful() || body == null) {
                retryOrSkip(call);
                return;
            }
            File externalFilesDir = service.getExternalFilesDir("");
            // getExternalFilesDir returns null when external storage is unavailable, so the folder
            // then goes under internal files.
            File root = new File(externalFilesDir == null ? service.getFilesDir() : externalFilesDir, "temp");
            // If the folder cannot be created, the item is dropped without a retry.
            if (!root.exists() && !root.mkdirs()) {
                finish(item);
                return;
            }

            // Counts the bytes read so the details screens can show the item's progress. The
            // details screens cancel a download by removing its item from the queue: the read then
            // fails, so downloadAndEncrypt stops without recording it.
            final long total = body.contentLength();
            ForwardingSource counting = new ForwardingSource(body.source()) {
                long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // The queue lock covers only the membership check, not the network read.
                    synchronized (DownloadService.downloadList) {
                        if (!DownloadService.downloadList.contains(item)) {
                            throw new IOException("Download removed from the queue");
                        }
                    }
                    long n = super.read(sink, byteCount);
                    if (n > 0) {
                        read += n;
                        if (total > 0) {
                            // 512 of 2048 bytes read gives 25. The cap of 99 keeps 100 for the
                            // point after the write returns.
                            item.progress = (int) Math.min(99, read * 100 / total);
                        }
                    }
                    return n;
                }
            };
            // Keeps the original content type and length, so downloadAndEncrypt sees the same
            // body, only counted.
            ResponseBody tracked = ResponseBody.create(Okio.buffer(counting), body.contentType(), total);

            StreamDatabaseHelper db = new StreamDatabaseHelper(service);
            try {
                MediaFileHelper helper = new MediaFileHelper(service, 1);
                helper.state = db;
                // downloadAndEncrypt swallows its own failures; a cancelled call only stops the
                // read, so it is checked before the item counts as done.
                if (!call.isCanceled()) {
                    helper.downloadAndEncrypt(root.getAbsolutePath() + File.separator, tracked, item);
                }
            } finally {
                // Closed even when downloadAndEncrypt throws.
                db.close();
            }
            // A cancelled call leaves progress below 100.
            if (!call.isCanceled()) {
                item.progress = 100;
            }
            finish(item);
        }
    }

    /** Retries the head while the item has retries left and is still queued; otherwise drops it. */
    private void retryOrSkip(Call call) {
        DownloadItem item = (DownloadItem) request.first;
        Integer retries = (Integer) request.fifth;
        boolean queued;
        synchronized (DownloadService.downloadList) {
            // Retries only while the item is still the head by identity; a removed item is not
            // retried.
            queued = !DownloadService.downloadList.isEmpty() && DownloadService.downloadList.get(0) == item;
        }
        if (!call.isCanceled() && queued && retries != null && retries > 0) {
            // Each retry uses one up: 3 left becomes 2 before the head restarts.
            item.maxRetry = retries - 1;
            service.activeCall = null;
            new AppActionRunnable(service, 23).run();
            return;
        }
        finish(item);
    }

    /** Removes the item from the queue (if still there) and starts the next one. */
    private void finish(DownloadItem item) {
        service.activeCall = null;
        boolean empty;
        synchronized (DownloadService.downloadList) {
            // A no-op when a cancel already removed the item.
            DownloadService.downloadList.remove(item);
            empty = DownloadService.downloadList.isEmpty();
        }
        if (empty) {
            service.stopSelf();
        } else {
            new AppActionRunnable(service, 23).run();
        }
    }
}
