/*
 * Routes each home-screen button of the activity to what it should do: one listener class serves
 * many buttons, and the action number given at construction picks the branch in onClick. For
 * content buttons, an empty "date_*" preference starts that category's load on the activity, and a
 * non-empty one opens its browsing screen. Reload buttons show a reload dialog when the date
 * exists and load directly otherwise. Live-based screens open only when isTvDateAvailable returns
 * true. Plain screens such as profile or settings always open.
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
import lantevik.streambox.activity.ui.ChristmasActivity;

public final class ChristmasClickListener implements View.OnClickListener {

    public final ChristmasActivity activity;
    /**
     * Chooses the branch in onClick. Values 0 to 13 have their own cases, and any other value,
     * negative ones included, falls to the default movies branch.
     */
    public final int action;

    public ChristmasClickListener(ChristmasActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final ChristmasActivity activity = this.activity;
        switch (action) {
            case 0: {
                // Series button: an empty "date_series" starts the series load here instead of
                // opening a screen. Once that date is stored, the same button opens
                // SeriesActivity.
                if (activity.prefs.getStringPref("date_series").isEmpty()) {
                    activity.loadSeries();
                } else {
                    Intent in_serial = new Intent(activity, SeriesActivity.class);
                    activity.startActivity(in_serial);
                }
                break;
            }
            case 1: {
                // Categories, multi-screen, catch-up and radio (cases 1, 2, 7 and 8) are all gated
                // on isTvDateAvailable. When it returns false, this listener starts no activity.
                if (activity.isTvDateAvailable()) {
                    Intent intent = new Intent(activity, CategoriesActivity.class);
                    activity.startActivity(intent);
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
                // Reload buttons for live, movies and series (cases 3, 5 and 6) open a reload
                // dialog keyed by their date preference when that date exists. Each passes a
                // ChristmasActionCallback built with its own number (5, 3 and 1). With no stored
                // date there is nothing to reload, so the load starts directly.
                if (!activity.prefs.getStringPref("date_tv").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_tv", new ChristmasActionCallback(activity,5));
                } else {
                    activity.loadLive();
                }
                break;
            }
            case 4: {
                // Notifications, like downloads, profile, sign-in and settings (cases 9 to 12),
                // needs no loaded data and opens unconditionally.
                Intent intent = new Intent(activity, NotificationsActivity.class);
                activity.startActivity(intent);
                break;
            }
            case 5: {
                if (!activity.prefs.getStringPref("date_movies").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_movies", new ChristmasActionCallback(activity,3));
                } else {
                    activity.loadMovies();
                }
                break;
            }

            case 6: {
                if (!activity.prefs.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_series", new ChristmasActionCallback(activity,1));
                } else {
                    activity.loadSeries();
                }
                break;
            }
            case 7: {
                if (activity.isTvDateAvailable()) {
                    Intent in_catch = new Intent(activity, CatchUpActivity.class);
                    activity.startActivity(in_catch);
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
                Intent intent = new Intent(activity, ProfileActivity.class);
                activity.startActivity(intent);
                break;
            }
            case 11: {
                Intent in = new Intent(activity, SignInActivity.class);
                activity.startActivity(in);
                break;
            }
            case 12: {
                Intent in = new Intent(activity, SettingActivity.class);
                activity.startActivity(in);
                break;
            }
            case 13: {
                // Live button: loads live data when "date_tv" is empty, otherwise opens
                // LiveTvActivity with the extra "pageType" set to "online".
                if (activity.prefs.getStringPref("date_tv").isEmpty()) {
                    activity.loadLive();
                } else {
                    Intent liveTvIntent = new Intent(activity, LiveTvActivity.class);
                    liveTvIntent.putExtra("pageType", "online");
                    activity.startActivity(liveTvIntent);
                }
                break;
            }
            // Any action without its own case behaves as the movies button. It loads movies when
            // "date_movies" is empty, otherwise opens MovieActivity in "online" mode.
            default: {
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
