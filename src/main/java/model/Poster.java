/*
 * Wraps one home-screen poster image reference in a serializable object.
 */
package model;

import java.io.Serializable;

/** A home-screen poster image. */
public class Poster implements Serializable {
    public String posterImage;

    public Poster(String posterImage) {
        this.posterImage = posterImage;
    }
}
