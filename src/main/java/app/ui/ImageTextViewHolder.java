/*
 * Holds a label and an icon view. The constructor assigns neither, so whoever creates it must set
 * both before use.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.recycler.ContentViewHolder;

public final class ImageTextViewHolder extends ContentViewHolder {

    public TextView label;
    public ImageView icon;

    public ImageTextViewHolder(View itemView) {
        super(itemView);
    }

}
