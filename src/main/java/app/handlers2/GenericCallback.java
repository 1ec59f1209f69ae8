/*
 * Window-insets listener that pads the view by the insets of type mask 519 and returns the same
 * insets object. Every mode, including the default, runs the same three steps, so mode only tells
 * apart the screens that use it.
 */
package app.handlers2;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;


/**
 * Window-insets listener of the theme screens; mode selects the screen (0 OneUI, 1 PlayBox,
 * 2 Ramadan, 3 Sports, 4 VUI, other VibeUI).
 */
public final class GenericCallback implements OnApplyWindowInsetsListener {
    public final int mode;

    public GenericCallback(int mode) {
        this.mode = mode;
    }

    /**
     * The object argument is ignored; only mode is kept.
     */
    public GenericCallback(Object object, int mode) {
        this.mode = mode;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View c, WindowInsetsCompat insetsCompat) {
        switch (mode) {
            case 0:
                // getInsets with this mask yields one Insets value whose four sides become the
                // padding.
                Insets insets = insetsCompat.getInsets(519);
                // setPadding replaces all four padding values, so any padding set on the view
                // before is overwritten each time insets are applied.
                c.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                // The insets are returned exactly as received, without being consumed here.
                return insetsCompat;
            case 1:
                Insets insets1 = insetsCompat.getInsets(519);
                c.setPadding(insets1.left, insets1.top, insets1.right, insets1.bottom);
                return insetsCompat;
            case 2:
                Insets insets2 = insetsCompat.getInsets(519);
                c.setPadding(insets2.left, insets2.top, insets2.right, insets2.bottom);
                return insetsCompat;
            case 3:
                Insets insets3 = insetsCompat.getInsets(519);
                c.setPadding(insets3.left, insets3.top, insets3.right, insets3.bottom);
                return insetsCompat;
            case 4:
                Insets insets4 = insetsCompat.getInsets(519);
                c.setPadding(insets4.left, insets4.top, insets4.right, insets4.bottom);
                return insetsCompat;
            default:
                Insets insets5 = insetsCompat.getInsets(519);
                c.setPadding(insets5.left, insets5.top, insets5.right, insets5.bottom);
                return insetsCompat;
        }
    }
}
