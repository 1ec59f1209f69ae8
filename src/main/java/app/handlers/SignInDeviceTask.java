/*
 * Runs the same account-saving steps as SignInCodeTask, for SignInDeviceActivity. In the
 * background it adds a Playlist row, stores the id and server info, sets the login type and live
 * format, and sets the first_open, islogged and autologin flags. On the main thread it shows a
 * success toast and calls AppUtils.openOneUi.
 */
package app.handlers;

import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import app.text.BackgroundTask;
import model.AppSettings;
import model.Credentials;
import model.Playlist;
import model.PlaylistInfo;
import lantevik.streambox.activity.SignInDeviceActivity;
import lantevik.streambox.utils.helper.AppUtils;

public final class SignInDeviceTask extends BackgroundTask {

    public final SignInDeviceActivity activity;
    public final AppSettings settings;
    public final PlaylistInfo serverInfo;
    public final Credentials account;
    public final String url;

    public SignInDeviceTask(SignInDeviceActivity activity, Credentials account, PlaylistInfo serverInfo, AppSettings settings, String url) {
        this.activity = activity;
        this.account = account;
        this.serverInfo = serverInfo;
        this.settings = settings;
        this.url = url;
    }

    @Override
    public final Object doInBackground() {
        var host = activity;
        var cred = account;
        // The stored server URL has every space removed. The playlist type is xui only for an xui
        // server and stream for any other.
        var id = host.dbHelper.addUser(new Playlist("", cred.userName, cred.userName, cred.password, cred.serverUrl.replace(" ", ""),
                cred.serverType.equals("xui") ? "xui" : "stream"));
        host.prefManager.setUserId(id);
        host.prefManager.saveLoginInfo(serverInfo, settings);
        // Login type one_ui for an xui server; stream for every other server type.
        if (cred.serverType.equals("xui")) {
            host.prefManager.setLoginType("one_ui");
        } else {
            host.prefManager.setLoginType("stream");
        }
        // Example: an empty url gives live format 0, an address containing m3u8 gives 2, and any
        // other address gives 1.
        if (url.isEmpty()) {
            host.prefManager.setLiveFormat(0);
        } else if (url.contains("m3u8")) {
            host.prefManager.setLiveFormat(2);
        } else {
            host.prefManager.setLiveFormat(1);
        }
        host.prefManager.setAnyName(cred.userName);
        var prefs = host.prefManager;
        // Each flag is put on the shared editor and applied straight away, one apply per flag.
        prefs.editor.putBoolean("first_open", false);
        prefs.editor.apply();
        prefs.editor.putBoolean("islogged", true);
        prefs.editor.apply();
        prefs.editor.putBoolean("autologin", true);
        prefs.editor.apply();
        return true;
    }

    @Override
    public final void onPostExecute(Object result) {
        var host = activity;
        // When the activity is finishing, no toast is shown and openOneUi is not called; the saved
        // account is kept.
        if (host.isFinishing()) return;
        Toast.makeText(host, host.getString(R.string.login_successful_message), Toast.LENGTH_SHORT).show();
        AppUtils.openOneUi(host);
    }
}
