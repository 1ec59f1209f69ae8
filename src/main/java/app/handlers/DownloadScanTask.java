/*
 * Builds the list of downloaded files for DownloadActivity by matching files in the app's external
 * "temp" folder against the movie and episode download records in the database. onPreExecute
 * clears the activity's downloadList, hides both views and shows the progress dialog.
 * doInBackground then fills that same list, so results from an earlier run are not carried over.
 * onPostExecute dismisses the dialog and, if anything was found, sets a DownloadAdapter on the
 * recycler view. It then lets updateEmptyView choose which view to show.
 */
package app.handlers;

import android.view.View;
import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import app.text.BackgroundTask;
import app.ui.DownloadAdapter;
import device.DeviceUtils;
import model.DownloadItem;
import lantevik.streambox.activity.DownloadActivity;

public final class DownloadScanTask extends BackgroundTask {
    public final DownloadActivity activity;

    public DownloadScanTask(DownloadActivity downloadActivity) {
        this.activity = downloadActivity;
    }

    @Override
    public final Object doInBackground() {
        DownloadActivity downloadActivity = this.activity;
        try {
            String result = "1";
            // Movie records are added before episode records, so when a file name contains the
            // tempName of both kinds, the movie record is the one matched.
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(downloadActivity.dbHelper.getDownloads("download_movie"));
            arrayList.addAll(downloadActivity.dbHelper.getDownloads("download_episode"));
            // getExternalFilesDir returns null when external storage is not available;
            // requireNonNull then throws, and the task returns "0" with downloadList still empty.
            File[] listFiles = new File(Objects.requireNonNull(downloadActivity.getExternalFilesDir("")).getAbsolutePath() + File.separator + "temp").listFiles();
            // listFiles gives null when the temp folder does not exist, which leaves downloadList
            // empty instead of failing.
            if (listFiles != null) {
                for (File file : listFiles) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        // This is a substring match: a file named "abc123.mp4" matches a record
                        // whose tempName is "abc123". The break keeps only the first matching
                        // record for each file.
                        if (new File(file.getAbsolutePath()).getName().contains(((DownloadItem) arrayList.get(i)).tempName)) {
                            DownloadItem downloadItem = (DownloadItem) arrayList.get(i);
                            // Stores the file's real path on the DownloadItem taken from the
                            // database list before adding that same item to downloadList.
                            downloadItem.filePath = file.getAbsolutePath();
                            downloadActivity.downloadList.add(downloadItem);
                            break;
                        }
                    }
                }
            }
            // onPostExecute ignores this "1"/"0" value and decides only from whether downloadList
            // is empty.
            return result;
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public final void onPreExecute() {
        DownloadActivity downloadActivity = this.activity;
        downloadActivity.downloadList.clear();
        // Both views stay hidden until onPostExecute decides which one to show.
        downloadActivity.emptyView.setVisibility(View.GONE);
        downloadActivity.recyclerView.setVisibility(View.GONE);
        downloadActivity.progressDialog.show();
    }

    @Override
    public final void onPostExecute(Object result) {
        DownloadActivity downloadActivity = this.activity;
        if (!downloadActivity.isFinishing()) {
            downloadActivity.progressDialog.dismiss();
            if (!downloadActivity.downloadList.isEmpty()) {
                // The adapter shares the activity's downloadList and gets a DispatchListener built
                // for this activity with action 0.
                DownloadAdapter downloadAdapter = new DownloadAdapter(downloadActivity, downloadActivity.downloadList, new DispatchListener(downloadActivity, 0));
                downloadActivity.recyclerView.setAdapter(downloadAdapter);
                if (DeviceUtils.isTvDevice(downloadActivity)) {
                    downloadActivity.recyclerView.requestFocus();
                }
                downloadActivity.updateEmptyView();
                return;
            }
            // With nothing found, no adapter is set and updateEmptyView alone decides what is
            // shown.
            downloadActivity.updateEmptyView();
        }
    }
}
