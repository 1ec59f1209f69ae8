/*
 * Dispatches clicks on the MovieUiActivity menu tiles to a load or a screen, picked by the index
 * fixed at construction. The three content tiles (0 live, 1 movies, 2 series) first check their
 * stored date pref: if it is empty they start a load on the activity instead of opening a screen.
 * Tiles 3, 4, 6 and 7 open their screen only when activity.canOpen() returns true, while 5, 8, 9,
 * 10 and the default open unconditionally. Every screen is opened with startActivity from the
 * current activity.
 */
package app.handlers2;

import android.content.Intent;
import android.view.View;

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
import lantevik.streambox.activity.ui.MovieUiActivity;

public final class MovieNavClickListener implements View.OnClickListener {

    public final int index;
    public final MovieUiActivity activity;

    public MovieNavClickListener(MovieUiActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                // An empty date_tv means live TV has not been loaded, so the load runs and no
                // screen opens on this click.
                if (activity.prefs.getStringPref("date_tv").isEmpty()) {
                    activity.loadLive();
                } else {
                    Intent live = new Intent(activity, LiveTvActivity.class);
                    // Both LiveTvActivity and MovieActivity receive a "pageType" extra of
                    // "online"; SeriesActivity is started without extras.
                    live.putExtra("pageType", "online");
                    activity.startActivity(live);
                }
                break;
            case 1:
                if (activity.prefs.getStringPref("date_movies").isEmpty()) {
                    activity.loadMovies();
                } else {
                    Intent movie = new Intent(activity, MovieActivity.class);
                    movie.putExtra("pageType", "online");
                    activity.startActivity(movie);
                }
                break;
            case 2:
                if (activity.prefs.getStringPref("date_series").isEmpty()) {
                    activity.loadSeries();
                } else {
                    Intent series = new Intent(activity, SeriesActivity.class);
                    activity.startActivity(series);
                }
                break;
            case 3:
                // When canOpen returns false the click does nothing here.
                if (activity.canOpen()) {
                    Intent categories = new Intent(activity, CategoriesActivity.class);
                    activity.startActivity(categories);
                }
                break;
            case 4:
                if (activity.canOpen()) {
                    Intent multiple = new Intent(activity, MultipleScreenActivity.class);
                    activity.startActivity(multiple);
                }
                break;
            case 5:
                // Notifications, downloads, profile and sign-in need no stored date and no canOpen
                // check.
                Intent notifications = new Intent(activity, NotificationsActivity.class);
                activity.startActivity(notifications);
                break;
            case 6:
                if (activity.canOpen()) {
                    Intent catchUp = new Intent(activity, CatchUpActivity.class);
                    activity.startActivity(catchUp);
                }
                break;
            case 7:
                if (activity.canOpen()) {
                    Intent radio = new Intent(activity, RadioActivity.class);
                    activity.startActivity(radio);
                }
                break;
            case 8:
                Intent download = new Intent(activity, DownloadActivity.class);
                activity.startActivity(download);
                break;
            case 9:
                Intent profile = new Intent(activity, ProfileActivity.class);
                activity.startActivity(profile);
                break;
            case 10:
                Intent signIn = new Intent(activity, SignInActivity.class);
                activity.startActivity(signIn);
                break;
            // Index 11, and any other value not listed above, including a negative one, opens
            // SettingActivity.
            default:
                Intent settings = new Intent(activity, SettingActivity.class);
                activity.startActivity(settings);
                break;
        }
    }
}
