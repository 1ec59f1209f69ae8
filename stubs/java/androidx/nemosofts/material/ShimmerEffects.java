/*
 * Stand-in for androidx.nemosofts.material.ShimmerEffects from the app maker's own library (not on Maven Central).
 * Only what the app uses: a shimmer placeholder container (shown here without animation); a plain view, constructible from code and from layouts.
 */
package androidx.nemosofts.material;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

public class ShimmerEffects extends FrameLayout {

    public ShimmerEffects(Context context) {
        super(context);
    }

    public ShimmerEffects(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
