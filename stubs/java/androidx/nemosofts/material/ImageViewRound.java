/*
 * Stand-in for androidx.nemosofts.material.ImageViewRound from the app maker's own library (not on Maven Central).
 * Only what the app uses: an image view with rounded corners (drawn here without rounding); a plain view, constructible from code and from layouts.
 */
package androidx.nemosofts.material;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewRound extends AppCompatImageView {

    public ImageViewRound(Context context) {
        super(context);
    }

    public ImageViewRound(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
