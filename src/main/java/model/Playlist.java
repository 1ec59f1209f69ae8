/*
 * Holds one saved account as plain strings, id included; being serializable lets it be put in an
 * Intent or Bundle extra.
 */
package model;

import java.io.Serializable;

/** A saved playlist / panel account (table users). */
public class Playlist implements Serializable {
    public String id;
    public String name;
    public String userName;
    public String password;
    public String url;
    public String type;

    /**
     * Arguments are stored unchanged, in field order.
     */
    public Playlist(String id, String name, String userName, String password, String url, String type) {
        this.id = id;
        this.name = name;
        this.userName = userName;
        this.password = password;
        this.url = url;
        this.type = type;
    }
}
