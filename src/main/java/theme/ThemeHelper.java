package theme;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/** Theme attribute look-ups. */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    /**
     * The colour the current theme gives {@code attr}, or the colour resource {@code fallbackRes}
     * when the theme does not define it.
     */
    public static int resolveColor(Context context, int attr, int fallbackRes) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            // The attribute references a colour resource, so it is resolved through the resources.
            if (value.resourceId != 0) {
                return ContextCompat.getColor(context, value.resourceId);
            }
            // An inline colour literal, already held as ARGB in data.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
        }
        // Also taken when attr resolves to something other than a colour, such as a dimension or a
        // string.
        return ContextCompat.getColor(context, fallbackRes);
    }
}
