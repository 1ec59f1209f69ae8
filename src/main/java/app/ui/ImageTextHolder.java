/*
 * Row holder with a rounded image, a container and two text views. The constructor assigns none of
 * them, so they stay null until other code sets them.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.nemosofts.material.ImageViewRound;

public final class ImageTextHolder extends RecyclerView.ViewHolder {

    public ImageViewRound image;
    public LinearLayout container;
    public TextView titleView;
    public TextView subtitleView;

    public ImageTextHolder(View itemView) {
        super(itemView);
    }
}
