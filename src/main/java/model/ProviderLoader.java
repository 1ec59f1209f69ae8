package model;

import java.io.Serializable;

/** A sign-in choice on the provider screen: icon, title, whether it is the users list. */
public class ProviderLoader implements Serializable {
    public int icon;
    public String title;
    /**
     * This is true only for the users-list entry. The other entries are sign-in choices.
     */
    public boolean isUsers;

    public ProviderLoader(int icon, String title, boolean isUsers) {
        this.icon = icon;
        this.title = title;
        this.isUsers = isUsers;
    }
}
