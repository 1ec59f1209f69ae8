/*
 * Click handler for the OneUIActivity home tiles, with mode picking the tile. For series (0), live
 * TV (12) and movies (default), an empty date pref starts a load and a saved one opens the list
 * screen. Modes 3 to 5 show a reload dialog when a date is saved, or load otherwise. Categories,
 * multiple screen and radio open only when isContentReady is true, and the remaining modes open
 * their screen directly.
 */
package app.handlers2;

import android.content.Intent;
import android.view.View;

import app.dialogs.AppDialogs;
import lantevik.streambox.account.AccountActivity;
import lantevik.streambox.activity.CategoriesActivity;
import lantevik.streambox.activity.DownloadActivity;
import lantevik.streambox.activity.LiveTvActivity;
import lantevik.streambox.activity.MovieActivity;
import lantevik.streambox.activity.MultipleScreenActivity;
import lantevik.streambox.activity.NotificationsActivity;
import lantevik.streambox.activity.RadioActivity;
import lantevik.streambox.activity.SeriesActivity;
import lantevik.streambox.activity.SettingActivity;
import lantevik.streambox.activity.ui.OneUIActivity;

public final class OneUIClickListener implements View.OnClickListener {
    public final int mode;
    public final OneUIActivity activity;

    public OneUIClickListener(OneUIActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                // An empty "date_series" means no saved load, so the series are loaded instead of
                // opening SeriesActivity.
                if (activity.preferences.getStringPref("date_series").isEmpty()) {
                    activity.loadSeries();
                } else {
                    activity.startActivity(new Intent(activity, SeriesActivity.class));
                }
                break;
            case 1:
                // When content is not ready, the click does nothing; no message is shown.
                if (activity.isContentReady()) {
                    activity.startActivity(new Intent(activity, CategoriesActivity.class));
                }
                break;
            case 2:
                if (activity.isContentReady()) {
                    activity.startActivity(new Intent(activity, MultipleScreenActivity.class));
                }
                break;
            case 3:
                if (!activity.preferences.getStringPref("date_tv").isEmpty()) {
                    // The dialog gets a OneUiAction with mode 5, and modes 4 and 5 pass 2 and 1.
                    // With no saved date, the branch loads directly and shows no dialog.
                    AppDialogs.showReloadDialog(activity, "date_tv", new OneUiAction(activity, 5));
                } else {
                    activity.loadLiveTv();
                }
                break;
            case 4:
                if (!activity.preferences.getStringPref("date_movies").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_movies", new OneUiAction(activity, 2));
                } else {
                    activity.loadMovies();
                }
                break;
            case 5:
                if (!activity.preferences.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_series", new OneUiAction(activity, 1));
                } else {
                    activity.loadSeries();
                }
                break;
            case 6:
                activity.startActivity(new Intent(activity, NotificationsActivity.class));
                break;
            case 7:
                if (activity.isContentReady()) {
                    activity.startActivity(new Intent(activity, RadioActivity.class));
                }
                break;
            case 8:
                activity.startActivity(new Intent(activity, DownloadActivity.class));
                break;
            case 9:
                activity.startActivity(new Intent(activity, AccountActivity.class));
                break;
            case 10:
                Intent intent = new Intent(activity, AccountActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP replaces the intent's flags. If AccountActivity is
                // already in the task, the activities above it are closed. This is the only
                // difference from mode 9.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
            case 11:
                activity.startActivity(new Intent(activity, SettingActivity.class));
                break;
            case 12:
                if (activity.preferences.getStringPref("date_tv").isEmpty()) {
                    activity.loadLiveTv();
                } else {
                    Intent in = new Intent(activity, LiveTvActivity.class);
                    // The same "pageType" extra with the value "online" is also sent in the movies
                    // branch below.
                    in.putExtra("pageType", "online");
                    activity.startActivity(in);
                }
                break;
            default:
                // The default branch covers mode 13 and any other unlisted value, and handles the
                // movies tile.
                if (activity.preferences.getStringPref("date_movies").isEmpty()) {
                    activity.loadMovies();
                } else {
                    Intent in1 = new Intent(activity, MovieActivity.class);
                    in1.putExtra("pageType", "online");
                    activity.startActivity(in1);
                }
        }
    }
}
