/*
 * Row holder with a RelativeLayout, an icon and a title. The constructor assigns none of them, so
 * they stay null until set.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class RelativeHolder extends RecyclerView.ViewHolder {

    public RelativeLayout layout;
    public ImageView iconView;
    public TextView titleView;

    public RelativeHolder(View itemView) {
        super(itemView);
    }
}
