package app.ui;

/**
 * Receives the position of the movie card picked in a SearchResultAdapter.
 */
public interface ItemSelectListener {

    /**
     * Passing this type to SearchResultAdapter puts it in movie mode.
     */
    void onItemSelected(int position);
}
