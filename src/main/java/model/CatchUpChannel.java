package model;

import java.io.Serializable;

/** A live channel (Xtream: name, stream id, icon; M3U: name, url, logo, group). */
public class CatchUpChannel implements Serializable {
    public String name;
    /**
     * For M3U entries this field holds the stream URL, and categoryId holds the group name.
     */
    public String streamId;
    public String icon;
    public String categoryId;

    public CatchUpChannel(String name, String streamId, String icon, String categoryId) {
        this.name = name;
        this.streamId = streamId;
        this.icon = icon;
        this.categoryId = categoryId;
    }
}
