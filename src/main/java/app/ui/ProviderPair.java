/*
 * Immutable pairing of a CategoryAdapter with an ItemHolder, stored under the name callback.
 */
package app.ui;

public final class ProviderPair {

    public final CategoryAdapter adapter;
    public final ItemHolder callback;

    public ProviderPair(CategoryAdapter adapter, ItemHolder callback) {
        this.adapter = adapter;
        this.callback = callback;
    }
}
