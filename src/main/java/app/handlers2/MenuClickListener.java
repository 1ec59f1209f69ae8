/*
 * Turns a fixed menu index into one click action on the activity: open a content screen, reload a
 * catalogue, or open another screen. For movies, series and live TV, the stored date preference
 * decides the path. An empty date means nothing has been loaded, so the load method runs instead
 * of the screen. Reload entries ask for confirmation first, through a dialog that carries an
 * ActionRunnable whose index later picks the loader. Sections gated by canOpenSection open only
 * when it returns true; otherwise the click does nothing.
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
import lantevik.streambox.activity.ui.RamadanActivity;

public final class MenuClickListener implements View.OnClickListener{

    /**
     * Position of the entry in this menu; it is fixed at construction and is the only thing that
     * selects the onClick branch.
     */
    public final int index;
    public final RamadanActivity activity;

    public MenuClickListener(RamadanActivity activity, int index) {
        super();
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (index) {
            case 0:
                // An empty date_movies means no movie data yet, so the click loads it. Otherwise
                // MovieActivity opens with pageType "online".
                if (activity.prefs.getStringPref("date_movies").isEmpty()) {
                    activity.loadMovies();
                } else {
                    intent = new Intent(activity, MovieActivity.class);
                    intent.putExtra("pageType", "online");
                    activity.startActivity(intent);
                }
                break;
            case 1:
                if (activity.prefs.getStringPref("date_series").isEmpty()) {
                    activity.loadSeries();
                } else {
                    activity.startActivity(new Intent(activity, SeriesActivity.class));
                }
                break;
            case 2:
                // When canOpenSection is false the click is simply ignored; there is no fallback
                // action here.
                if (activity.canOpenSection()) {
                    activity.startActivity(new Intent(activity, CategoriesActivity.class));
                }
                break;
            case 3:
                if (activity.canOpenSection()) {
                    activity.startActivity(new Intent(activity, MultipleScreenActivity.class));
                }
                break;
            case 4:
                // This test is the inverse of cases 0 and 1. A stored date means data exists, so
                // the user is asked whether to reload. Without a date, the load starts directly
                // with no prompt.
                if (!activity.prefs.getStringPref("date_tv").isEmpty()) {
                    // Index 6 has no case of its own in ActionRunnable, so its default branch
                    // calls loadLive, which matches this live entry.
                    AppDialogs.showReloadDialog(activity, "date_tv", new ActionRunnable(activity,6));
                } else {
                    activity.loadLive();
                }
                break;
            case 5:
                if (!activity.prefs.getStringPref("date_movies").isEmpty()) {
                    // In ActionRunnable, index 4 shares the movies branch with 3, so confirming
                    // calls loadMovies.
                    AppDialogs.showReloadDialog(activity, "date_movies", new ActionRunnable(activity,4));
                } else {
                    activity.loadMovies();
                }
                break;
            case 6:
                if (!activity.prefs.getStringPref("date_series").isEmpty()) {
                    // In ActionRunnable, index 2 shares the series branch with 5, so confirming
                    // calls loadSeries.
                    AppDialogs.showReloadDialog(activity, "date_series", new ActionRunnable(activity,2));
                } else {
                    activity.loadSeries();
                }
                break;
            case 7:
                activity.startActivity(new Intent(activity, NotificationsActivity.class));
                break;
            case 8:
                if (activity.canOpenSection()) {
                    activity.startActivity(new Intent(activity, CatchUpActivity.class));
                }
                break;
            case 9:
                if (activity.canOpenSection()) {
                    activity.startActivity(new Intent(activity, RadioActivity.class));
                }
                break;
            case 10:
                activity.startActivity(new Intent(activity, DownloadActivity.class));
                break;
            case 11:
                activity.startActivity(new Intent(activity, ProfileActivity.class));
                break;
            case 12:
                activity.startActivity(new Intent(activity, SignInActivity.class));
                break;
            case 13:
                activity.startActivity(new Intent(activity, SettingActivity.class));
                break;
            default:
                // Live TV is the fallback, so any index outside 0 to 13, such as 14 or -1, opens
                // or loads live content.
                if (activity.prefs.getStringPref("date_tv").isEmpty()) {
                    activity.loadLive();
                } else {
                    intent = new Intent(activity, LiveTvActivity.class);
                    intent.putExtra("pageType", "online");
                    activity.startActivity(intent);
                }
                break;
        }
    }
}
