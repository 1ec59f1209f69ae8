/*
 * Runs one action on a server playlist object, chosen by kind. Kind 0 deletes the playlist on the
 * server. Kind 1 imports it locally and runs off the UI thread when ResponseHandler queues it on
 * the executor. Kind 2 requests the profile again and passes the reply to ClickListener with this
 * playlist. Kind 3 opens the edit form. Any higher kind first asks for confirmation and then runs
 * kind 0.
 */
package app.account;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.account.AccountActivity;

import org.json.JSONObject;

import sync.PlaylistSync;
import dispatch.ClickListener;
import app.dispatch.TaskRunner;

public final class PlaylistAction implements Runnable {
    public final int kind;
    public final AccountActivity activity;
    public final JSONObject playlist;

    public PlaylistAction(AccountActivity activity, JSONObject playlist, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.playlist = playlist;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The id and revision come from the server copy. A missing id is sent as "" and a
                // missing revision as 0. Handler kind 5 refreshes the profile afterwards.
                activity.postRequest("delete_playlist", ApiClient.buildJson("id",
                        playlist.optString("id"), "revision", playlist.optInt("revision")),
                        new ResponseHandler(activity,5));
                break;
            case 1:
                try {
                    String result = PlaylistSync.importPlaylist(activity.getApplicationContext(), playlist);
                    // On success, the import result goes to TaskRunner kind 7 on the UI thread.
                    activity.runOnUiThread(new TaskRunner(7, activity, result));
                } catch (Exception e) {
                    // Any exception goes to AccountTask kind 7, which clears loading and shows a
                    // connection error.
                    activity.runOnUiThread(new AccountTask(activity,7));
                }
                break;
            case 2:
                activity.postRequest("me", ApiClient.buildJson(), new ClickListener(4, activity, playlist));
                break;
            case 3:
                activity.showPlaylistForm(playlist);
                break;
            default:
                // Deletion happens only through this confirmation, which wraps a kind 0 action for
                // the same playlist.
                activity.showConfirmDialog(activity.getString(R.string.nexa_delete_playlist), new PlaylistAction(activity,playlist,0));
                break;
        }
    }
}
