/*
 * A plain serializable value for one series; the constructor sets each public field once and
 * checks nothing.
 */
package model;

import java.io.Serializable;

/** A series (favourite, recent or catalogue entry). */
public class FavouriteItem implements Serializable {
    public String name;
    public String id;
    public String cover;
    public String rating;
    public String categoryId;

    /**
     * Every argument is stored as given, nulls included.
     */
    public FavouriteItem(String name, String id, String cover, String rating, String categoryId) {
        this.name = name;
        this.id = id;
        this.cover = cover;
        this.rating = rating;
        this.categoryId = categoryId;
    }
}
