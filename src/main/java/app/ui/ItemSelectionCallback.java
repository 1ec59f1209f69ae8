/*
 * Receives the position of a selected item; LiveRadioAdapter's first constructor takes one as its
 * listener.
 */
package app.ui;

public interface ItemSelectionCallback {

    void onItemSelected(int position);
}
