/*
 * Reads the VPN profile list that is saved as one JSON string in "open_vpn_profiles_store",
 * parsing it with Gson through OpenVpnProfileListType.
 */
package lantevik.streambox.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

import model.OpenVpnProfile;

public final class VpnProfileStore {

    public final SharedPreferences prefs;
    public final Gson gson;

    public VpnProfileStore(BaseActivity activity) {
        gson = new Gson();
        prefs = activity.getSharedPreferences(
                "open_vpn_profiles_store",
                Context.MODE_PRIVATE
        );
    }

    /**
     * Returns a new mutable list on each call. A missing or empty value, or a JSON null, gives an
     * empty list, while malformed JSON makes Gson throw.
     */
    public ArrayList<OpenVpnProfile> getProfiles() {
        String data = prefs.getString("open_vpn_profiles", null);
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<>();
        }
        List<OpenVpnProfile> loaded = gson.fromJson(data, new OpenVpnProfileListType().getType());
        if (loaded == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(loaded);
    }

}
