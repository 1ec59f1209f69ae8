package model;

import java.io.Serializable;

/** A catch-up EPG day filter. */
public class EpgFilterParams implements Serializable {
    /**
     * There is no constructor, so both fields stay null until assigned.
     */
    public String id;
    public String date;
}
