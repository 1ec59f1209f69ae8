/*
 * Immutable pairing of a CategoryAdapter with a row position, both fixed at construction.
 */
package app.ui;

public final class IndexedAdapterRef {

    public final CategoryAdapter adapter;
    public final int position;

    public IndexedAdapterRef(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
}
