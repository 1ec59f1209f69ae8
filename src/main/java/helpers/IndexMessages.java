package helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a row layout with the context of the list it goes into.
 */
public final class IndexMessages {

    private IndexMessages() {
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        // Uses the parent's context, so the row inflates with the list's theme.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }
}
