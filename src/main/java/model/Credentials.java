package model;

import java.io.Serializable;

/** A panel account bound to an activation code or device. */
public class Credentials implements Serializable {
    public String serverType;
    public String userName;
    public String password;
    public String serverUrl;

    /**
     * The order is type, user, password, URL. All four are strings, so swapped arguments still
     * compile.
     */
    public Credentials(String serverType, String userName, String password, String serverUrl) {
        this.serverType = serverType;
        this.userName = userName;
        this.password = password;
        this.serverUrl = serverUrl;
    }
}
