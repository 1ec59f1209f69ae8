/*
 * Caches the views of one row_movie_card poster card, used by SearchResultAdapter in series mode:
 * the clickable card, poster, title, star group and rating text. All are looked up once by id when
 * the holder is created.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

/**
 * Poster card (row_movie_card): poster, title and rating.
 */
public final class SearchSelectHolder extends RecyclerView.ViewHolder {

    public final View cardView;
    public final ImageView poster;
    public final TextView titleView;
    public final View starLayout;
    public final TextView ratingView;

    public SearchSelectHolder(View view) {
        super(view);
        cardView = view.findViewById(R.id.fd_movie_card);
        poster = view.findViewById(R.id.iv_movie);
        titleView = view.findViewById(R.id.tv_movie_title);
        starLayout = view.findViewById(R.id.ll_card_star);
        ratingView = view.findViewById(R.id.tv_movie_rating);
    }
}
