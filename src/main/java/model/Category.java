package model;

import java.io.Serializable;

/** A category (id and name) of live channels, movies or series. */
public class Category implements Serializable {
    public String id;
    public String name;
    /**
     * The constructor does not set this, so every new category starts unselected.
     */
    public boolean selected;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
