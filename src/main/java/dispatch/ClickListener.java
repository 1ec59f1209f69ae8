package dispatch;

import android.app.Activity;
import android.content.Intent;

import com.nexasystems.iptvplayer.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.account.ActivityCallback;
import app.account.JsonCallback;
import app.account.ResponseHandler;
import app.dialogs.AppDialogs;
import app.dialogs.ListSelectionListener;
import app.ui.ItemSelectionCallback;
import lantevik.streambox.account.AccountActivity;
import lantevik.streambox.activity.AboutUsActivity;
import lantevik.streambox.activity.NetworkSpeedActivity;
import lantevik.streambox.activity.OpenVPNProfileActivity;
import lantevik.streambox.activity.ProfileActivity;
import lantevik.streambox.activity.SettingActivity;
import lantevik.streambox.activity.SettingAutomationActivity;
import lantevik.streambox.activity.SettingClearDataActivity;
import lantevik.streambox.activity.SettingDownloadActivity;
import lantevik.streambox.activity.SettingFormatActivity;
import lantevik.streambox.activity.SettingGeneralActivity;
import lantevik.streambox.activity.SettingMultiScreenActivity;
import lantevik.streambox.activity.SettingPlayerActivity;
import lantevik.streambox.activity.SettingTimeFormatActivity;
import lantevik.streambox.activity.SettingUIActivity;
import lantevik.streambox.utils.helper.AppUtils;
import model.LanguageItem;
import model.SettingItem;

/**
 * Listener whose behaviour is chosen by kind; target and payload are cast differently in each
 * kind, so the pair passed in must match the kind.
 * <ul>
 * <li>4: AccountActivity + playlist JSON — "me" reply of the Open button: the playlist is imported
 * only while the licence is still active.</li>
 * <li>6: DetailsMovieActivity + list of CastMember — cast rows; OptionAdapter routes their clicks
 * through ClickHandler 18, which reads this pair.</li>
 * <li>8: SearchActivity + Intent — adult lock passed: the prepared player intent starts.</li>
 * <li>9: SelectPlayerActivity + list of ProviderLoader — login option rows; OptionAdapter routes
 * their clicks through ClickHandler 23, which reads this pair and opens the chosen sign-in
 * screen.</li>
 * <li>10: SettingActivity + list of SettingItem — settings tile.</li>
 * </ul>
 */
public final class ClickListener implements JsonCallback, ListSelectionListener, ItemSelectionCallback {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /** Kind 4: reply of the "me" refresh made before a dashboard playlist is opened. */
    @Override
    public void onResult(JSONObject json) {
        // Each kind acts in its own callback only. Any other kind returns here, so a call meant
        // for another kind does nothing.
        if (kind != 4) return;
        AccountActivity activity = (AccountActivity) target;
        JSONObject playlist = (JSONObject) payload;
        // The fresh profile is stored before the licence check, whatever the outcome.
        activity.profile = json;
        // The refreshed account decides: an expired or inactive licence opens nothing and the
        // library is rebuilt with its expiry notice.
        if (!activity.accountStorage.isActive()) {
            activity.buildScreen();
            activity.setStatus(activity.getString(R.string.nexa_access_expired));
            return;
        }
        // The playlist is wrapped under "playlist" and handed to ResponseHandler kind 4.
        JSONObject reply = new JSONObject();
        try {
            reply.put("playlist", playlist);
        } catch (JSONException e) {
            // If wrapping fails, the connection error is shown and nothing is imported.
            activity.setStatus(activity.getString(R.string.nexa_connection_error));
            return;
        }
        new ResponseHandler(activity, 4).onResult(reply);
    }

    /** Kind 8: the adult lock was passed (or no password is set). */
    @Override
    public void onUnlocked() {
        if (kind != 8) return;
        ((Activity) target).startActivity((Intent) payload);
    }

    /** Kind 10: tile chosen in the settings grid (SettingsAdapter calls this). */
    @Override
    public void onItemSelected(int position) {
        switch (kind) {
            case 10: {
                // The payload must be a list of SettingItem in grid order. A position outside it
                // throws.
                openSetting((SettingActivity) target,
                        ((SettingItem) ((ArrayList) payload).get(position)).title);
                return;
            }
            default:
                return;
        }
    }

    /**
     * The tile order depends on the login type, so the tile is found by its title.
     */
    private static void openSetting(SettingActivity activity, String title) {
        // A null title opens nothing. A title matching no string also ends at the return below.
        if (title == null) return;
        Class<?> screen = null;
        // Titles are compared with the strings of the current locale, so the tiles must take their
        // titles from the same resources.
        if (title.equals(activity.getString(R.string.general_setting))) {
            screen = SettingGeneralActivity.class;
        } else if (title.equals(activity.getString(R.string.ui))) {
            screen = SettingUIActivity.class;
        } else if (title.equals(activity.getString(R.string.language))) {
            // Language and parental control open dialogs, not screens, hence the early returns.
            showLanguageDialog(activity);
            return;
        } else if (title.equals(activity.getString(R.string.vpn))) {
            // "app" makes the VPN screens return here instead of replacing the task.
            Intent intent = new Intent(activity, OpenVPNProfileActivity.class);
            intent.putExtra("from", "app");
            activity.startActivity(intent);
            return;
        } else if (title.equals(activity.getString(R.string.stream_format))) {
            screen = SettingFormatActivity.class;
        } else if (title.equals(activity.getString(R.string.multiple_screen))) {
            screen = SettingMultiScreenActivity.class;
        } else if (title.equals(activity.getString(R.string.clear_data))) {
            screen = SettingClearDataActivity.class;
        } else if (title.equals(activity.getString(R.string.automation))) {
            screen = SettingAutomationActivity.class;
        } else if (title.equals(activity.getString(R.string.player_setting))) {
            screen = SettingPlayerActivity.class;
        } else if (title.equals(activity.getString(R.string.time_format))) {
            screen = SettingTimeFormatActivity.class;
        } else if (title.equals(activity.getString(R.string.wifi_setting))) {
            screen = NetworkSpeedActivity.class;
        } else if (title.equals(activity.getString(R.string.download_setting))) {
            screen = SettingDownloadActivity.class;
        } else if (title.equals(activity.getString(R.string.parental_control))) {
            ParentalControlDialog.show(activity);
            return;
        } else if (title.equals(activity.getString(R.string.profile))) {
            screen = ProfileActivity.class;
        } else if (title.equals(activity.getString(R.string.about))) {
            screen = AboutUsActivity.class;
        }
        if (screen == null) return;
        activity.startActivity(new Intent(activity, screen));
    }

    /**
     * Radio list of the app languages with the saved one checked; the choice goes to
     * ActivityCallback kind 11, which saves it and restarts the app.
     */
    private static void showLanguageDialog(SettingActivity activity) {
        ArrayList<LanguageItem> languages = new ArrayList<>();
        // Stays 0, the first language, when the saved code matches none.
        int selected = 0;
        String saved = AppUtils.getSavedLanguage(activity);
        for (int i = 0; i < AppUtils.LANGUAGE_CODES.length; i++) {
            // LANGUAGE_NAMES must be at least as long as LANGUAGE_CODES. The index i is the item
            // id and links both arrays.
            languages.add(new LanguageItem(i, AppUtils.LANGUAGE_NAMES[i]));
            if (AppUtils.LANGUAGE_CODES[i].equals(saved)) selected = i;
        }
        AppDialogs.showRadioDialog(activity, languages, selected,
                activity.getString(R.string.language), new ActivityCallback(activity, 11));
    }
}
