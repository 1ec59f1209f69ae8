package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row holder whose views are assigned by the caller after construction.
 */
public final class RelativeHolder extends k5.c1_2 {

    public RelativeLayout layout;
    public ImageView iconView;
    public TextView titleView;

    public RelativeHolder(View itemView) {
        super(itemView);
    }
}
