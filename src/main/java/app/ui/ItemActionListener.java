package app.ui;

/**
 * Receives the position of the row picked in a category side list.
 */
public interface ItemActionListener {

    /**
     * Same shape as ItemSelectListener and ItemLongClickListener, but the three are distinct
     * types.
     */
    void onItemSelected(int position);
}
