/*
 * Stores a trial account login, then opens home. On the background thread it adds a Playlist built
 * from the LoginParams to the database and saves the returned id with the playlist and session
 * info. It also sets login type, live format, display name and the first_open, islogged and
 * autologin flags. onPostExecute shows a success toast and navigates home unless the activity is
 * finishing. holder.activity must be a TrialAccountActivity, or both casts throw.
 */
package app.handlers;

import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import model.AppSettings;
import model.Playlist;
import model.PlaylistInfo;
import login.LoginParams;
import app.text.BackgroundTask;
import lantevik.streambox.activity.TrialAccountActivity;
import lantevik.streambox.utils.helper.AppUtils;

public final class TrialAccountLoginTask extends BackgroundTask {

    public final LoginParams holder;
    public final PlaylistInfo playlist;
    public final AppSettings sessionInfo;
    public final String url;

    public TrialAccountLoginTask(
            LoginParams holder,
            PlaylistInfo playlist,
            AppSettings sessionInfo,
            String url) {
        this.holder = holder;
        this.playlist = playlist;
        this.sessionInfo = sessionInfo;
        this.url = url;
    }

    @Override
    public final Object doInBackground() {

        TrialAccountActivity activity = (TrialAccountActivity) holder.activity;
        String username = holder.username;
        String password = holder.password;
        String baseUrl = holder.baseUrl;
        String panelType = holder.panelType;
        // The username fills two fields, and every space is removed from the base URL, so "a b"
        // becomes "ab".
        Playlist userInfo = new Playlist(
                "",
                username,
                username,
                password,
                baseUrl.replace(" ", ""),
                panelType
        );

        // The id returned by the database becomes the current user id in preferences.
        String playlistId = activity.dbHelper.addUser(userInfo);

        activity.prefManager.setUserId(playlistId);
        activity.prefManager.saveLoginInfo(playlist, sessionInfo);

        // "xui" maps to "one_ui" and any other panel type maps to "stream"; a null panelType
        // throws here.
        activity.prefManager.setLoginType(
                panelType.equals("xui")
                        ? "one_ui"
                        : "stream"
        );

        // An empty url gives live format 0, a url containing "m3u8" gives 2, and any other url
        // gives 1; a null url throws.
        if (!url.isEmpty()) {
            if (url.contains("m3u8")) {
                activity.prefManager.setLiveFormat(2);
            } else {
                activity.prefManager.setLiveFormat(1);
            }
        } else {
            activity.prefManager.setLiveFormat(0);
        }

        activity.prefManager.setAnyName("Trial Account");

        // Together these three flags mark the account as logged in, with autologin on and the
        // first-open state cleared.
        activity.prefManager.editor.putBoolean(
                "first_open",
                false
        ).apply();

        activity.prefManager.editor.putBoolean(
                "islogged",
                true
        ).apply();

        activity.prefManager.editor.putBoolean(
                "autologin",
                true
        ).apply();

        // The result is always TRUE, and onPostExecute does not read it.
        return Boolean.TRUE;
    }

    @Override
    public final void onPostExecute(Object result) {

        TrialAccountActivity activity = (TrialAccountActivity) holder.activity;

        // A finishing activity gets no toast and no navigation, but the login data has already
        // been saved.
        if (activity.isFinishing()) return;

        Toast.makeText(
                activity,
                activity.getString(R.string.login_successful_message),
                Toast.LENGTH_SHORT
        ).show();

        AppUtils.navigateToHome(activity);
    }
}
