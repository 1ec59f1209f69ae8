package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import lantevik.streambox.utils.helper.PrefsManager;

/**
 * Connectivity checks on the active network. Transport numbers are
 * {@code NetworkCapabilities.TRANSPORT_*} (0 cellular, 1 wifi, 3 ethernet).
 */
public class NetworkUtils {

    /** True when the active network has internet capability. */
    public static boolean isNetworkAvailable(Context context) {
        // Null capabilities, meaning no service or no active network, count as offline.
        NetworkCapabilities caps = activeCapabilities(context);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * This is an alias of isNetworkAvailable, as are isOnline and isInternetConnected.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isInternetConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** True when the active network uses the given transport. */
    public static boolean hasTransport(Context context, int transport) {
        NetworkCapabilities caps = activeCapabilities(context);
        return caps != null && caps.hasTransport(transport);
    }

    public static boolean isConnectionType(Context context, int transport) {
        return hasTransport(context, transport);
    }

    /**
     * Downloads follow the download settings: over wifi/ethernet unless "download_wifi_allowed"
     * is off (default on), over mobile data only when "download_mobile_allowed" is on (default off).
     */
    public static boolean isDownloadAllowed(Context context, PrefsManager prefsManager) {
        boolean wifiAllowed = prefsManager.prefs.getBoolean("download_wifi_allowed", true);
        boolean mobileAllowed = prefsManager.prefs.getBoolean("download_mobile_allowed", false);
        // Wifi and ethernet are checked before cellular, so a network reporting both follows the
        // wifi setting.
        if (hasTransport(context, NetworkCapabilities.TRANSPORT_WIFI)
                || hasTransport(context, NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return wifiAllowed;
        }
        if (hasTransport(context, NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return mobileAllowed;
        }
        // Any other transport falls back to the wifi setting, and only while the network has
        // internet capability.
        return isNetworkAvailable(context) && wifiAllowed;
    }

    private static NetworkCapabilities activeCapabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;
        // Only the active network is considered. Other connected networks are ignored.
        Network network = cm.getActiveNetwork();
        if (network == null) return null;
        return cm.getNetworkCapabilities(network);
    }
}
