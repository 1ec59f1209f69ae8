/*
 * Completes a login for GetActivity once the server has answered. In the background it stores the
 * user as a Playlist in the database and saves the new user id and login info through
 * PrefsManager. It also picks the live format from the stream URL and sets the session flags. On
 * the main thread it shows a success toast and goes to the home screen. The LoginParams holder
 * supplies the activity, username, password and base URL, and its activity must be a GetActivity
 * for the casts to succeed.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import app.text.BackgroundTask;
import login.LoginParams;
import model.AppSettings;
import model.Playlist;
import model.PlaylistInfo;
import lantevik.streambox.activity.GetActivity;
import lantevik.streambox.utils.helper.AppUtils;

public final class LoginTask2 extends BackgroundTask {
    public final PlaylistInfo config;
    public final LoginParams holder;
    public final AppSettings settings;
    public final String streamUrl;
    public final String token;

    public LoginTask2(LoginParams loginParams, String token, PlaylistInfo playlistInfo, AppSettings appSettings, String streamUrl) {
        this.holder = loginParams;
        this.token = token;
        this.config = playlistInfo;
        this.settings = appSettings;
        this.streamUrl = streamUrl;
    }

    @Override
    public final Object doInBackground() {
        LoginParams loginParams = this.holder;
        GetActivity getActivity = (GetActivity) loginParams.activity;
        // The first argument is empty, and the username is passed for both the second and third
        // arguments.
        Playlist playlist = new Playlist("", loginParams.username, loginParams.username, loginParams.password, loginParams.baseUrl, this.token);
        getActivity.prefs.setUserId(getActivity.dbHelper.addUser(playlist));
        getActivity.prefs.saveLoginInfo(this.config, this.settings);
        String streamUrl = this.streamUrl;
        // An empty streamUrl gives format 0, one containing "m3u8" such as "live/1.m3u8" gives 2,
        // and anything else such as "live/1.ts" gives 1.
        if (!streamUrl.isEmpty()) {
            if (streamUrl.contains("m3u8")) {
                getActivity.prefs.setLiveFormat(2);
            } else {
                getActivity.prefs.setLiveFormat(1);
            }
        } else {
            getActivity.prefs.setLiveFormat(0);
        }
        getActivity.prefs.setAnyName(loginParams.username);
        // The three flags go through the same PrefsManager editor, each applied right after its
        // put.
        SharedPreferences.Editor firstOpenEditor = getActivity.prefs.editor;
        firstOpenEditor.putBoolean("first_open", false);
        firstOpenEditor.apply();
        SharedPreferences.Editor loggedEditor = getActivity.prefs.editor;
        loggedEditor.putBoolean("islogged", true);
        loggedEditor.apply();
        SharedPreferences.Editor autoLoginEditor = getActivity.prefs.editor;
        autoLoginEditor.putBoolean("autologin", true);
        autoLoginEditor.apply();
        // Always TRUE; onPostExecute does not read it.
        return Boolean.TRUE;
    }

    @Override
    public final void onPostExecute(Object result) {
        GetActivity getActivity = (GetActivity) this.holder.activity;
        // When the activity is finishing, the saved login stays in place but no toast or
        // navigation follows.
        if (!getActivity.isFinishing()) {
            Toast.makeText(getActivity, getActivity.getString(R.string.login_successful_message), Toast.LENGTH_SHORT).show();
            AppUtils.navigateToHome(getActivity);
        }
    }
}
