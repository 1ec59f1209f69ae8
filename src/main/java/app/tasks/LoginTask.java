/*
 * Sends the login request to the player API and parses its user_info and server_info objects into
 * a PlaylistInfo and an AppSettings. The request URL is normalised to end in /player_api.php, and
 * the host, scheme and port the user entered override those the server reports. onPostExecute
 * passes the "0"/"1" result, both parsed objects (null if parsing stopped first) and the allowed
 * output formats to onEnd.
 */
package app.tasks;

import java.net.URI;

import org.json.JSONObject;

import app.text.AppUtils;
import app.text.BackgroundTask;
import callbacks.ErrorCallback;
import model.AppSettings;
import model.PlaylistInfo;
import okhttp3.RequestBody;

public final class LoginTask extends BackgroundTask {

    public final ErrorCallback callback;
    public final RequestBody server;
    public final String serverUrl;
    /**
     * Keeps its initial value when the response has no allowed_output_formats key.
     */
    public String allowedFormats = "";
    public PlaylistInfo userInfo;
    public AppSettings serverInfo;

    public LoginTask(ErrorCallback callback, String url, RequestBody server) {
        this.callback = callback;
        this.serverUrl = url;
        this.server = server;
    }

    @Override
    public final void onPreExecute() {
        callback.onStart();
    }

    @Override
    public final Object doInBackground() {
        String result = "0";
        try {
            String urlToRequest;

            if (serverUrl == null) {
                urlToRequest = "";
            } else {
                urlToRequest = serverUrl.trim();
                if (!urlToRequest.endsWith("/player_api.php")) {
                    urlToRequest = urlToRequest.replaceAll("/+$", "") + "/player_api.php";
                }
            }

            String response = AppUtils.postRequest(urlToRequest, server);
            JSONObject jsonRootObject = new JSONObject(response);

            JSONObject userInfoJson = jsonRootObject.getJSONObject("user_info");
            String username    = userInfoJson.getString("username");
            String password    = userInfoJson.getString("password");
            // A null or missing message or exp_date becomes an empty string, while the fields read
            // with getString make the whole login fail if absent.
            String message     = userInfoJson.isNull("message")  ? "" : userInfoJson.optString("message", "");
            String status      = userInfoJson.getString("status");
            String expDate     = userInfoJson.isNull("exp_date") ? "" : userInfoJson.optString("exp_date", "");
            String activeCons  = userInfoJson.getString("active_cons");
            String maxConn     = userInfoJson.getString("max_connections");

            if (userInfoJson.has("allowed_output_formats")) {
                allowedFormats = userInfoJson.getString("allowed_output_formats");
            }
            userInfo = new PlaylistInfo(username, password, message, status, expDate, activeCons, maxConn);

            JSONObject server_info = jsonRootObject.getJSONObject("server_info");
            // A missing xui key counts as false.
            boolean isTimestamp    = server_info.has("xui") && server_info.getBoolean("xui");
            String url             = server_info.getString("url");
            String port            = server_info.getString("port");
            String httpsPort       = server_info.getString("https_port");
            String serverProtocol  = server_info.getString("server_protocol");

            // If the entered URL cannot be parsed, the server_info values are kept and the login
            // still succeeds.
            try {
                String trimmed = serverUrl.trim();
                URI apiUri = URI.create(trimmed.matches("(?i)^https?://.*") ? trimmed : "http://" + trimmed);

                if (apiUri.getHost() != null && !apiUri.getHost().isEmpty()) {
                    url = apiUri.getHost();

                    // use the request protocol/port
                    if (apiUri.getScheme() != null && !apiUri.getScheme().isEmpty()) {
                        serverProtocol = apiUri.getScheme().toLowerCase();
                    }
                    // An explicit port replaces httpsPort only for the https scheme and port
                    // otherwise; with no port in the URL both keep the server-reported values.
                    if (apiUri.getPort() > 0 ) {
                        final String usedPort = String.valueOf(apiUri.getPort());
                        if ("https".equals(serverProtocol)) httpsPort = usedPort;
                        else port = usedPort;
                    }
                }
            } catch (final Exception e) {
            }

            serverInfo = new AppSettings(isTimestamp, url, port, httpsPort, serverProtocol);

            result = "1";
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object o) {
        String s = (String) o;
        callback.onEnd(s, userInfo, serverInfo, allowedFormats);
    }
}
