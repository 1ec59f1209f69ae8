/*
 * Window insets listener that pads its view by the insets for type mask 519 and passes the same
 * insets on. The mode field only picks a switch branch. Every branch, listed or default, makes the
 * identical call, so mode has no effect on the outcome. Padding on all four edges is replaced
 * rather than added, so padding set on the view beforehand, from layout or code, is overwritten
 * each time insets are dispatched. Nothing here consumes the insets, so dispatch to child views
 * carries on with the full values.
 */
package app.handlers;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class WindowInsetsApplier implements OnApplyWindowInsetsListener {

    /**
     * The value picks a branch only; all branches behave the same, so any integer is accepted.
     */
    public final int mode;

    public WindowInsetsApplier(int mode) {
        this.mode = mode;
    }

    // Every screen pads its root view by the insets of type mask 519
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Modes with no listed case, such as 27 or a negative number, fall to the default and get
        // exactly the same padding.
        switch (mode) {

            // Each case reads the same mask and hands the result to applyInsets.
            case 0 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 1 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 2 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 3 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 4 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 5 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 6 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 7 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 8 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 9 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 10 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 11 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 12 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 13 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 14 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 15 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 16 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 17 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 18 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 19 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 20 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 21 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 22 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 23 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 24 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 25 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 26 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            case 28 -> applyInsets(
                    view,
                    insets.getInsets(519)
            );

            // Same padding as every listed case.
            default -> applyInsets(
                    view,
                    insets.getInsets(519)
            );
        }

        // The insets are returned unconsumed, so children receive the same values after the parent
        // has padded itself.
        return insets;
    }

    /**
     * setPadding overwrites every edge. For example, insets of left 0, top 48, right 0 and bottom
     * 24 give padding (0, 48, 0, 24), whatever the view had before.
     */
    private void applyInsets(View view, Insets padding) {
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }
}
