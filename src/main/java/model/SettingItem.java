package model;

import java.io.Serializable;

/** A settings menu entry: title and icon. */
public class SettingItem implements Serializable {
    public String title;
    /**
     * This is a drawable id. MenuItemHandler chooses the tile's action from it, not from the
     * title.
     */
    public int icon;

    public SettingItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
