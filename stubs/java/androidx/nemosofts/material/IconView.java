/*
 * Stand-in for androidx.nemosofts.material.IconView from the app maker's own library (not on Maven Central).
 * Only what the app uses: an icon view; a plain view, constructible from code and from layouts.
 */
package androidx.nemosofts.material;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class IconView extends AppCompatImageView {

    public IconView(Context context) {
        super(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
