package model;

import java.io.Serializable;

/** A movie (Xtream: name, stream id, icon, rating, category, category id; M3U: name, url, logo, "", group, ""). */
public class MovieStream implements Serializable {
    public String name;
    public String streamId;
    public String icon;
    /**
     * M3U entries pass an empty string here and for categoryId, so for them both are empty, not
     * null.
     */
    public String rating;
    public String category;
    public String categoryId;

    public MovieStream(String name, String streamId, String icon, String rating, String category, String categoryId) {
        this.name = name;
        this.streamId = streamId;
        this.icon = icon;
        this.rating = rating;
        this.category = category;
        this.categoryId = categoryId;
    }
}
