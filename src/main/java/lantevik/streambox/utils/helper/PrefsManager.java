/*
 * Keeps the app's login, server and display settings in one private SharedPreferences file. Reads
 * go straight to prefs with a default per key, while every write goes through the single editor
 * made in the constructor and is followed by apply. The username, password and adult password pass
 * through a CipherHelper that is built on first use: they are encrypted on save and decrypted on
 * read. The server fields stored by saveLoginInfo are put back together by getBaseUrl or buildUrl,
 * and clearLoginData resets them and empties the shared category and recent lists in AppState.
 */
package lantevik.streambox.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import cache.AppState;
import crypto.CipherHelper;
import model.AppSettings;
import model.PlaylistInfo;

public final class PrefsManager {
    
    /**
     * The application context, not the caller's, is kept and handed to CipherHelper when getCipher
     * first runs.
     */
    public final Context appContext;
    public final SharedPreferences prefs;
    /**
     * One editor is shared by all writers, so any pending put is committed by the next apply from
     * any method.
     */
    public final SharedPreferences.Editor editor;
    
    
    /**
     * volatile makes the double-checked locking in getCipher publish a fully built instance to
     * other threads.
     */
    public volatile CipherHelper cipher;

    
    public PrefsManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.prefs = context.getSharedPreferences("com.nexasystems.iptvplayer_sp_lantevik", Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

    
    /**
     * Returns "0" when the key is absent, and also when getString throws because the key holds a
     * value of another type.
     */
    public String getUserId() {
        String user_id = "";
        try {
            user_id = prefs.getString("user_id", "0");
        } catch (Exception e) {
            user_id = "0";
        }
        return user_id;
    }

    
    public void setUserId(String userId) {
        editor.putString("user_id", userId);
        editor.apply();
    }

    
    public String getUsername() {
        // An absent key passes "" to decrypt, not null.
        return getCipher().decrypt(prefs.getString("username", ""));
    }

    
    public String getPassword() {
        return getCipher().decrypt(prefs.getString("password", ""));
    }

    
    /**
     * The login type picks the flag: "one_ui" reads is_xui_radio, and every other type, including
     * the default "none", reads is_stream_radio.
     */
    public Boolean isRadioEnabled() {
        if (getLoginType().equals("one_ui")) {
            return prefs.getBoolean("is_xui_radio", false);
        } else {
            return prefs.getBoolean("is_stream_radio", false);
        }
    }

    
    public boolean isDownload() {
        return prefs.getBoolean("is_download", false);
    }

    
    public boolean isLogged() {
        return prefs.getBoolean("islogged", false );
    }

    
    public boolean isTimeFormat() {
        return prefs.getBoolean("time_format", true);
    }

    
    public Boolean isShimmerHome() {
        return prefs.getBoolean("shimmer_home", true);
    }

    
    public Boolean isShimmerDetails() {
        return prefs.getBoolean("shimmer_details", true);
    }

    
    public String getLoginType() {
        return prefs.getString("login_type", "none");
    }

    
    public int getBlurRadius() {
        try {
            // Falls back to 80 if the stored value is not an int.
            return prefs.getInt("blur_radius", 80);
        } catch (Exception e) {
            return 80;
        }
    }

    
    public String getAgentName() {
        return prefs.getString("agent_name", "");
    }

    
    public String getAnyName() {
        return prefs.getString("any_name", "");
    }

    
    public void setAnyName(String anyName) {
        editor.putString("any_name", anyName);
        editor.apply();
    }

    
    public String getAdultPassword() {
        // An empty or absent value returns "" without calling decrypt or building the cipher.
        if (prefs.getString("adult_password", "").isEmpty()) {
            return "";
        } else {
            return getCipher().decrypt(prefs.getString("adult_password", ""));
        }
    }

    
    public String getBaseUrl() {
        return (prefs.getString("server_protocol","http")) + "://" +
                prefs.getString("url_data","") + ":" +
                ((prefs.getString("server_protocol","http")).equals("http") ?
                        prefs.getString("port","") :
                        prefs.getString("https_port",""));
    }

    
    public String buildUrl(String endpoint) {
        String protocol = prefs.getString("server_protocol", "http");
        // Any stored value other than a trimmed, case-insensitive "https" becomes "http".
        protocol = (protocol != null && protocol.trim().toLowerCase().equals("https"))
                ? "https" : "http";
        String host = sanitizeHost(prefs.getString("url_data", ""));
        String port = protocol.equals("http")
                ? sanitizePort(prefs.getString("port", ""))
                : sanitizePort(prefs.getString("https_port", ""));
        // endpoint must not be null, and all leading slashes are removed so the path does not
        // double the slash added below.
        String cleanPath = endpoint.trim().replaceFirst("^/+", "");

        StringBuilder url = new StringBuilder();
        url.append(protocol).append("://").append(host);
        // The port is left out when it is the protocol's default one
        if (!port.isEmpty()
                && !(protocol.equals("http") && port.equals("80"))
                && !(protocol.equals("https") && port.equals("443"))) {
            url.append(":").append(port);
        }
        url.append("/");
        if (!cleanPath.isEmpty()) {
            url.append(cleanPath);
        }
        return url.toString();
    }

    
    private static String sanitizeHost(String raw) {
        if (raw == null) return "";
        // Scheme removal ignores case, and everything from the first slash on is cut, so only host
        // (and any inline ":port") remains.
        String host = raw.trim().replaceFirst("(?i)^https?://", "");
        int slash = host.indexOf('/');
        if (slash >= 0) host = host.substring(0, slash);
        host = host.replaceAll("/+$", "");
        return host;
    }

    
    private static String sanitizePort(String raw) {
        if (raw == null) return "";
        String port = raw.trim();
        // Values like "80a" or "" turn into "", which makes buildUrl leave the port out.
        if (!port.matches("\\d+")) return "";
        return port;
    }

    
    public String getExpDate() {
        return prefs.getString("exp_date", "0");
    }

    
    public void setLiveFormat(int liveFormat) {
        editor.putInt("live_format", liveFormat);
        editor.apply();
    }

    
    public String getStringPref(String key) {
        return prefs.getString(key, "");
    }

    
    /** True when no update date is stored under {@code key} ("date_tv", "date_movies", "date_series"). */
    public Boolean isDateEmpty(String key) {
        // An absent key also counts as empty, since getStringPref defaults to "".
        return getStringPref(key).isEmpty();
    }

    
    public void clearPref(String key) {
        // The key is set to "" rather than removed, which getStringPref and isDateEmpty read the
        // same way.
        editor.putString(key, "");
        editor.apply();
    }

    
    public void saveCurrentTime(String timeType) {
        String dateTime;
        Calendar cal = Calendar.getInstance();
        // Day-month-year with 24-hour time, in the device's default time zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        dateTime = sdf.format(cal.getTime());
        editor.putString(timeType, dateTime);
        editor.apply();
    }

    
    public CipherHelper getCipher() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from building two instances.
        if (cipher == null) {
            synchronized (this) {
                if (cipher == null) {
                    cipher = new CipherHelper(appContext);
                }
            }
        }
        return cipher;
    }

    
    public void clearLoginData() {
        editor.putString("login_type", "none");
        editor.putBoolean("autologin", false);
        editor.putBoolean("islogged", false);
        editor.putString("date_tv","");
        editor.putString("date_movies","");
        editor.putString("date_series","");
        // The credentials are stored as encrypted empty strings, so getUsername and getPassword
        // still receive cipher output.
        editor.putString("username", getCipher().encrypt(""));
        editor.putString("password", getCipher().encrypt(""));
        editor.putString("message", "");
        editor.putString("status", "");
        editor.putString("exp_date", "");
        editor.putString("active_cons", "");
        editor.putString("max_connections", "");
        editor.putBoolean("is_xui", true);
        editor.putString("url_data","");
        editor.putString("port","");
        editor.putString("https_port","");
        editor.putString("server_protocol","");
        // "0" matches getUserId's own default.
        editor.putString("user_id","0");
        editor.apply();

        // The lists are cleared in place, so every holder of these same list objects sees them
        // empty.
        ArrayList liveCategories = AppState.liveCategories;
        if (!liveCategories.isEmpty()){
            liveCategories.clear();
        }
        ArrayList movieCategories = AppState.movieCategories;
        if (!movieCategories.isEmpty()){
            movieCategories.clear();
        }
        ArrayList seriesCategories = AppState.seriesCategories;
        if (!seriesCategories.isEmpty()){
            seriesCategories.clear();
        }
        ArrayList recentItems = AppState.recentItems;
        if (!recentItems.isEmpty()){
            recentItems.clear();
        }
    }

    
    public void saveLoginInfo(PlaylistInfo playlist, AppSettings appSettings) {
        try {
            // login_type and islogged are not written here; setLoginType sets the first of these.
            editor.putString("username", getCipher().encrypt(playlist.username));
            editor.putString("password", getCipher().encrypt(playlist.password));
            editor.putString("message", playlist.message);
            editor.putString("status", playlist.status);
            editor.putString("exp_date", playlist.expDate);
            editor.putString("active_cons", playlist.activeCons);
            editor.putString("max_connections", playlist.maxConnections);
            editor.putBoolean("is_xui", appSettings.isXui);
            editor.putString("url_data", appSettings.urlData);
            editor.putString("port", appSettings.port);
            editor.putString("https_port", appSettings.httpsPort);
            editor.putString("server_protocol", appSettings.serverProtocol);
            // If anything above throws, for example on a null playlist, apply is skipped, but the
            // puts already made stay pending in the shared editor until the next apply.
            editor.apply();
        } catch (Exception e) {
        }
    }

    
    public void setLoginType(String loginType) {
        // isRadioEnabled reads this value, and clearLoginData resets it to "none".
        editor.putString("login_type", loginType);
        editor.apply();
    }

}
