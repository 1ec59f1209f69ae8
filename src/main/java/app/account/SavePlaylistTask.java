/*
 * Validates the playlist form and, when every check passes, sends a save_playlist request whose
 * reply goes to ResponseHandler kind 6 to refresh the profile. Checks run in order, and only the
 * first failing field gets an error and focus, so nothing is sent until all pass. A new playlist
 * gets a random UUID and revision 0, while an edit keeps the existing id and revision. M3U mode
 * sends type "playlist" with an empty username and password. Server mode keeps "stream" for an
 * existing stream playlist and uses "xui" otherwise.
 */
package app.account;

import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;

import com.nexasystems.iptvplayer.R;

import java.util.UUID;

import lantevik.streambox.account.AccountActivity;

import org.json.JSONObject;

public final class SavePlaylistTask implements Runnable {
    public final AccountActivity activity;
    public final EditText nameInput;
    public final EditText urlInput;
    public final RadioButton m3uRadio;
    public final EditText usernameInput;
    public final EditText passwordInput;
    public final JSONObject existingPlaylist;

    public SavePlaylistTask(AccountActivity activity, EditText nameInput, EditText urlInput,
                     RadioButton m3uRadio, EditText usernameInput, EditText passwordInput,
                     JSONObject existingPlaylist) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.urlInput = urlInput;
        this.m3uRadio = m3uRadio;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.existingPlaylist = existingPlaylist;
    }

    @Override
    public final void run() {
        // The name and URL are trimmed, but the username and password are sent exactly as typed.
        String name = nameInput.getText().toString().trim();
        String url = urlInput.getText().toString().trim();
        boolean m3u = m3uRadio.isChecked();
        Uri uri = Uri.parse(url);
        if (name.isEmpty()) {
            nameInput.setError(activity.getString(R.string.nexa_required));
            nameInput.requestFocus();
        } else if (uri.getHost() == null || (!"http".equals(uri.getScheme())
                && !"https".equals(uri.getScheme()))) {
            urlInput.setError(activity.getString(R.string.nexa_url_error));
            urlInput.requestFocus();
        } else if (!m3u && usernameInput.length() == 0) {
            usernameInput.setError(activity.getString(R.string.nexa_required));
            usernameInput.requestFocus();
        } else if (!m3u && passwordInput.length() == 0) {
            passwordInput.setError(activity.getString(R.string.nexa_required));
            passwordInput.requestFocus();
        } else {
            String type = m3u ? "playlist"
                    : existingPlaylist != null && "stream".equals(existingPlaylist.optString("type"))
                    ? "stream" : "xui";
            activity.postRequest("save_playlist", ApiClient.buildJson("id", existingPlaylist == null
                            ? UUID.randomUUID().toString() : existingPlaylist.optString("id"),
                    "revision", existingPlaylist == null ? 0 : existingPlaylist.optInt("revision"),
                    "name", name, "url", url, "type", type,
                    "username", m3u ? "" : usernameInput.getText().toString(),
                    "password", m3u ? "" : passwordInput.getText().toString()),
                    new ResponseHandler(activity,6));
        }
    }
}
