/*
 * Caches the container, photo and name views of a cast row, looked up once by id when the holder
 * is created.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

/**
 * Cast member: photo and name.
 */
public final class CastViewHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final ImageView photo;
    public final TextView nameView;

    public CastViewHolder(View view) {
        super(view);
        // The click listener is set on this container, and the photo is loaded through Picasso.
        container = view.findViewById(R.id.ll_cast);
        photo = view.findViewById(R.id.iv_cast);
        nameView = view.findViewById(R.id.tv_cast_name);
    }
}
