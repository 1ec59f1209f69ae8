package model;

import java.io.Serializable;

/** One cast member of a movie (TMDB credits). */
public class CastMember implements Serializable {
    /**
     * The id is a string, not a number, so compare it with equals.
     */
    public String id;
    public String name;
    public String profilePath;

    public CastMember(String id, String name, String profilePath) {
        this.id = id;
        this.name = name;
        this.profilePath = profilePath;
    }
}
