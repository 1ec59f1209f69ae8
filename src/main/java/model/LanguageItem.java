package model;

import java.io.Serializable;

/** A choice in a list: numeric value and label. */
public class LanguageItem implements Serializable {
    /**
     * This is the stored numeric value. name is only the label shown.
     */
    public int id;
    public String name;

    public LanguageItem(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
