/*
 * Binds one list of movies or series into poster cards. The public constructor chosen fixes
 * seriesMode, and that flag then picks the holder class, the item cast and the click handler for
 * every row. Each bind pulls a title, image and rating from the item, and bindCard then fills
 * either card type by the same rules.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import app.handlers.ClickHandler;
import device.DeviceUtils;
import helpers.IndexMessages;
import model.FavouriteItem;
import model.MovieStream;

/**
 * Poster grid of movies (built with an ItemSelectListener) or of series (built with an
 * ItemLongClickListener). A card click goes through ClickHandler 17 (movie) or 24 (series).
 */
public final class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * Every cast in onCreateViewHolder and onBindViewHolder relies on this matching the element
     * type of items. A series list bound with seriesMode false fails with ClassCastException.
     */
    public final boolean seriesMode;
    public final List items;
    /**
     * Declared as Object so one field can hold either listener interface. No method in this class
     * calls it directly.
     */
    public final Object listener;
    public final boolean showTitle;

    public SearchResultAdapter(Context context, List movies, ItemSelectListener listener) {
        this(context, movies, listener, false);
    }

    public SearchResultAdapter(Context context, List series, ItemLongClickListener listener) {
        this(context, series, listener, true);
    }

    private SearchResultAdapter(Context context, List items, Object listener, boolean seriesMode) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.seriesMode = seriesMode;
        // The card title can be turned off in the UI settings (ui_card_title, on by default).
        this.showTitle = context.getSharedPreferences("com.nexasystems.iptvplayer_sp_lantevik", Context.MODE_PRIVATE)
                .getBoolean("ui_card_title", true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = IndexMessages.inflate(parent, R.layout.row_movie_card, parent, false);
        // One layout serves both modes and only the holder class differs. onBindViewHolder casts
        // to the class chosen here, which holds because seriesMode is final.
        return seriesMode ? new SearchSelectHolder(view) : new SearchResultHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String title;
        String image;
        String rating;
        // The two model types name the poster field differently: series use cover and movies use
        // icon.
        if (seriesMode) {
            FavouriteItem series = (FavouriteItem) items.get(position);
            title = series.name;
            image = series.cover;
            rating = series.rating;
        } else {
            MovieStream movie = (MovieStream) items.get(position);
            title = movie.name;
            image = movie.icon;
            rating = movie.rating;
        }
        View card;
        if (seriesMode) {
            SearchSelectHolder cardHolder = (SearchSelectHolder) holder;
            bindCard(cardHolder.poster, cardHolder.titleView, cardHolder.starLayout, cardHolder.ratingView, title, image, rating);
            card = cardHolder.cardView;
            // A new ClickHandler is attached on each bind, replacing the listener left by the
            // holder's previous item.
            card.setOnClickListener(new ClickHandler(24, this, cardHolder));
        } else {
            SearchResultHolder cardHolder = (SearchResultHolder) holder;
            bindCard(cardHolder.poster, cardHolder.titleView, cardHolder.starLayout, cardHolder.ratingView, title, image, rating);
            card = cardHolder.cardView;
            card.setOnClickListener(new ClickHandler(17, this, cardHolder));
        }
    }

    /**
     * Shared by both modes, so series and movie cards hide the title, star and poster by the same
     * rules.
     */
    private void bindCard(android.widget.ImageView poster, android.widget.TextView titleView, View starLayout,
                          android.widget.TextView ratingView, String title, String image, String rating) {
        titleView.setText(title);
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        // A rating of "0" or none hides the star.
        if (rating == null || rating.isEmpty() || rating.equals("0")) {
            starLayout.setVisibility(View.GONE);
        } else {
            starLayout.setVisibility(View.VISIBLE);
            ratingView.setText(rating);
        }
        // A null or empty URL shows the placeholder at once and returns before Picasso is asked to
        // load it.
        if (image == null || image.isEmpty()) {
            poster.setImageResource(R.drawable.placeholder_vertical);
            return;
        }
        try {
            // The image is resized to 300 by 450 pixels and center-cropped to that 2:3 shape. The
            // same drawable stands in while loading and after a failed load.
            Picasso.get().load(image).resize(300, 450).centerCrop()
                    .placeholder(R.drawable.placeholder_vertical).error(R.drawable.placeholder_vertical).into(poster);
        } catch (Exception e) {
            poster.setImageResource(R.drawable.placeholder_vertical);
        }
    }
}
