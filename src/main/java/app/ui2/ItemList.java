/*
 * Holds a growable list of items paired with a source BaseActivity, and iterating the object walks
 * that list's own iterator directly.
 */
package app.ui2;

import java.util.ArrayList;
import java.util.Iterator;

import base.BaseActivity;

public final class ItemList implements Iterable {
    public final ArrayList items;
    public final BaseActivity source;

    public ItemList(BaseActivity source) {
        this.items = new ArrayList();
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return this.items.iterator();
    }
}
