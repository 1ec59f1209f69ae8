/*
 * Stamps a load date for each section of OneUIActivity that has items stored in settings but no
 * date in preferences, then refreshes all three date labels if any stamp was written.
 * doInBackground builds the flags and onPostExecute applies them. In both, index 0 is live TV, 1
 * is movies and 2 is series.
 */
package app.handlers2;


import app.text.BackgroundTask;
import lantevik.streambox.activity.ui.OneUIActivity;

public final class OneUiVisibilityTask extends BackgroundTask {

    public final OneUIActivity activity;

    public OneUiVisibilityTask(OneUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        // A section counts as loaded when it has items but no stored date yet
        return new boolean[]{((activity.settings.getInt("live_size_all") > 0) && (activity.preferences.getStringPref("date_tv").isEmpty())),
                ((activity.settings.getInt("movie_size_all") > 0) && (activity.preferences.getStringPref("date_movies").isEmpty())),
                ((activity.settings.getInt("series_size_all") > 0) && (activity.preferences.getStringPref("date_series").isEmpty()))};
    }

    @Override
    public final void onPostExecute(Object result) {
        boolean[] booleans = (boolean[]) result;
        if (!activity.isFinishing()) {
            // Example: live_size_all of 250 with an empty date_tv, and the other two sections
            // either empty or already dated, gives {true, false, false}. Only date_tv is saved,
            // yet all three labels are redrawn. With no flag set, neither prefs nor labels change.
            boolean isRefresh = false;
            if (booleans[0]) {
                activity.preferences.saveCurrentTime("date_tv");
                isRefresh = true;
            }
            if (booleans[1]) {
                activity.preferences.saveCurrentTime("date_movies");
                isRefresh = true;
            }
            if (booleans[2]) {
                activity.preferences.saveCurrentTime("date_series");
                isRefresh = true;
            }
            if (isRefresh) {
                activity.updateDateLabel(activity.preferences.getStringPref("date_tv").isEmpty(), "date_tv", false);
                activity.updateDateLabel(activity.preferences.getStringPref("date_movies").isEmpty(), "date_movies", false);
                activity.updateDateLabel(activity.preferences.getStringPref("date_series").isEmpty(), "date_series", false);
            }
        }
    }
}
