package model;

import java.io.Serializable;

/** A single stream URL saved by the user (table single). */
public class SingleStream implements Serializable {
    /**
     * The id is held as a string, so compare it with equals, not ==.
     */
    public String id;
    public String name;
    public String url;

    public SingleStream(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }
}
