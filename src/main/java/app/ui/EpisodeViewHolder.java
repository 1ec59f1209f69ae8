/*
 * Caches the views of one episode row so an adapter can rebind them on reuse without searching the
 * view tree again. Each field is looked up by id from the row view passed in, and a view missing
 * from that layout leaves its field null.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

/**
 * Episode row (row_list_episodes): image, title, watched progress, rating, duration and the
 * download controls.
 */
public final class EpisodeViewHolder extends RecyclerView.ViewHolder {

    public final ImageView image;
    public final TextView titleView;
    public final ProgressBar progressBar;
    public final RatingBar ratingBar;
    public final TextView durationView;
    public final View rowView;
    /**
     * Holds the row's download controls: the status text and the download and cancel icons.
     */
    public final View downloadContainer;
    public final TextView downloadStatus;
    public final ImageView downloadButton;
    public final ImageView cancelButton;

    /**
     * The superclass keeps view as itemView, and every lookup below searches that same inflated
     * row.
     */
    public EpisodeViewHolder(View view) {
        super(view);
        image = view.findViewById(R.id.iv_episode);
        titleView = view.findViewById(R.id.tv_episode_title);
        progressBar = view.findViewById(R.id.pr_episode);
        ratingBar = view.findViewById(R.id.rb_episode);
        durationView = view.findViewById(R.id.tv_episode_duration);
        rowView = view.findViewById(R.id.ll_episode);
        downloadContainer = view.findViewById(R.id.ll_episode_download);
        downloadStatus = view.findViewById(R.id.tv_episode_download);
        downloadButton = view.findViewById(R.id.iv_episode_download);
        cancelButton = view.findViewById(R.id.iv_episode_cancel);
    }
}
