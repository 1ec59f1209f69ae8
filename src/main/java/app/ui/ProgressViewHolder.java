/*
 * Wraps a row whose only content is a progress bar. The bar is found once by id, so rebinding the
 * row needs no further lookup.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.recycler.ContentViewHolder;

import com.nexasystems.iptvplayer.R;

/**
 * Row showing a progress bar (layout_progressbar).
 */
public final class ProgressViewHolder extends ContentViewHolder {

    public final ProgressBar progressBar;

    public ProgressViewHolder(View view) {
        super(view);
        progressBar = view.findViewById(R.id.progressBar);
    }
}
