package app.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.Toast;

import app.dialogs.ActionListener;
import app.dialogs.ClickListener;
import app.dialogs.PlaylistListener;
import app.handlers.DownloadScanTask;
import app.handlers.OpenVpnMessageRunnable;

import app.player.events.b0_2;
import app.player.events.s0_2;

import com.nexasystems.iptvplayer.R;

import f3.u_2;

import m4.d0_2;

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

import org.json.JSONObject;

import p4.a0_2;
import p4.b1_2;
import p4.d1_2;
import p4.f1_2;
import p4.j1_2;
import p4.q1_2;
import p4.z_2;

import q7.l0_2;

import y1.p0_2;
import y1.r0_2;

/**
 * Shared adapter for many callback interfaces; kind selects the branch in methods with several
 * uses and target must match the type cast there.
 */
public final class ActivityCallback implements JsonCallback, f3.h_2, f.b_2,
                PlaylistListener, ActionListener, ClickListener, b2.j, c2.w_2, z_2,
                d1_2, b1_2 {

        public final int kind;
        public final Object target;

        public ActivityCallback(Object target, int kind) {
                this.kind = kind;
                this.target = target;
        }

        @Override
        public void logout() {
                PlaylistActivity activity = (PlaylistActivity) target;
                activity.session.setLoginType("none");
                Intent intent = new Intent(activity, UsersListActivity.class);

                // Clear the cached playlist.
                CatalogCache playlistCache = new CatalogCache(activity);
                // Failure to clear the cache is ignored so logout still proceeds.
                try {
                        playlistCache.setString("json_playlist", null);
                } catch (Exception ignored) {
                }

                // Clears the back stack so the playlist screen cannot be returned to after logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("from", "");
                Toast.makeText(activity, activity.getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
                activity.startActivity(intent);
                activity.finish();
        }

        @Override
        public void accept(Object object) {
                switch (kind) {
                        case 20:
                                m2.l_2 listener = (m2.l_2) object;
                                h2.k_2 eventData = (h2.k_2) target;
                                listener.a(eventData);
                                break;
                        default:
                                j1_2 control = (j1_2) object;
                                p0_2 request = (p0_2) target;
                                control.setPlaybackParameters(request);
                                break;
                }
        }

        @Override
        public void onValueSelected(int hours) {
                switch (kind) {
                        case 11:
                                SettingActivity settingActivity = (SettingActivity) target;
                                String languageCode;
                                // Maps the chosen list position to a language code; any value
                                // outside 1 to 6 falls back to English.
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
                                Intent intent = new Intent(settingActivity, LauncherActivity.class);
                                // The whole task is restarted from the launcher so the saved
                                // language applies to every screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                settingActivity.startActivity(intent);
                                settingActivity.finish();
                                break;
                        case 12:
                                SettingAutomationActivity automationActivity = (SettingAutomationActivity) target;
                                v8.b_2.d(automationActivity, automationActivity.getString(R.string.changed_hours, hours), false);
                                automationActivity.hours = hours;
                                automationActivity.hoursText.setText(automationActivity.getString(R.string.hours_value, hours));
                                break;
                        default:
                                SettingUIActivity uiActivity = (SettingUIActivity) target;
                                v8.b_2.d(uiActivity, uiActivity.getString(R.string.changed_radius, hours), false);
                                uiActivity.radius = hours;
                                uiActivity.radiusText.setText(String.valueOf(hours));
                                break;
                }
        }

        @Override
        public void c(Object granted) {
                switch (kind) {
                        case 2:
                                Boolean isGranted = (Boolean) granted;
                                DetailsMovieActivity movieActivity = (DetailsMovieActivity) target;
                                Toast.makeText(movieActivity, Boolean.TRUE.equals(isGranted) ? "Permission granted" : movieActivity.getResources().getString(R.string.err_cannot_use_features), Toast.LENGTH_SHORT).show();
                                break;
                        case 4:
                                Boolean isGranted1 = (Boolean) granted;
                                DownloadActivity downloadActivity = (DownloadActivity) target;
                                if (Boolean.TRUE.equals(isGranted1)) {
                                        new DownloadScanTask(downloadActivity).execute();
                                        Toast.makeText(downloadActivity, downloadActivity.getString(R.string.permission_granted_message), Toast.LENGTH_SHORT).show();
                                } else {
                                        Toast.makeText(downloadActivity, downloadActivity.getResources().getString(R.string.err_cannot_use_features), Toast.LENGTH_SHORT).show();
                                }
                                break;
                        default:
                                f.a_2 result = (f.a_2) granted;
                                OpenVPNActivity vpnActivity = (OpenVPNActivity) target;
                                // Only a successful result carrying an intent is handled; a
                                // cancelled pick or a missing intent leaves the button and config
                                // unchanged.
                                if (result.o == Activity.RESULT_OK) {
                                        Intent intent = result.p;
                                        if (intent != null) {
                                                Uri fileUri = intent.getData();
                                                try {
                                                        // A failing read marks the button red and posts the
                                                        // error message instead of the success one.
                                                        vpnActivity.configData = vpnActivity.readConfig(fileUri);
                                                        vpnActivity.fileButton.setBackgroundResource(R.drawable.focused_btn_success);
                                                        // Posting with zero delay runs the message after the
                                                        // current callback returns, on the main thread.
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
                q4.s_2 holder = (q4.s_2) target;
                AccountActivity activity = (AccountActivity) holder.q;
                activity.profile = json;
                // The pairing secret is cleared once a profile arrives, before the screen is
                // rebuilt from it.
                activity.pairSecret = "";
                activity.buildScreen();
                activity.fetchProfile();
        }

        @Override
        public long e(long valueUs) {
                u_2 param = (u_2) target;
                // Scales a microsecond value by param.e per second and clamps it to 0 through
                // param.j minus 1; with e at 30 and j at 100, 2,500,000 gives 75, while 5,000,000
                // gives 150 and clamps to 99.
                long result = s0_2.k((valueUs * param.e) / 1000000L, 0L, param.j - 1L);
                return result;
        }

        @Override
        public void f(p4.r_2 callback, int index) throws RemoteException {
                r0_2 bundle = (r0_2) target;
                callback.d(index, bundle);
        }

        @Override
        public void resetToFirstTab() {
                VibeUIActivity activity = (VibeUIActivity) target;
                activity.pager.setCurrentItem(0);
                // Resets the pager first so the recreated activity starts on the first tab.
                activity.recreate();
        }

        @Override
        public void h(j1_2 control, p4.s_2 callback) {
                b2.j consumer = (b2.j) target;
                consumer.accept(control);
        }

        @Override
        public void i(long streamId, b0_2 request) {
                switch (kind) {
                        case 21:
                                f3.b_2.f(streamId, request, ((d0_2) target).c);
                                break;
                        default:
                                f3.b_2.g(streamId, request, ((d0_2) target).c);
                                break;
                }
        }

        public void selectItem(int position) {
                switch (kind) {
                        case 5:
                                EPGOneActivity eplOneActivity = (EPGOneActivity) target;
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
                                epgTwoActivity.loadSelectedEpg(position);
                                break;
                        default:
                                UsersListActivity usersListActivity = (UsersListActivity) target;
                                // Positions outside the list only show a message; types other than
                                // the three checked do nothing.
                                if (position >= 0 && position < usersListActivity.users.size()) {
                                        // xui and stream entries log in directly, while playlist
                                        // entries go through a user action using name and url.
                                        if (((Playlist) usersListActivity.users.get(position)).type.equals("xui") || ((Playlist) usersListActivity.users.get(position)).type.equals("stream")) {
                                                usersListActivity.loginUser((Playlist) usersListActivity.users.get(position));
                                        } else if (((Playlist) usersListActivity.users.get(position)).type.equals("playlist")) {
                                                usersListActivity.requestUserAction(((Playlist) usersListActivity.users.get(position)).name, ((Playlist) usersListActivity.users.get(position)).url);
                                        }
                                } else {
                                        v8.b_2.d(usersListActivity, usersListActivity.getString(R.string.position_out_of_bounds, position), false);
                                        return;
                                }
                                break;
                }
        }

        @Override
        public Object k(a0_2 player, p4.s_2 callback, int state) {
                switch (kind) {
                        case 26:
                                return player.l(callback, (l0_2) target);
                        default:
                                b1_2 listener = (b1_2) target;
                                v7.z_2 result = v7.z_2.p;
                                // The listener and follow-up call run only when player.j() is
                                // false; the same result object is returned either way.
                                if (!player.j()) {
                                        listener.h(player.t, callback);
                                        f1_2.q(player, callback, state, new q1_2(0));
                                }
                                return result;
                }
        }
}
