package app.ui;

/**
 * Receives the position of the series card picked in a SearchResultAdapter.
 */
public interface ItemLongClickListener {

    /**
     * A separate type from ItemSelectListener so that SearchResultAdapter's constructor overloads
     * can tell series from movies.
     */
    void onItemSelected(int position);
}
