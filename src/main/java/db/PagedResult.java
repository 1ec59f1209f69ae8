package db;

import java.util.ArrayList;

/** One page of a catalogue list and the number of items that match in total. */
public class PagedResult<T> {

    /**
     * Count of every match, not only this page; items may hold fewer.
     */
    public final int total;
    public final ArrayList<T> items;

    public PagedResult(int total, ArrayList<T> items) {
        this.total = total;
        this.items = items;
    }
}
