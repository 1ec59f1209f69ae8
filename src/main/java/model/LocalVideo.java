package model;

import java.io.Serializable;

/** A video file found in local storage. */
public class LocalVideo implements Serializable {
    /**
     * There is no constructor, so path is null until assigned.
     */
    public String path;
}
