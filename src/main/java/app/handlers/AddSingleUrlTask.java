/*
 * Saves one named stream URL to the "single" table on a background thread and reports the outcome
 * to AddSingleURLActivity. onPreExecute calls setLoading with false and shows the progress dialog.
 * doInBackground encodes the name and URL with the database helper's URL helper and inserts them,
 * returning "1" on success or "0" on an exception. onPostExecute dismisses the dialog, then either
 * schedules AddSingleUrlRunnable action 1 after 500 ms or restores the form and shows an
 * invalid-file error.
 */
package app.handlers;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import com.nexasystems.iptvplayer.R;

import java.util.Random;

import app.text.BackgroundTask;
import lantevik.streambox.activity.AddSingleURLActivity;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import errors.ServerErrorHandler;

public final class AddSingleUrlTask extends BackgroundTask {
    public final AddSingleURLActivity activity;
    public final String name;
    public final String url;

    public AddSingleUrlTask(AddSingleURLActivity addSingleURLActivity, String name, String url) {
        this.activity = addSingleURLActivity;
        this.name = name;
        this.url = url;
    }

    @Override
    public final Object doInBackground() {
        // Status string read by onPostExecute; it becomes "1" only when encoding and insert both
        // return without throwing.
        String result = "0";
        try {
            AddSingleURLActivity addSingleURLActivity = this.activity;
            StreamDatabaseHelper streamDatabaseHelper = addSingleURLActivity.dbHelper;
            String name = this.name;
            String url = this.url;
            try {
                String encodedName = streamDatabaseHelper.getUrlHelper().encrypt(name);
                // Spaces become %20 before encrypting, so "live/my list.m3u" is stored as
                // "live/my%20list.m3u"; the name is encrypted as typed.
                String encodedUrl = streamDatabaseHelper.getUrlHelper().encrypt(url.replace(" ", "%20"));
                ContentValues contentValues = new ContentValues();
                contentValues.put("any_name", encodedName);
                contentValues.put("single_url", encodedUrl);
                streamDatabaseHelper.database.insert("single", null, contentValues);
            } catch (Exception e) {
                Random random = app.text.AppUtils.random;
                // A failure while encoding or inserting ends the task here with "0", which
                // onPostExecute turns into the invalid-file error.
                return result;
            }
            result = "1";
        } catch (Exception unused) {
        }
        return result;
    }

    @Override
    public final void onPreExecute() {
        AddSingleURLActivity addSingleURLActivity = this.activity;
        AddSingleURLActivity.setLoading(addSingleURLActivity, false);
        addSingleURLActivity.progressDialog.show();
    }

    @Override
    public final void onPostExecute(Object obj) {
        String result = (String) obj;
        AddSingleURLActivity addSingleURLActivity = this.activity;
        // Nothing is touched when the activity is finishing, not even the progress dialog.
        if (!addSingleURLActivity.isFinishing()) {
            addSingleURLActivity.progressDialog.dismiss();
            if (result.equals("1")) {
                addSingleURLActivity.playlistLoader.setLoginType("single_stream");
                // Posted to the main looper with a 500 ms delay; action 1 of AddSingleUrlRunnable
                // starts SingleStreamActivity and finishes this activity.
                new Handler(Looper.getMainLooper()).postDelayed(new AddSingleUrlRunnable(addSingleURLActivity, 1), 500);
                return;
            }
            // Failure path: calls setLoading with true, the opposite of onPreExecute, then shows
            // err_file_invalid through ServerErrorHandler.
            AddSingleURLActivity.setLoading(addSingleURLActivity, true);
            ServerErrorHandler.showError(addSingleURLActivity, addSingleURLActivity.getString(R.string.err_file_invalid), false);
        }
    }
}
