/*
 * Routes clicks on the multi-screen player to MultipleScreenActivity, with the mode chosen at
 * construction. Modes 1 to 4 pick a stream for the screen with that number. Modes 0, 5, 6 and the
 * default branch set the layout.
 */
package app.handlers;

import android.view.View;


import lantevik.streambox.activity.MultipleScreenActivity;

public final class MultipleScreenClickListener implements View.OnClickListener {

    public final int mode;
    public final MultipleScreenActivity activity;

    public MultipleScreenClickListener(
            MultipleScreenActivity activity, int mode) {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Layout modes are not in layout order: 0 gives layout 4, 5 gives 1, 6 gives 2, and any
        // mode outside 0 to 6 gives 3. Screen modes map directly, so mode 3 calls selectStream(3).
        switch (mode) {

            // ── case 0: select layout 4 ───────────────────────────────────────────
            case 0:
                activity.selectLayout(4);
                break;

            // ── case 1: select stream for screen 1 ────────────────────────────────
            case 1:
                activity.selectStream(1);
                break;

            // ── case 2: select stream for screen 2 ────────────────────────────────
            case 2:
                activity.selectStream(2);
                break;

            // ── case 3: select stream for screen 3 ────────────────────────────────
            case 3:
                activity.selectStream(3);
                break;

            // ── case 4: select stream for screen 4 ────────────────────────────────
            case 4:
                activity.selectStream(4);
                break;

            // ── case 5: select layout 1 ───────────────────────────────────────────
            case 5:
                activity.selectLayout(1);
                break;

            // ── case 6: select layout 2 ───────────────────────────────────────────
            case 6:
                activity.selectLayout(2);
                break;

            // ── case 7: select layout 3 ───────────────────────────────────────────
            default:
                activity.selectLayout(3);
                break;
        }
    }
}
