/*
 * Row holder that finds the header name TextView once, when built from the row view, and exposes
 * it as a field.
 */
package app.cast;

import android.view.View;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import recycler.ContentViewHolder;

public final class CastHeaderHolder extends ContentViewHolder {
    public final TextView headerName;

    public CastHeaderHolder(View view) {
        super(view);
        headerName = view.findViewById(R.id.mr_cast_header_name);
    }
}
