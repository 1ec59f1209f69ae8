/*
 * Carries a panel login's server settings together with the account, as a serializable value with
 * no behaviour of its own.
 */
package model;

import java.io.Serializable;

/** Server settings from the panel login reply ("server_info"). */
public class AppSettings implements Serializable {
    public boolean isXui;
    public String urlData;
    /**
     * Both ports are kept as strings.
     */
    public String port;
    public String httpsPort;
    public String serverProtocol;

    public AppSettings(boolean isXui, String urlData, String port, String httpsPort, String serverProtocol) {
        this.isXui = isXui;
        this.urlData = urlData;
        this.port = port;
        this.httpsPort = httpsPort;
        this.serverProtocol = serverProtocol;
    }
}
