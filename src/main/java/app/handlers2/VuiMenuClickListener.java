/*
 * Routes clicks on VUIActivity's menu items by mode. Some items open a screen at once, some first
 * require live TV data, and the section items either start a first load or offer a reload. A
 * section counts as loaded when its date key in prefs is non-empty.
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
import lantevik.streambox.activity.ui.VUIActivity;
import app.dialogs.AppDialogs;

public final class VuiMenuClickListener implements View.OnClickListener {
    public final int mode;
    public final VUIActivity activity;

    public VuiMenuClickListener(VUIActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        VUIActivity activity = this.activity;
        switch (i) {
            case 0:
                // Series tile: with no stored series time a load starts instead of opening the
                // list, as on first use; once loaded, it opens SeriesActivity.
                if (activity.prefs.getStringPref("date_series").isEmpty()) {
                    activity.loadSerials();
                    return;
                } else {
                    activity.startActivity(new Intent(activity, SeriesActivity.class));
                    return;
                }
            case 1:
                // Categories, multi-screen, catch-up and radio open only when hasTvData() is true;
                // otherwise the click does nothing here.
                if (activity.hasTvData()) {
                    activity.startActivity(new Intent(activity, CategoriesActivity.class));
                    return;
                }
                return;
            case 2:
                if (activity.hasTvData()) {
                    activity.startActivity(new Intent(activity, MultipleScreenActivity.class));
                    return;
                }
                return;
            case 3:
                // Modes 3, 4 and 5 are the reload items for live TV, movies and series. A loaded
                // section gets a reload dialog carrying a VUiCompletionCallback (codes 5, 4 and 2
                // respectively); an unloaded one loads directly.
                if (!activity.prefs.getStringPref("date_tv").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_tv", new VUiCompletionCallback(activity, 5));
                    return;
                } else {
                    activity.loadLiveData();
                    return;
                }
            case 4:
                if (!activity.prefs.getStringPref("date_movies").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_movies", new VUiCompletionCallback(activity, 4));
                    return;
                } else {
                    activity.loadMovies();
                    return;
                }
            case 5:
                if (!activity.prefs.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_series", new VUiCompletionCallback(activity, 2));
                    return;
                } else {
                    activity.loadSerials();
                    return;
                }
            case 6:
                // Notifications, downloads, sign-in, profile and settings open with no
                // precondition.
                activity.startActivity(new Intent(activity, NotificationsActivity.class));
                return;
            case 7:
                if (activity.hasTvData()) {
                    activity.startActivity(new Intent(activity, CatchUpActivity.class));
                    return;
                }
                return;
            case 8:
                if (activity.hasTvData()) {
                    activity.startActivity(new Intent(activity, RadioActivity.class));
                    return;
                }
                return;
            case 9:
                activity.startActivity(new Intent(activity, DownloadActivity.class));
                return;
            case 10:
                activity.startActivity(new Intent(activity, SignInActivity.class));
                return;
            case 11:
                activity.startActivity(new Intent(activity, ProfileActivity.class));
                return;
            case 12:
                activity.startActivity(new Intent(activity, SettingActivity.class));
                return;
            case 13:
                // Live TV entry: loads first when no time is stored, otherwise opens
                // LiveTvActivity with pageType "online".
                if (activity.prefs.getStringPref("date_tv").isEmpty()) {
                    activity.loadLiveData();
                    return;
                }
                Intent intent = new Intent(activity, LiveTvActivity.class);
                intent.putExtra("pageType", "online");
                activity.startActivity(intent);
                return;
            default:
                // Covers mode 14 and above as well as negative values. Movies load first when
                // never loaded; otherwise MovieActivity opens with pageType "online".
                if (activity.prefs.getStringPref("date_movies").isEmpty()) {
                    activity.loadMovies();
                    return;
                }
                Intent intent2 = new Intent(activity, MovieActivity.class);
                intent2.putExtra("pageType", "online");
                activity.startActivity(intent2);
                return;
        }
    }
}
