/*
 * Routes one navigation tap in HalloweenActivity according to a fixed index. Content items open
 * their screen once a date is stored for that content, and otherwise they start loading it. Four
 * feature screens open only when checkLicense returns true. The three refresh items show the
 * reload dialog with a HalloweenCallback when data exists, and the other items open directly. The
 * index alone decides the behaviour, and any index outside 0 to 13 is treated as Live TV.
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
import lantevik.streambox.activity.ui.HalloweenActivity;

public final class HalloweenNavClickListener implements View.OnClickListener {
    /**
     * Set per view when the listener is built and never changed, so one instance always performs
     * the same action.
     */
    public final int index;
    public final HalloweenActivity activity;

    public HalloweenNavClickListener(HalloweenActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        final HalloweenActivity act = activity;
        switch (index) {
            // ── Movies
            case 0:
                // An empty date_movies value is the signal that nothing has been stored yet, so
                // the tap loads the movie data instead of opening the screen. Once a date exists,
                // MovieActivity opens with pageType set to online.
                if (act.prefs.getStringPref("date_movies").isEmpty()) { act.loadMovies(); } else {
                    Intent intent = new Intent(act, MovieActivity.class);
                    intent.putExtra("pageType", "online");
                    act.startActivity(intent);
                }
                break;
            // ── Series
            case 1:
                if (act.prefs.getStringPref("date_series").isEmpty()) { act.loadSeries(); } else {
                    act.startActivity(new Intent(act, SeriesActivity.class));
                }
                break;
            // ── Browse category (license-guarded)
            case 2:
                // When checkLicense returns false, the tap has no further effect here.
                if (act.checkLicense()) {
                    act.startActivity(new Intent(act, CategoriesActivity.class));
                }
                break;
            // ── Feature: Multi-View (license-guarded)
            case 3:
                if (act.checkLicense()) {
                    act.startActivity(new Intent(act, MultipleScreenActivity.class));
                }
                break;
            // ── Refresh Live TV data
            case 4:
                // Refresh items invert the content check. With data already stored, the reload
                // dialog gets the same date key and a HalloweenCallback built with 3. With no
                // stored data, the load starts at once, without a dialog.
                if (!act.prefs.getStringPref("date_tv").isEmpty()) {
                    AppDialogs.showReloadDialog(act, "date_tv", new HalloweenCallback(act, 3));
                } else {
                    act.loadLive();
                }
                break;
            // ── Refresh Movies data
            case 5:
                if (!act.prefs.getStringPref("date_movies").isEmpty()) {
                    // Same pattern as the Live TV refresh, with callback number 4.
                    AppDialogs.showReloadDialog(act, "date_movies", new HalloweenCallback(act, 4));
                } else {
                    act.loadMovies();
                }
                break;
            // ── Refresh Series data
            case 6:
                if (!act.prefs.getStringPref("date_series").isEmpty()) {
                    // Series passes callback number 6, so the numbers across the three refresh
                    // items are 3, 4 and 6, not consecutive.
                    AppDialogs.showReloadDialog(act, "date_series", new HalloweenCallback(act, 6));
                } else {
                    act.loadSeries();
                }
                break;
            // ── Feature: Notifications
            case 7:
                act.startActivity(new Intent(act, NotificationsActivity.class));
                break;
            // ── Feature: Catch Up (license-guarded)
            case 8:
                if (act.checkLicense()) {
                    act.startActivity(new Intent(act, CatchUpActivity.class));
                }
                break;
            // ── Feature: Radio (license-guarded)
            case 9:
                if (act.checkLicense()) {
                    act.startActivity(new Intent(act, RadioActivity.class));
                }
                break;
            // ── Download manager
            case 10:
                act.startActivity(new Intent(act, DownloadActivity.class));
                break;
            // ── Profile
            case 11:
                act.startActivity(new Intent(act, ProfileActivity.class));
                break;
            // ── Sign In / switch account
            case 12:
                act.startActivity(new Intent(act, SignInActivity.class));
                break;
            // ── Settings
            case 13:
                act.startActivity(new Intent(act, SettingActivity.class));
                break;
            // ── Live TV
            default:
                // Also reached for negative indexes, 14 and above, so Live TV is the fallback.
                // Like Movies, it loads when date_tv is empty and otherwise opens LiveTvActivity
                // in online mode.
                if (act.prefs.getStringPref("date_tv").isEmpty()) { act.loadLive(); } else {
                    Intent intent = new Intent(act, LiveTvActivity.class);
                    intent.putExtra("pageType", "online");
                    act.startActivity(intent);
                }
                break;
        }
    }
}
