/*
 * Holds the views of one downloaded-video row: the container, cover image and name text. Each is
 * found once by id when the holder is created, so rebinding only changes their contents.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

/**
 * Downloaded video row: cover and name.
 */
public final class DownloadViewHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final ImageView image;
    public final TextView nameView;

    public DownloadViewHolder(View view) {
        super(view);
        container = view.findViewById(R.id.ll_download);
        image = view.findViewById(R.id.iv_download_cover);
        nameView = view.findViewById(R.id.tv_download_name);
    }
}
