/*
 * Loads single streams from the activity's database helper into streamItems in the background,
 * then shows them. doInBackground returns "1" or "0", but onPostExecute decides only by whether
 * streamItems is empty, so a failed read leads to the same empty state as an empty result.
 */
package app.handlers;

import app.account.ActivityCallback;
import app.ui.StreamAdapter;
import app.text.BackgroundTask;
import lantevik.streambox.activity.SingleStreamActivity;
import device.DeviceUtils;

public final class SingleStreamLoadTask extends BackgroundTask {
    public final SingleStreamActivity activity;

    public SingleStreamLoadTask(SingleStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        try {
            // Rows are appended to whatever streamItems already holds; the list is not cleared
            // here.
            activity.streamItems.addAll(activity.dbHelper.getSingles());
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public final void onPostExecute(Object o) {
        String result = (String) o;
        if (activity.isFinishing()) {
            return;
        }
        if (!activity.streamItems.isEmpty()) {
            StreamAdapter adapter = new StreamAdapter(activity, activity.streamItems,
                    new ActivityCallback(activity, 16));
            activity.streamList.setAdapter(adapter);
            // On TV devices the list takes focus, so remote navigation starts on the streams.
            if (DeviceUtils.isTvDevice(activity)) {
                activity.streamList.requestFocus();
            }
            activity.updateEmptyState();
        } else {
            activity.updateEmptyState();
        }
    }
}
