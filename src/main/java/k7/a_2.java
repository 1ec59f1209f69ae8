/*
 * Wraps a context with the theme overlay named by the materialThemeOverlay attribute. When no
 * overlay is set, or the context is already a d_2 whose a equals the overlay id, the context is
 * returned unchanged. Otherwise it creates a d_2 for the overlay and applies, in order, the style
 * resources named by the caller's attribute array. It then applies android:theme, falling back to
 * the app theme attribute when that is unset.
 */
package k7;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.nexasystems.iptvplayer.R;

import m.d_2;

public abstract class a_2 {
    /**
     * Index 0 is android:theme and index 1 is the app theme attribute; the reads below depend on
     * this order.
     */
    public static final int[] a;
    static {
        a = new int[]{android.R.attr.theme, R.attr.theme};
    }
    public static final int[] b;
    static {
        b = new int[]{R.attr.materialThemeOverlay};
    }
    /**
     * Returns either the given context or a new d_2. attributeSet may be empty, in which case only
     * the theme attributes are applied.
     */
    public static Context a(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int[] attributeSet) {
        int overlayId = 0;
        TypedArray ta = context.obtainStyledAttributes(attrs, a_2.b, defStyleAttr, defStyleRes);
        // 0 means no overlay is set; resolution uses attrs first, then defStyleAttr and
        // defStyleRes.
        overlayId = ta.getResourceId(0, 0);
        ta.recycle();
        boolean wrapped = context instanceof d_2 && ((d_2) context).a == overlayId;
        d_2 wrapper;
        if (overlayId != 0 && !wrapped) {
            wrapper = new d_2(context, overlayId);
        } else {
            // No overlay is set, or the context already carries the same overlay
            return context;
        }
        // Unset attributes keep 0: for two attributes where only the second is set, attrIds is [0,
        // id] and only id is applied.
        int[] attrIds = new int[attributeSet.length];
        if (attributeSet.length > 0) {
            ta = context.obtainStyledAttributes(attrs, attributeSet, defStyleAttr, defStyleRes);
            for (int i = 0; i < attributeSet.length; i++) {
                attrIds[i] = ta.getResourceId(i, 0);
            }
            ta.recycle();
        }
        // Each style is applied with force true, so later styles override earlier ones, and the
        // theme applied after this loop overrides them all.
        for (int attrId : attrIds) {
            if (attrId != 0) {
                wrapper.getTheme().applyStyle(attrId, true);
            }
        }
        // The theme pair is read without defStyleAttr or defStyleRes.
        ta = context.obtainStyledAttributes(attrs, a_2.a);
        int theme = ta.getResourceId(0, 0);
        int fallbackTheme = ta.getResourceId(1, 0);
        ta.recycle();
        // For example, android:theme 0 with the app attribute set means the app attribute's theme
        // is applied.
        if (theme == 0) {
            theme = fallbackTheme;
        }
        if (theme != 0) {
            wrapper.getTheme().applyStyle(theme, true);
        }
        return wrapper;
    }
}
