package model;

import java.io.Serializable;
import java.util.ArrayList;

/** A row of a home screen: its type and either categories or EPG items. */
public class HomeSection implements Serializable {
    public String type;
    /**
     * Both are raw lists that start empty rather than null. Their elements are unchecked Objects.
     */
    public ArrayList categories = new ArrayList<>();
    public ArrayList epgItems = new ArrayList<>();
}
