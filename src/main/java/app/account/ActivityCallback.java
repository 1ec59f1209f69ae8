/*
 * Routes callbacks from dialogs, activity-result launchers and JSON loaders back into the screen
 * that registered them, each instance holding one target object and a kind number. Single-purpose
 * methods such as logout, onResult and onConfirm cast target directly. onSelected,
 * onActivityResult and selectItem switch on kind first and send any unlisted value to their
 * default branch. Both fields are final, so the kind and target pairing chosen at construction
 * holds for the instance's life, and a mismatch only appears as a ClassCastException when the
 * callback fires.
 */
package app.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.dialogs.ActionListener;
import app.dialogs.ClickListener;
import app.dialogs.PlaylistListener;
import app.handlers.DownloadScanTask;
import app.handlers.OpenVpnMessageRunnable;

import com.nexasystems.iptvplayer.R;

import model.Playlist;

import lantevik.streambox.account.AccountActivity;
import lantevik.streambox.activity.DetailsMovieActivity;
import lantevik.streambox.activity.DownloadActivity;
import lantevik.streambox.activity.EPGOneActivity;
import lantevik.streambox.activity.EPGTwoActivity;
import lantevik.streambox.activity.LauncherActivity;
import lantevik.streambox.activity.OpenVPNActivity;
import lantevik.streambox.activity.PlaylistActivity;
import lantevik.streambox.activity.SettingActivity;
import lantevik.streambox.activity.SettingAutomationActivity;
import lantevik.streambox.activity.SettingUIActivity;
import lantevik.streambox.activity.UsersListActivity;
import lantevik.streambox.activity.ui.VibeUIActivity;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.CatalogCache;

import errors.ServerErrorHandler;

import org.json.JSONObject;

/**
 * Shared adapter for many callback interfaces; kind selects the branch in methods with several
 * uses and target must match the type cast there. (The media3 extractor, DRM and session
 * callbacks folded into this class, reached by no app code, are left out.)
 */
@SuppressWarnings("rawtypes")
public final class ActivityCallback implements JsonCallback, ActivityResultCallback,
                PlaylistListener, ActionListener, ClickListener {

        /**
         * Chooses the branch in the switching methods: 11, 12 or other in onSelected; 2, 4 or
         * other in onActivityResult; 5, 6 or other in selectItem. Methods without a switch ignore
         * it.
         */
        public final int kind;
        /**
         * Cast by each method to the type it expects; for onResult it must be an AccountCallbacks
         * whose q field holds an AccountActivity.
         */
        public final Object target;

        public ActivityCallback(Object target, int kind) {
                this.kind = kind;
                this.target = target;
        }

        @Override
        public void logout() {
                PlaylistActivity activity = (PlaylistActivity) target;
                // The session's login type is set to "none" before the cache is cleared and any
                // navigation starts.
                activity.session.setLoginType("none");
                Intent intent = new Intent(activity, UsersListActivity.class);

                // Clear the cached playlist.
                CatalogCache playlistCache = new CatalogCache(activity);
                // Any exception from writing the cache is swallowed, so a failed clear still lets
                // the logout go on to the user list.
                try {
                        playlistCache.setString("json_playlist", null);
                } catch (Exception ignored) {
                }

                // NEW_TASK together with CLEAR_TASK discards the existing task, so Back cannot
                // return to the playlist screen after logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("from", "");
                Toast.makeText(activity, activity.getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
                activity.startActivity(intent);
                activity.finish();
        }

        /**
         * The int is a menu choice whose meaning depends on kind: a language index for 11, an hour
         * count for 12, and a corner radius for any other kind.
         */
        @Override
        public void onSelected(int hours) {
                switch (kind) {
                        case 11:
                                SettingActivity settingActivity = (SettingActivity) target;
                                String languageCode;
                                // Indexes 1 to 6 map to a language code, and 0 or any other value
                                // falls back to English. For example, 4 saves "de" and 7 saves
                                // "en".
                                switch (hours) {
                                        case 1: languageCode = "es"; break;
                                        case 2: languageCode = "fr"; break;
                                        case 3: languageCode = "pt"; break;
                                        case 4: languageCode = "de"; break;
                                        case 5: languageCode = "it"; break;
                                        case 6: languageCode = "tr"; break;
                                        default: languageCode = "en"; break;
                                }
                                AppUtils.saveLanguage(settingActivity, languageCode);
                                // The launcher is restarted with the task cleared so the screens
                                // are created again after the new language is saved.
                                Intent intent = new Intent(settingActivity, LauncherActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                settingActivity.startActivity(intent);
                                settingActivity.finish();
                                break;
                        case 12:
                                SettingAutomationActivity automationActivity = (SettingAutomationActivity) target;
                                // The confirmation text is formatted with the chosen value, so 6
                                // fills the changed_hours placeholder with 6. The same number is
                                // then stored and shown through hours_value.
                                ServerErrorHandler.showError(automationActivity, automationActivity.getString(R.string.changed_hours, hours), false);
                                automationActivity.hours = hours;
                                automationActivity.hoursText.setText(automationActivity.getString(R.string.hours_value, hours));
                                break;
                        default:
                                // Every kind other than 11 or 12 lands here, so target must be a
                                // SettingUIActivity. The radius label shows the bare number, such
                                // as "8", with no format string.
                                SettingUIActivity uiActivity = (SettingUIActivity) target;
                                ServerErrorHandler.showError(uiActivity, uiActivity.getString(R.string.changed_radius, hours), false);
                                uiActivity.radius = hours;
                                uiActivity.radiusText.setText(String.valueOf(hours));
                                break;
                }
        }

        /**
         * The argument's type depends on kind. It is a Boolean permission result for 2 and 4, and
         * an ActivityResult whose Intent carries a file Uri for any other kind.
         */
        @Override
        public void onActivityResult(Object granted) {
                switch (kind) {
                        case 2:
                                Boolean isGranted = (Boolean) granted;
                                DetailsMovieActivity movieActivity = (DetailsMovieActivity) target;
                                // Only Boolean.TRUE counts as granted; a null or false result
                                // shows the cannot-use-features message.
                                Toast.makeText(movieActivity, Boolean.TRUE.equals(isGranted) ? "Permission granted" : movieActivity.getResources().getString(R.string.err_cannot_use_features), Toast.LENGTH_SHORT).show();
                                break;
                        case 4:
                                Boolean isGranted1 = (Boolean) granted;
                                DownloadActivity downloadActivity = (DownloadActivity) target;
                                if (Boolean.TRUE.equals(isGranted1)) {
                                        // On this path the download scan starts only after a
                                        // granted result.
                                        new DownloadScanTask(downloadActivity).execute();
                                        Toast.makeText(downloadActivity, downloadActivity.getString(R.string.permission_granted_message), Toast.LENGTH_SHORT).show();
                                } else {
                                        Toast.makeText(downloadActivity, downloadActivity.getResources().getString(R.string.err_cannot_use_features), Toast.LENGTH_SHORT).show();
                                }
                                break;
                        default:
                                ActivityResult result = (ActivityResult) granted;
                                OpenVPNActivity vpnActivity = (OpenVPNActivity) target;
                                // A result code other than RESULT_OK, or a result with no Intent,
                                // leaves configData and the button unchanged and shows no message.
                                if (result.getResultCode() == Activity.RESULT_OK) {
                                        Intent intent = result.getData();
                                        if (intent != null) {
                                                Uri fileUri = intent.getData();
                                                try {
                                                        // readConfig may throw. Success and failure both
                                                        // recolour the file button and post an
                                                        // OpenVpnMessageRunnable to the main looper with
                                                        // zero delay, kind 0 on success and 1 on failure, so
                                                        // the message runs after this callback returns.
                                                        vpnActivity.configData = vpnActivity.readConfig(fileUri);
                                                        vpnActivity.fileButton.setBackgroundResource(R.drawable.focused_btn_success);
                                                        new Handler(Looper.getMainLooper()).postDelayed(new OpenVpnMessageRunnable(vpnActivity, 0), 0);
                                                } catch (Exception e) {
                                                        vpnActivity.fileButton.setBackgroundResource(R.drawable.focused_btn_danger);
                                                        new Handler(Looper.getMainLooper()).postDelayed(new OpenVpnMessageRunnable(vpnActivity, 1), 0);
                                                }
                                        }
                                }
                                break;
                }
        }

        @Override
        public void onResult(JSONObject json) {
                // Here target is an AccountCallbacks, and its q field must hold the
                // AccountActivity that receives the profile.
                AccountCallbacks holder = (AccountCallbacks) target;
                AccountActivity activity = (AccountActivity) holder.q;
                activity.profile = json;
                // The two assignments come first, so buildScreen and fetchProfile run with the new
                // profile and an empty pairSecret.
                activity.pairSecret = "";
                activity.buildScreen();
                activity.fetchProfile();
        }

        /**
         * Fires when a dialog on the VibeUI screen is confirmed; kind is not consulted here.
         */
        @Override
        public void onConfirm() {
                VibeUIActivity activity = (VibeUIActivity) target;
                activity.pager.setCurrentItem(0);
                activity.recreate();
        }

        /**
         * For kinds 5 and 6, position marks the selected guide entry and loads it. Any other kind
         * treats position as an index into UsersListActivity's users list.
         */
        public void selectItem(int position) {
                switch (kind) {
                        case 5:
                                EPGOneActivity eplOneActivity = (EPGOneActivity) target;
                                // The activity and adapter copies of selectedPosition are set
                                // together so the highlight and the loaded guide agree.
                                // notifyDataSetChanged redraws the rows so the old highlight is
                                // cleared.
                                eplOneActivity.selectedPosition = position;
                                eplOneActivity.adapter.selectedPosition = position;
                                eplOneActivity.adapter.notifyDataSetChanged();
                                eplOneActivity.loadSelectedEpg();
                                break;
                        case 6:
                                EPGTwoActivity epgTwoActivity = (EPGTwoActivity) target;
                                epgTwoActivity.selectedPosition = position;
                                epgTwoActivity.adapter.selectedPosition = position;
                                epgTwoActivity.adapter.notifyDataSetChanged();
                                // Unlike the EPGOne branch, this loader receives the position as
                                // an argument.
                                epgTwoActivity.loadSelectedEpg(position);
                                break;
                        default:
                                UsersListActivity usersListActivity = (UsersListActivity) target;
                                // Bounds are checked before any get, so an index like -1 or
                                // users.size() shows an error instead of throwing
                                // IndexOutOfBoundsException.
                                if (position >= 0 && position < usersListActivity.users.size()) {
                                        // Type "xui" or "stream" logs in with the whole Playlist,
                                        // and "playlist" passes only its name and url to
                                        // requestUserAction. Any other type does nothing.
                                        if (((Playlist) usersListActivity.users.get(position)).type.equals("xui") || ((Playlist) usersListActivity.users.get(position)).type.equals("stream")) {
                                                usersListActivity.loginUser((Playlist) usersListActivity.users.get(position));
                                        } else if (((Playlist) usersListActivity.users.get(position)).type.equals("playlist")) {
                                                usersListActivity.requestUserAction(((Playlist) usersListActivity.users.get(position)).name, ((Playlist) usersListActivity.users.get(position)).url);
                                        }
                                } else {
                                        ServerErrorHandler.showError(usersListActivity, usersListActivity.getString(R.string.position_out_of_bounds, position), false);
                                        return;
                                }
                                break;
                }
        }
}
