package model;

import java.io.Serializable;

/** A short-EPG programme: title, start and end timestamps. */
public class EpgItem implements Serializable {
    public String title;
    public String start;
    public String end;

    /**
     * The title comes first here, whereas EpgEntry's constructor begins with start and end.
     */
    public EpgItem(String title, String start, String end) {
        this.title = title;
        this.start = start;
        this.end = end;
    }
}
