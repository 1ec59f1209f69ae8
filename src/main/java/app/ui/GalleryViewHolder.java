/*
 * Caches the two views of one gallery tile, its frame container and its image. Both are looked up
 * by id once, when the holder is created, so rebinding skips the view-tree search.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

/**
 * Gallery image tile.
 */
public final class GalleryViewHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final ImageView image;

    public GalleryViewHolder(View view) {
        super(view);
        container = view.findViewById(R.id.fl_gallery);
        image = view.findViewById(R.id.iv_gallery);
    }
}
