package model;

import java.io.Serializable;

/** The movie shown on the details screen: its container and whether it is being downloaded. */
public class ProgressTask implements Serializable {
    public String containerExtension;
    /**
     * The field is boxed but starts as FALSE, so unboxing fails only if someone sets it to null.
     */
    public Boolean isDownloading = Boolean.FALSE;
}
