/*
 * Routes taps on GlossyActivity by action code. Some codes open a screen directly, some open it
 * only when hasLiveTvData() allows, and the section codes treat the date_tv, date_movies and
 * date_series prefs as a loaded flag. An empty date starts loadLiveTv, loadMovies or loadSeries. A
 * non-empty date either opens the section screen or, for the reload codes, shows the AppDialogs
 * reload dialog with a GlossyCompletionCallback.
 */
package app.handlers2;

import android.content.Intent;
import android.view.View;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.CatchUpActivity;
import lantevik.streambox.activity.CategoriesActivity;
import lantevik.streambox.activity.DownloadActivity;
import lantevik.streambox.activity.LiveTvActivity;
import lantevik.streambox.activity.MovieActivity;
import lantevik.streambox.activity.MultipleScreenActivity;
import lantevik.streambox.activity.NotificationsActivity;
import lantevik.streambox.activity.ProfileActivity;
import lantevik.streambox.activity.RadioActivity;
import lantevik.streambox.activity.SeriesActivity;
import lantevik.streambox.activity.SettingActivity;
import lantevik.streambox.activity.SignInActivity;
import lantevik.streambox.activity.ui.GlossyActivity;

public final class GlossyClickListener implements View.OnClickListener {

    /**
     * Fixed per listener, so each view gets its own instance. Values outside 0 to 13 reach the
     * default branch and behave as the movies tile.
     */
    public final int action;
    public final GlossyActivity activity;

    public GlossyClickListener(GlossyActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Tile behaviour: an empty date_series loads series, otherwise SeriesActivity
                // opens. Action 13 and the default branch do the same for live TV and movies.
                if (activity.preferences.getStringPref("date_series").isEmpty()) {
                    activity.loadSeries();
                } else {
                    activity.startActivity(new Intent(activity, SeriesActivity.class));
                }
                break;
            case 1:
                // Categories, multiple screen, catch-up and radio screens have no else branch, so
                // a tap does nothing when hasLiveTvData() is false.
                if (activity.hasLiveTvData()) {
                    activity.startActivity(new Intent(activity, CategoriesActivity.class));
                }
                break;
            case 2:
                if (activity.hasLiveTvData()) {
                    activity.startActivity(new Intent(activity, MultipleScreenActivity.class));
                }
                break;
            case 3:
                if (!activity.preferences.getStringPref("date_tv").isEmpty()) {
                    // With a stored date, the dialog gets callback type 1, which
                    // GlossyCompletionCallback maps to loadLiveTv. Movies pass 2 (loadMovies), and
                    // series pass 6, which falls into its default branch and calls loadSeries.
                    AppDialogs.showReloadDialog(activity, "date_tv", new GlossyCompletionCallback(activity, 1));
                } else {
                    // Without a stored date, no confirmation is asked and loading starts at once.
                    activity.loadLiveTv();
                }
                break;
            case 4:
                if (!activity.preferences.getStringPref("date_movies").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_movies", new GlossyCompletionCallback(activity, 2));
                } else {
                    activity.loadMovies();
                }
                break;
            case 5:
                if (!activity.preferences.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_series", new GlossyCompletionCallback(activity, 6));
                } else {
                    activity.loadSeries();
                }
                break;
            case 6:
                activity.startActivity(new Intent(activity, NotificationsActivity.class));
                break;
            case 7:
                if (activity.hasLiveTvData()) {
                    activity.startActivity(new Intent(activity, CatchUpActivity.class));
                }
                break;
            case 8:
                if (activity.hasLiveTvData()) {
                    activity.startActivity(new Intent(activity, RadioActivity.class));
                }
                break;
            case 9:
                activity.startActivity(new Intent(activity, DownloadActivity.class));
                break;
            case 10:
                activity.startActivity(new Intent(activity, SignInActivity.class));
                break;
            case 11:
                activity.startActivity(new Intent(activity, ProfileActivity.class));
                break;
            case 12:
                activity.startActivity(new Intent(activity, SettingActivity.class));
                break;
            case 13:
                if (activity.preferences.getStringPref("date_tv").isEmpty()) {
                    activity.loadLiveTv();
                } else {
                    Intent intent = new Intent(activity, LiveTvActivity.class);
                    // pageType "online" is the only extra passed. MovieActivity receives the same
                    // value in the default branch.
                    intent.putExtra("pageType", "online");
                    activity.startActivity(intent);
                }
                break;
            default:
                if (activity.preferences.getStringPref("date_movies").isEmpty()) {
                    activity.loadMovies();
                } else {
                    Intent intent = new Intent(activity, MovieActivity.class);
                    intent.putExtra("pageType", "online");
                    activity.startActivity(intent);
                }
                break;
        }
    }
}
