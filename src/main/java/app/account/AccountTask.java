/*
 * Runs many account-screen actions as one Runnable type, with kind choosing the action. Callers
 * either queue it on the activity's executor or run it on the UI thread. Several kinds send a
 * server request through postRequest, and a ResponseHandler of a chosen kind takes the reply:
 * pair_start goes to kind 3, logout to kind 8, which falls into the handler's reset branch, and
 * challenge goes to kind 1, which starts Google sign-in. The other kinds rebuild the screen, open
 * forms or menus, report an import failure, or wipe local login data after logout.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.nexasystems.iptvplayer.R;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collection;

import lantevik.streambox.account.AccountActivity;

import model.Playlist;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import lantevik.streambox.utils.helper.PrefsManager;
import sync.PlaylistSync;

public final class AccountTask implements Runnable {
    public final int kind;
    public final AccountActivity activity;

    public AccountTask(AccountActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.postRequest("pair_start", activity.getDeviceParams(), new ResponseHandler(activity,3));
                break;
            case 1:
                activity.buildScreen();
                break;
            case 2:
                // Removing every pending callback and message on mainHandler stops anything
                // scheduled earlier from running after the screen is rebuilt.
                activity.pairSecret = "";
                activity.mainHandler.removeCallbacksAndMessages(null);
                activity.buildScreen();
                break;
            case 3:
                activity.postRequest("logout", ApiClient.buildJson(), new ResponseHandler(activity,8));
                break;
            case 4:
                activity.showPlaylistForm(null);
                break;
            case 5:
                importFromDashboard();
                break;
            case 6:
                // Kind 6 is queued by the logout reset. It clears the selected-playlist prefs, the
                // synced playlist data and the login data, then sets first_open back to true.
                Context context = activity.getApplicationContext();
                context.getSharedPreferences("nexa_selected_playlist", Context.MODE_PRIVATE).edit().clear().apply();
                StreamDatabaseHelper database = new StreamDatabaseHelper(context);
                try {
                    // The database is closed in finally, so it is released even if clearAll
                    // throws.
                    PlaylistSync.clearAll(context, database);
                } finally {
                    database.close();
                }
                PrefsManager prefsManager = new PrefsManager(context);
                prefsManager.clearLoginData();
                SharedPreferences.Editor editor = prefsManager.editor;
                editor.putBoolean("first_open", true);
                editor.apply();
                break;
            case 7:
                // Kind 7 is the failure path of a playlist import. Clearing loading lets guarded
                // buttons work again.
                activity.loading = false;
                activity.setStatus(activity.getString(R.string.nexa_connection_error));
                break;
            case 8:
                activity.fetchProfile();
                break;
            case 9:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String[] items = {
                        activity.getString(R.string.nexa_import),
                        activity.getString(R.string.language),
                        activity.getString(R.string.nexa_logout)};
                // The kind 0 listener maps positions 0, 1 and 2 to import, language and logout, so
                // the items array must keep this order.
                AccountDialogClickListener listener = new AccountDialogClickListener(activity, 0);
                builder.setItems(items, listener);
                builder.show();
                break;
            case 10:
                activity.showLanguageDialog();
                break;
            default:
                // Any kind outside 0 to 10 requests a challenge. Handler kind 1 reads client_id
                // and nonce from the reply.
                activity.postRequest("challenge", ApiClient.buildJson(), new ResponseHandler(activity,1));
                break;
        }
    }

    /**
     * Collects database playlists whose id does not appear among any value stored in the
     * nexa_player prefs. For example, with stored values {"a"} and database ids a and b, only b is
     * imported.
     */
    private void importFromDashboard() {
        ArrayList<Playlist> imports = new ArrayList<>();
        StreamDatabaseHelper database = new StreamDatabaseHelper(activity.getApplicationContext());
        try {
            Collection<?> values = activity.getSharedPreferences("nexa_player", Context.MODE_PRIVATE).getAll().values();
            for (Playlist nexaPlaylist : database.getUsers()) {
                // contains compares with equals, so an id matches only a stored value of the same
                // type and content.
                if (!values.contains(nexaPlaylist.id)) {
                    imports.add(nexaPlaylist);
                }
            }
        } finally {
            database.close();
        }
        // The list goes to ImportRunnable kind 0 on the UI thread, even when it is empty.
        activity.runOnUiThread(new ImportRunnable(activity,imports,0));
    }
}
