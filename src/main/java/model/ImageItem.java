package model;

import java.io.Serializable;

/** A movie picture (TMDB backdrop or poster). */
public class ImageItem implements Serializable {
    public int height;
    public int width;
    public String path;

    /**
     * Height comes before width. Both are ints, so swapping them compiles without warning.
     */
    public ImageItem(int height, int width, String path) {
        this.height = height;
        this.width = width;
        this.path = path;
    }
}
