/*
 * Holds one EPG row's title and time views, which HomeAdapter assigns after construction.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.recycler.ContentViewHolder;

public final class EpgViewHolder extends ContentViewHolder {

    public TextView title, time;

    public EpgViewHolder(View itemView) {
        super(itemView);
    }

}
