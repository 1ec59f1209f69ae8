/*
 * Lists downloaded items, each with a name and a cover image in one row layout. The cover is
 * loaded either from the network or from a local file, depending on its prefix, and falls back to
 * a placeholder drawable. Each bind attaches a ClickHandler that carries the adapter and the row.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.handlers.ClickHandler;
import app.handlers.DispatchListener;
import helpers.IndexMessages;
import model.DownloadItem;

/**
 * The downloaded videos: cover and name; a row click plays the file (ClickHandler 13).
 */
public final class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List items;
    /**
     * Stored for the click handling; the adapter itself never calls it.
     */
    public final DispatchListener listener;

    public DownloadAdapter(Context context, ArrayList items, DispatchListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = IndexMessages.inflate(parent, R.layout.row_download, parent, false);
        return new DownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row uses DownloadViewHolder, because onCreateViewHolder builds only that holder
        // class.
        DownloadViewHolder row = (DownloadViewHolder) holder;
        DownloadItem item = (DownloadItem) items.get(position);
        row.nameView.setText(item.name);
        // The cover is the JPEG saved next to the video, or a remote URL for older rows.
        String cover = item.streamIcon;
        // A null or empty cover shows the placeholder without any Picasso request.
        if (cover == null || cover.isEmpty()) {
            row.image.setImageResource(R.drawable.placeholder_horizontal);
        } else {
            try {
                // The "http" prefix also covers "https" addresses; anything else is taken as a
                // local file path.
                if (cover.startsWith("http")) {
                    Picasso.get().load(cover).placeholder(R.drawable.placeholder_horizontal)
                            .error(R.drawable.placeholder_horizontal).into(row.image);
                } else {
                    // A path to a missing file fails inside Picasso and shows the error
                    // placeholder.
                    Picasso.get().load(new File(cover)).placeholder(R.drawable.placeholder_horizontal)
                            .error(R.drawable.placeholder_horizontal).into(row.image);
                }
            } catch (Exception e) {
                // Any exception raised while the request is being built also ends on the
                // placeholder.
                row.image.setImageResource(R.drawable.placeholder_horizontal);
            }
        }
        // The listener is set on every bind, so a recycled row always acts for its current item.
        row.container.setOnClickListener(new ClickHandler(13, this, row));
    }
}
