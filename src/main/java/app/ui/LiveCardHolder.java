/*
 * Holder for a square live-channel card. It looks up the card, poster, title and star row, then
 * sizes both the card and the poster to posterSize by posterSize pixels with center-crop scaling.
 */
package app.ui;

import app.recycler.ContentViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.nemosofts.material.ImageViewRound;

import com.nexasystems.iptvplayer.R;

public final class LiveCardHolder extends ContentViewHolder {

    public final View cardView;
    public final ImageViewRound poster;
    public final TextView titleView;
    public final LinearLayout starLayout;

    public LiveCardHolder(View view, int posterSize) {
        super(view);
        cardView = view.findViewById(R.id.fd_movie_card);
        poster = view.findViewById(R.id.iv_movie);
        titleView = view.findViewById(R.id.tv_movie_title);
        starLayout = view.findViewById(R.id.ll_card_star);

        // One params object is shared by poster and card, so both always get the same dimensions.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(posterSize, posterSize);
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        poster.setLayoutParams(params);
        cardView.setLayoutParams(params);
    }
}
