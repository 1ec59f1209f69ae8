/*
 * Maps a side-menu index to a click action on the activity, with different numbering from
 * MenuClickListener. Entries 0 to 2 open live, movies or series, or load them when their date
 * preference is empty. Entries 3 and 4, plus 9 and 10, are gated by canOpenSection. Entries 5 to 7
 * confirm a reload through a dialog carrying a BlackPantherCallback. The rest open plain screens.
 * Arrow cases never fall through, so each index runs exactly one block.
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
import lantevik.streambox.activity.ui.BlackPantherActivity;

public final class SideMenuClickListener implements View.OnClickListener{

    /**
     * Fixed at construction; it alone chooses the onClick branch, so the same number means
     * different entries here and in MenuClickListener.
     */
    public final int index;
    public final BlackPantherActivity activity;

    public SideMenuClickListener(BlackPantherActivity activity, int index) {
        super();
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (index) {
            case 0 ->  {
                // An empty date_tv means live data was never loaded, so the click loads it.
                // Otherwise LiveTvActivity opens with pageType "online".
                if (activity.prefs.getStringPref("date_tv").isEmpty()) {
                    activity.loadLive();
                } else {
                    intent = new Intent(activity, LiveTvActivity.class);
                    intent.putExtra("pageType", "online");
                    activity.startActivity(intent);
                }
            }
            case 1 ->  {
                if (activity.prefs.getStringPref("date_movies").isEmpty()) {
                    activity.loadMovies();
                } else {
                    intent = new Intent(activity, MovieActivity.class);
                    intent.putExtra("pageType", "online");
                    activity.startActivity(intent);
                }
            }
            case 2 ->  {
                if (activity.prefs.getStringPref("date_series").isEmpty()) {
                    activity.loadSeries();
                } else {
                    activity.startActivity(new Intent(activity, SeriesActivity.class));
                }
            }
            case 3 -> {
                if (activity.canOpenSection()) {
                    activity.startActivity(new Intent(activity, CategoriesActivity.class));
                }
            }
            case 4 -> {
                if (activity.canOpenSection()) {
                    activity.startActivity(new Intent(activity, MultipleScreenActivity.class));
                }
            }
            case 5 ->  {
                // Like the other reload entries, a stored date shows the confirmation dialog and a
                // missing date loads at once. The callback gets 1 here, 3 for movies and 5 for
                // series.
                if (!activity.prefs.getStringPref("date_tv").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_tv", new BlackPantherCallback(activity,1));
                } else {
                    activity.loadLive();
                }
            }
            case 6 ->  {
                if (!activity.prefs.getStringPref("date_movies").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_movies", new BlackPantherCallback(activity,3));
                } else {
                    activity.loadMovies();
                }
            }
            case 7 ->  {
                if (!activity.prefs.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_series", new BlackPantherCallback(activity,5));
                } else {
                    activity.loadSeries();
                }
            }
            // Notifications, downloads, profile and sign-in open without any gate or stored-date
            // check.
            case 8 -> activity.startActivity(new Intent(activity, NotificationsActivity.class));
            case 9 -> {
                if (activity.canOpenSection()) {
                    activity.startActivity(new Intent(activity, CatchUpActivity.class));
                }
            }
            case 10 -> {
                if (activity.canOpenSection()) {
                    activity.startActivity(new Intent(activity, RadioActivity.class));
                }
            }
            case 11 -> activity.startActivity(new Intent(activity, DownloadActivity.class));
            case 12 -> activity.startActivity(new Intent(activity, ProfileActivity.class));
            case 13 -> activity.startActivity(new Intent(activity, SignInActivity.class));
            // Settings is the fallback, so any index above 13 or below 0 opens SettingActivity,
            // unlike MenuClickListener, whose fallback handles live TV.
            default -> activity.startActivity(new Intent(activity, SettingActivity.class));
        }
    }
}
