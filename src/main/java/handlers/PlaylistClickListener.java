/*
 * Maps each home tile of the M3U playlist screen to the screen it opens, using the action number
 * fixed at construction. Most tiles start an activity with no extras. The live and movie tiles
 * pass pageType "playlist", and the log-out tile only opens a confirmation dialog.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import app.account.ActivityCallback;
import app.dialogs.AppDialogs;
import lantevik.streambox.activity.DownloadActivity;
import lantevik.streambox.activity.LiveTvActivity;
import lantevik.streambox.activity.MovieActivity;
import lantevik.streambox.activity.MultipleScreenActivity;
import lantevik.streambox.activity.NotificationsActivity;
import lantevik.streambox.activity.PlaylistActivity;
import lantevik.streambox.activity.ProfileActivity;
import lantevik.streambox.activity.SettingActivity;

/**
 * Tiles of the M3U playlist home: 0 notifications, 1 downloads, 2 profile, 3 log out (confirm
 * dialog; {@link ActivityCallback#logout()} for this screen), 4 settings, 5 multi-screen,
 * 6 live channels, 7 movies of the playlist.
 */
public final class PlaylistClickListener implements View.OnClickListener {

    public final PlaylistActivity activity;
    public final int action;

    public PlaylistClickListener(PlaylistActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                activity.startActivity(new Intent(activity, NotificationsActivity.class));
                break;
            case 1:
                activity.startActivity(new Intent(activity, DownloadActivity.class));
                break;
            case 2:
                activity.startActivity(new Intent(activity, ProfileActivity.class));
                break;
            case 3:
                // Nothing ends at this point; the dialog is handed ActivityCallback 0, which logs
                // out for this screen.
                AppDialogs.showLogoutDialog(activity, new ActivityCallback(activity, 0));
                break;
            case 4:
                activity.startActivity(new Intent(activity, SettingActivity.class));
                break;
            case 5:
                activity.startActivity(new Intent(activity, MultipleScreenActivity.class));
                break;
            case 6: {
                Intent intent = new Intent(activity, LiveTvActivity.class);
                // The live screen and the movie screen both get pageType "playlist".
                intent.putExtra("pageType", "playlist");
                activity.startActivity(intent);
                break;
            }
            // Action 7 and any unlisted action end here.
            default: {
                Intent intent = new Intent(activity, MovieActivity.class);
                intent.putExtra("pageType", "playlist");
                activity.startActivity(intent);
                break;
            }
        }
    }
}
