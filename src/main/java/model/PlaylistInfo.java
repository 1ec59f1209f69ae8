/*
 * Carries a panel login's account details; LoginParams receives it with AppSettings at the end of
 * the login and passes it to TrialAccountLoginTask.
 */
package model;

import java.io.Serializable;

/** Account details from the panel login reply ("user_info"). */
public class PlaylistInfo implements Serializable {
    public String username;
    public String password;
    public String message;
    public String status;
    public String expDate;
    /**
     * Connection counts are strings, so a numeric comparison must parse them first.
     */
    public String activeCons;
    public String maxConnections;

    /**
     * Values are stored exactly as given; nothing is parsed or checked.
     */
    public PlaylistInfo(String username, String password, String message, String status, String expDate,
                        String activeCons, String maxConnections) {
        this.username = username;
        this.password = password;
        this.message = message;
        this.status = status;
        this.expDate = expDate;
        this.activeCons = activeCons;
        this.maxConnections = maxConnections;
    }
}
