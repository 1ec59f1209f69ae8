/*
 * Fetches an OpenVPN config file and then saves and connects with it, in two steps of the same
 * class. Any action code other than 0 does a blocking HTTP GET and stores the body in the
 * activity's vpnConfig field. It then posts a new instance with action 0 to the UI thread, which
 * shows the ready message, saves the profile and connects. A non-200 reply goes to StatusRunnable
 * with the response code, and an exception goes to OpenVpnMessageRunnable action 2. The download
 * branch blocks on the network, so it has to run off the main thread.
 */
package app.handlers;

import com.nexasystems.iptvplayer.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import lantevik.streambox.activity.OpenVPNActivity;
import errors.ServerErrorHandler;
import status.StatusRunnable;

public final class VpnConfigRunnable implements Runnable {
    /**
     * 0 selects the UI step, and every other value selects the download.
     */
    public final int action;
    public final OpenVPNActivity activity;
    public final String password;
    public final String url;
    public final String username;

    public VpnConfigRunnable(OpenVPNActivity openVPNActivity, String url, String username, String password, int action) {
        this.action = action;
        this.activity = openVPNActivity;
        this.url = url;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        int action = this.action;
        OpenVPNActivity openVPNActivity = this.activity;
        switch (action) {
            case 0: {
                // runs on the UI thread once the config has been downloaded
                int value = OpenVPNActivity.defaultValue;
                ServerErrorHandler.showError(openVPNActivity, openVPNActivity.getString(R.string.msg_vpn_config_ready), true);
                // The download branch wrote vpnConfig before posting this step with runOnUiThread.
                String vpnConfig = openVPNActivity.vpnConfig;
                String url = this.url;
                String username = this.username;
                // The profile is saved before connecting; both calls get the same config and
                // credentials.
                openVPNActivity.saveProfile(username, this.password, vpnConfig, url);
                openVPNActivity.connect(openVPNActivity.vpnConfig, username, this.password);
                return;
            }
            default: {
                // downloads the config file in the background
                String fileUrl = this.url;
                String userName = this.username;
                String userPass = this.password;
                int value = OpenVPNActivity.defaultValue;
                HttpURLConnection httpURLConnection = null;
                try {
                    httpURLConnection = (HttpURLConnection) new URL(fileUrl).openConnection();
                    // Allows 15 s to connect and 20 s per read; a timeout throws and ends in
                    // OpenVpnMessageRunnable action 2.
                    httpURLConnection.setConnectTimeout(15000);
                    httpURLConnection.setReadTimeout(20000);
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.connect();
                    // Only 200 counts as success; a 404, for example, goes to StatusRunnable with
                    // 404.
                    if (httpURLConnection.getResponseCode() == 200) {
                        // try-with-resources closes the stream even if readStream throws.
                        try (InputStream inputStream = httpURLConnection.getInputStream()) {
                            openVPNActivity.vpnConfig = OpenVPNActivity.readStream(inputStream);
                        }
                        // A new instance carries the URL and credentials to the UI step, which
                        // needs them for saveProfile and connect.
                        openVPNActivity.runOnUiThread(new VpnConfigRunnable(openVPNActivity, fileUrl, userName, userPass, 0));
                    } else {
                        int responseCode = httpURLConnection.getResponseCode();
                        openVPNActivity.runOnUiThread(new StatusRunnable(responseCode, 3, openVPNActivity));
                    }
                } catch (Exception e) {
                    Random random = app.text.AppUtils.random;
                    openVPNActivity.runOnUiThread(new OpenVpnMessageRunnable(openVPNActivity, 2));
                } finally {
                    // Runs on every path, including after an exception, so the connection is
                    // always released.
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
                return;
            }
        }
    }
}
