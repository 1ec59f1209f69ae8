/*
 * Maps a fixed navigation index to one action on PlayBoxActivity, using stored date preferences to
 * tell whether content data exists. Content taps load the data when its date is empty and open the
 * screen otherwise. Refresh taps do the reverse, asking through AppDialogs before reloading.
 * Licence checks gate four screens. Each refresh dialog receives a PlayBoxDelayedAction, and that
 * class's switch maps the action number to a load method.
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
import lantevik.streambox.activity.ui.PlayBoxActivity;

/**
 * Handles all navigation clicks in {@link PlayBoxActivity}.
 *
 * <p>Content screens open only when their date is stored (otherwise the data is loaded),
 * feature screens are license-guarded, the refresh items show the reload dialog,
 * and utility screens are opened directly.</p>
 */
public final class PlayBoxNavClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, one instance per navigation view. Values outside 0 to 13 fall to the
     * Live TV default.
     */
    public final int             index;
    public final PlayBoxActivity activity;

    public PlayBoxNavClickListener(PlayBoxActivity activity, int index) {
        this.index    = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final PlayBoxActivity act = activity;
        switch (index) {

            // ── Movies ────────────────────────────────────────────────────────
            case 0:
                // An empty date_movies means nothing has been loaded, so the tap calls loadMovies
                // instead of opening MovieActivity. The online pageType extra is sent only once
                // data exists.
                if (act.prefs.getStringPref("date_movies").isEmpty()) {
                    act.loadMovies();
                } else {
                    Intent intent = new Intent(act, MovieActivity.class);
                    intent.putExtra("pageType", "online");
                    act.startActivity(intent);
                }
                break;

            // ── Series ────────────────────────────────────────────────────────
            case 1:
                if (act.prefs.getStringPref("date_series").isEmpty()) {
                    act.loadSeries();
                } else {
                    act.startActivity(new Intent(act, SeriesActivity.class));
                }
                break;

            // ── Browse category (license-guarded) ─────────────────────────────
            case 2:
                // checkLicense runs on every tap, and a false result leaves the tap with no effect
                // here.
                if (act.checkLicense()) {
                    act.startActivity(new Intent(act, CategoriesActivity.class));
                }
                break;

            // ── Feature: Multi-View (license-guarded) ────────────────────────
            case 3:
                if (act.checkLicense()) {
                    act.startActivity(new Intent(act, MultipleScreenActivity.class));
                }
                break;

            // ── Refresh Live TV data ──────────────────────────────────────────
            case 4:
                if (!act.prefs.getStringPref("date_tv").isEmpty()) {
                    // With data present, the user confirms through the reload dialog.
                    // PlayBoxDelayedAction maps action 3 to loadLiveTv, the same method called
                    // directly below when no date is stored.
                    AppDialogs.showReloadDialog(act, "date_tv", new PlayBoxDelayedAction(act, 3));
                } else {
                    act.loadLiveTv();
                }
                break;

            // ── Refresh Movies data ───────────────────────────────────────────
            case 5:
                if (!act.prefs.getStringPref("date_movies").isEmpty()) {
                    // Action 5 maps to loadMovies in PlayBoxDelayedAction, matching the direct
                    // call in the else branch.
                    AppDialogs.showReloadDialog(act, "date_movies", new PlayBoxDelayedAction(act, 5));
                } else {
                    act.loadMovies();
                }
                break;

            // ── Refresh Series data ───────────────────────────────────────────
            case 6:
                if (!act.prefs.getStringPref("date_series").isEmpty()) {
                    // Action 6 has no case of its own in PlayBoxDelayedAction and reaches its
                    // default, which calls loadSeries. Changing that default would change this
                    // item too.
                    AppDialogs.showReloadDialog(act, "date_series", new PlayBoxDelayedAction(act, 6));
                } else {
                    act.loadSeries();
                }
                break;

            // ── Feature: Notifications ────────────────────────────────────────
            case 7:
                // Opened with no date or licence check, as are downloads, profile, sign-in and
                // settings below.
                act.startActivity(new Intent(act, NotificationsActivity.class));
                break;

            // ── Feature: Catch Up (license-guarded) ───────────────────────────
            case 8:
                if (act.checkLicense()) {
                    act.startActivity(new Intent(act, CatchUpActivity.class));
                }
                break;

            // ── Feature: Radio (license-guarded) ─────────────────────────────
            case 9:
                if (act.checkLicense()) {
                    act.startActivity(new Intent(act, RadioActivity.class));
                }
                break;

            // ── Download manager ──────────────────────────────────────────────
            case 10:
                act.startActivity(new Intent(act, DownloadActivity.class));
                break;

            // ── Profile ───────────────────────────────────────────────────────
            case 11:
                act.startActivity(new Intent(act, ProfileActivity.class));
                break;

            // ── Sign In / switch account ──────────────────────────────────────
            case 12:
                act.startActivity(new Intent(act, SignInActivity.class));
                break;

            // ── Settings ──────────────────────────────────────────────────────
            case 13:
                act.startActivity(new Intent(act, SettingActivity.class));
                break;

            // ── Live TV ───────────────────────────────────────────────────────
            default:
                // Fallback for every index without its own case. It mirrors the Movies branch: it
                // loads when date_tv is empty and otherwise opens LiveTvActivity with pageType
                // online.
                if (act.prefs.getStringPref("date_tv").isEmpty()) {
                    act.loadLiveTv();
                } else {
                    Intent intent = new Intent(act, LiveTvActivity.class);
                    intent.putExtra("pageType", "online");
                    act.startActivity(intent);
                }
                break;
        }
    }
}
