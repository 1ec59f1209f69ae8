package app.handlers;

import android.view.View;

import j0.c_2;
import q0.b2_2;
import q0.x_2;

// Applies the insets selected by type mask 519 as the view's padding.
public final class InsetsPaddingListener implements x_2 {

    /**
     * Every index takes the same path, so the value never changes the result.
     */
    private final int index;

    public InsetsPaddingListener(int index) { this.index = index; }

    /**
     * Whatever the index, the view is padded on all four sides from mask 519 and the insets are
     * returned unchanged, so other listeners still receive them.
     */
    @Override
    public b2_2 c(View v, b2_2 insets) {
        // All cases from 0 to 28 and the default do the same work; changing one case changes the
        // padding only for views built with that index.
        switch (index) {
            case 0 -> {
                c_2 bars = insets.a.h(519);
                // The padding is set straight from the inset sides, so any padding the view had in
                // its layout is overwritten rather than added to.
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                // Returning the insets unchanged, rather than consumed, leaves them available to
                // child views too.
                return insets;
            }
            case 1 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 2 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 3 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 4 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 5 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 6 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 7 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 8 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 9 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 10 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 11 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 12 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 13 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 14 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 15 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 16 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 17 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 18 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 19 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 20 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 21 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 22 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 23 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 24 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 25 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 26 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 27 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            case 28 -> {
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
            default -> {
                // Indexes outside 0 to 28, negatives included, come here and behave the same as
                // the listed cases.
                c_2 bars = insets.a.h(519);
                v.setPadding(bars.a, bars.b, bars.c, bars.d);
                return insets;
            }
        }
    }
}
