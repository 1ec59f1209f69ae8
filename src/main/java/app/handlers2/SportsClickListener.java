/*
 * Dispatches each home-screen button of the activity by the action number fixed at construction,
 * so one listener class serves the whole screen. Content buttons load their category when its
 * "date_*" preference is empty and otherwise open its screen. Reload buttons ask through a reload
 * dialog when data is already dated and load directly otherwise. Live-derived screens open only
 * when isTvDateAvailable returns true. Notifications, downloads, profile, sign-in and settings
 * always open.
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
import lantevik.streambox.activity.ui.SportsActivity;

public final class SportsClickListener implements View.OnClickListener {

    public final SportsActivity activity;
    /**
     * Selects the branch in onClick. Values 0 to 13 have their own cases, and every other value,
     * negative ones included, acts as the movies button.
     */
    public final int action;

    public SportsClickListener(SportsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final SportsActivity activity = this.activity;
        switch (action) {
            case 0: {
                // Series button: with no "date_series" it starts the series load here. Once the
                // date exists, it opens SeriesActivity instead.
                if (activity.prefs.getStringPref("date_series").isEmpty()) {
                    activity.loadSeries();
                } else {
                    Intent in_serial = new Intent(activity, SeriesActivity.class);
                    activity.startActivity(in_serial);
                }
                break;
            }
            case 1: {
                // Categories, multi-screen, catch-up and radio (cases 1, 2, 7 and 8) depend on
                // isTvDateAvailable. When it returns false, this listener opens nothing.
                if (activity.isTvDateAvailable()) {
                    Intent in_category = new Intent(activity, CategoriesActivity.class);
                    activity.startActivity(in_category);
                }
                break;
            }
            case 2: {
                if (activity.isTvDateAvailable()) {
                    Intent in_screen = new Intent(activity, MultipleScreenActivity.class);
                    activity.startActivity(in_screen);
                }
                break;
            }
            case 3: {
                // Reload buttons for live, movies and series (cases 3, 4 and 6) show a reload
                // dialog for their date key when it is set. Each passes a SportsActionCallback
                // built with its own number (5, 4 and 2). Without a stored date they load
                // directly, since there is nothing to refresh.
                if (!activity.prefs.getStringPref("date_tv").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_tv", new SportsActionCallback(activity,5));
                } else {
                    activity.loadLive();
                }
                break;
            }
            case 4: {
                if (!activity.prefs.getStringPref("date_movies").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_movies", new SportsActionCallback(activity,4));
                } else {
                    activity.loadMovies();
                }
                break;
            }
            case 5: {
                // Notifications, and cases 9 to 12 below, need no loaded data and start their
                // screen unconditionally.
                Intent in = new Intent(activity, NotificationsActivity.class);
                activity.startActivity(in);
                break;
            }
            case 6: {
                if (!activity.prefs.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_series", new SportsActionCallback(activity,2));
                } else {
                    activity.loadSeries();
                }
                break;
            }
            case 7: {
                if (activity.isTvDateAvailable()) {
                    Intent in_catch_up = new Intent(activity, CatchUpActivity.class);
                    activity.startActivity(in_catch_up);
                }
                break;
            }
            case 8: {
                if (activity.isTvDateAvailable()) {
                    Intent in_radio = new Intent(activity, RadioActivity.class);
                    activity.startActivity(in_radio);
                }
                break;
            }
            case 9: {
                Intent favouriteIntent = new Intent(activity, DownloadActivity.class);
                activity.startActivity(favouriteIntent);
                break;
            }
            case 10: {
                Intent profileIntent = new Intent(activity, ProfileActivity.class);
                activity.startActivity(profileIntent);
                break;
            }
            case 11: {
                Intent signInIntent = new Intent(activity, SignInActivity.class);
                activity.startActivity(signInIntent);
                break;
            }
            case 12: {
                Intent intent = new Intent(activity, SettingActivity.class);
                activity.startActivity(intent);
                break;
            }
            case 13: {
                // Live button: an empty "date_tv" starts the live load. Otherwise LiveTvActivity
                // opens with the "pageType" extra set to "online".
                if (activity.prefs.getStringPref("date_tv").isEmpty()) {
                    activity.loadLive();
                } else {
                    Intent liveTvIntent = new Intent(activity, LiveTvActivity.class);
                    liveTvIntent.putExtra("pageType", "online");
                    activity.startActivity(liveTvIntent);
                }
                break;
            }
            default: {
                // Reached by any action without its own case. It loads movies when "date_movies"
                // is empty, otherwise opens MovieActivity in "online" mode.
                if (activity.prefs.getStringPref("date_movies").isEmpty()) {
                    activity.loadMovies();
                } else {
                    Intent movieIntent = new Intent(activity, MovieActivity.class);
                    movieIntent.putExtra("pageType", "online");
                    activity.startActivity(movieIntent);
                }
                break;
            }
        }
    }
}
