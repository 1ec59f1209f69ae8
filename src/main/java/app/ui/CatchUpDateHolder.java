/*
 * Holds the container and date text of a catch-up date row, which ContentAdapter fills in mode 5.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.recycler.ContentViewHolder;

import com.nexasystems.iptvplayer.R;

/**
 * Catch-up date row.
 */
public final class CatchUpDateHolder extends ContentViewHolder {

    public final View container;
    public final TextView dateView;

    public CatchUpDateHolder(View view) {
        super(view);
        container = view.findViewById(R.id.rl_date);
        dateView = view.findViewById(R.id.tv_date);
    }
}
