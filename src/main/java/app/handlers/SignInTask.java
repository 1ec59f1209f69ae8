/*
 * The constructor takes the credentials, the server data and the stream URL. doInBackground writes
 * the account to dbHelper and the settings through prefManager. onPostExecute opens the next
 * screen with AppUtils.openOneUi, unless the activity is finishing.
 */
package app.handlers;

import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import app.text.BackgroundTask;
import model.AppSettings;
import model.Playlist;
import model.PlaylistInfo;
import lantevik.streambox.activity.SignInActivity;
import lantevik.streambox.utils.helper.AppUtils;

// Stores the signed-in user and the login preferences in the background,
// then shows a success message and moves on.
public final class SignInTask extends BackgroundTask {
    public final SignInActivity activity;
    public final PlaylistInfo profile;
    public final AppSettings config;
    public final String username;
    public final String password;
    public final String host;
    public final boolean xuiMode;
    public final String streamUrl;

    public SignInTask(
            SignInActivity activity,
            String username, String password, String host,
            boolean xuiMode,
            PlaylistInfo profile, AppSettings config, String streamUrl) {
        this.activity  = activity;
        this.username  = username;
        this.password  = password;
        this.host      = host;
        this.xuiMode   = xuiMode;
        this.profile   = profile;
        this.config    = config;
        this.streamUrl = streamUrl;
    }

    @Override
    public Object doInBackground() {
        SignInActivity activity = this.activity;
        // The user record and the preference use different labels for the same mode. With xuiMode
        // the record stores "xui" but the login type is "one_ui"; otherwise both are "stream".
        String loginType = xuiMode ? "xui" : "stream";
        // The username fills both the second and the third Playlist fields. The id returned by
        // addUser becomes the current user id.
        String savedUserId = activity.dbHelper.addUser(
                new Playlist("", username, username, password, host, loginType));

        activity.prefManager.setUserId(savedUserId);
        activity.prefManager.saveLoginInfo(profile, config);
        activity.prefManager.setLoginType(xuiMode ? "one_ui" : "stream");

        // The live format comes from the stream URL. An empty URL gives 0, a URL containing m3u8
        // (such as one ending in index.m3u8) gives 2, and any other URL, such as one ending in
        // .ts, gives 1.
        if (!streamUrl.isEmpty()) {
            activity.prefManager.setLiveFormat(streamUrl.contains("m3u8") ? 2 : 1);
        } else {
            activity.prefManager.setLiveFormat(0);
        }

        activity.prefManager.setAnyName(username);
        // Each flag is applied on its own. Together they mark the first run as done, the user as
        // logged in and auto login as on.
        activity.prefManager.editor.putBoolean("first_open", false).apply();
        activity.prefManager.editor.putBoolean("islogged", true).apply();
        activity.prefManager.editor.putBoolean("autologin", true).apply();
        // The result is always TRUE; this method has no failure return.
        return Boolean.TRUE;
    }

    @Override
    public void onPostExecute(Object loggedIn) {
        // A closing activity gets no toast and no navigation.
        if (activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity,
                activity.getString(R.string.login_successful_message),
                Toast.LENGTH_SHORT).show();
        AppUtils.openOneUi(activity);
    }
}
