/*
 * Sets a view's padding from the current window insets each time insets are dispatched to it,
 * keeping content clear of the areas those insets cover. The listener holds one int fixed at
 * construction and switches on it. Every branch, cases 0 through 28 and the default alike, reads
 * the same inset mask, copies its four sides onto the view's padding and returns the insets it was
 * given. Each instance therefore behaves the same whatever index it holds.
 */
package app.handlers;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

// Applies the insets selected by type mask 519 as the view's padding.
public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {

    /**
     * Picks the switch branch. Since all branches do the same work, it does not change the padding
     * applied.
     */
    private final int index;

    /**
     * Any int is accepted; values outside 0 to 28, including negatives, fall to the default
     * branch, which does the same work.
     */
    public InsetsPaddingListener(int index) { this.index = index; }

    /**
     * Invoked whenever insets are applied or change, for example on rotation or when system bars
     * show or hide, so the padding is recomputed each time rather than set once.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Each arm returns from inside its own block, so every path through the switch ends in a
        // return and none falls through.
        switch (index) {
            case 0 -> {
                // getInsets merges all inset types named in the mask into one Insets value, taking
                // the union of their left, top, right and bottom amounts.
                Insets bars = insets.getInsets(519);
                // setPadding replaces all four padding values. Any padding given to the view in
                // its layout is overwritten here, not added to.
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                // Returns the same insets unconsumed, so a view group still passes them on to its
                // children.
                return insets;
            }
            case 1 -> {
                // Same steps as case 0; reading the insets again here keeps each arm
                // self-contained.
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 2 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 3 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 4 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 5 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 6 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 7 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 8 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 9 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 10 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 11 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 12 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 13 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 14 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 15 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 16 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 17 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 18 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 19 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 20 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 21 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 22 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 23 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 24 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 25 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 26 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 27 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            case 28 -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            }
            // Reached by every index not listed above, applying the identical padding logic.
            default -> {
                Insets bars = insets.getInsets(519);
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                // As in the numbered arms, the insets are handed back without being consumed.
                return insets;
            }
        }
    }
}
