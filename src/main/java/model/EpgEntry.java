/*
 * Holds one catch-up programme as a serializable value; the constructor stores every argument
 * unchanged.
 */
package model;

import java.io.Serializable;

/** A catch-up EPG programme. */
public class EpgEntry implements Serializable {
    /**
     * All times, including both timestamps, are strings and are not parsed here; archive is the
     * only numeric field.
     */
    public String start;
    public String end;
    public String title;
    public String startTimestamp;
    public String stopTimestamp;
    public int archive;

    public EpgEntry(String start, String end, String title, String startTimestamp, String stopTimestamp, int archive) {
        this.start = start;
        this.end = end;
        this.title = title;
        this.startTimestamp = startTimestamp;
        this.stopTimestamp = stopTimestamp;
        this.archive = archive;
    }
}
