/*
 * Saves a chosen playlist login in the background, then confirms it on the main thread and opens
 * the main interface. doInBackground writes several values through the activity's preference
 * manager: the login details, login type, user id, live stream format, display name and three
 * session flags. onPostExecute shows a success toast and calls AppUtils.openOneUi, unless the
 * activity is finishing.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import app.text.BackgroundTask;
import model.AppSettings;
import model.Playlist;
import model.PlaylistInfo;
import lantevik.streambox.activity.UsersListActivity;
import lantevik.streambox.utils.helper.AppUtils;

public final class LoginTask extends BackgroundTask {

    public final PlaylistInfo playlist;
    public final AppSettings user;
    public final String m3u8Url;
    public final UsersListLoginCallback params;

    public LoginTask(UsersListLoginCallback usersListActivityApi, PlaylistInfo playlistInfo, AppSettings appSettings, String m3u8Url) {
        super();
        this.params = usersListActivityApi;
        this.playlist = playlistInfo;
        this.user = appSettings;
        this.m3u8Url = m3u8Url;

    }

    @Override
    public final Object doInBackground() {
        UsersListLoginCallback usersListActivityApi = params;
        UsersListActivity activity = usersListActivityApi.activity;
        // Uses the PlaylistInfo field here. The local declared on the next line shadows it with
        // the callback's Playlist for the rest of the method.
        activity.prefManager.saveLoginInfo(playlist, user);

        Playlist playlist = usersListActivityApi.playlist;
        // playlist.type must be non-null. Only "xui" maps to "one_ui", and every other type maps
        // to "stream".
        if (playlist.type.equals("xui")){
            activity.prefManager.setLoginType("one_ui");
        }else {
            activity.prefManager.setLoginType("stream");
        }

        activity.prefManager.setUserId(playlist.id);
        // m3u8Url must be non-null. An empty string gives format 0, a URL containing "m3u8"
        // anywhere (such as one ending "live.m3u8") gives 2, and any other non-empty URL gives 1.
        if (!m3u8Url.isEmpty()) {
            if(m3u8Url.contains("m3u8")){
                activity.prefManager.setLiveFormat(2);
            }else {
                activity.prefManager.setLiveFormat(1);
            }
        } else {
            activity.prefManager.setLiveFormat(0);
        }
        activity.prefManager.setAnyName(playlist.name);
        // Each flag is put and applied separately, re-reading the editor field each time.
        // Afterwards first_open is false, and islogged and autologin are true.
        SharedPreferences.Editor editor = activity.prefManager.editor;
        editor.putBoolean("first_open", false);
        editor.apply();
        editor = activity.prefManager.editor;
        editor.putBoolean("islogged", true);
        editor.apply();
        editor = activity.prefManager.editor;
        editor.putBoolean("autologin", true);
        editor.apply();
        return true;
    }

    @Override
    public final void onPostExecute(Object o) {
        Boolean result = (Boolean) o;
        UsersListActivity activity = params.activity;
        // If the screen is already closing when saving ends, the toast and navigation are skipped.
        if (activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.login_successful_message), Toast.LENGTH_SHORT).show();
        AppUtils.openOneUi(activity);
    }
}
