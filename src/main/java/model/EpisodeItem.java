/*
 * Holds one series episode; with no constructor, callers create it empty and set its public fields
 * directly.
 */
package model;

import java.io.Serializable;

/** A series episode (get_series_info). */
public class EpisodeItem implements Serializable {
    public String episodeId;
    public String episodeNum;
    public String episodeTitle;
    public String containerExtension;
    public String duration;
    public String imageUrl;
    public String rating;
}
