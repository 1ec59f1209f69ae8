/*
 * Gson type token for List<OpenVpnProfile>, so stored JSON parses into typed profiles.
 */
package lantevik.streambox.utils.helper;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.OpenVpnProfile;

class OpenVpnProfileListType extends TypeToken<List<OpenVpnProfile>> {
    public OpenVpnProfileListType() {}
}
