/*
 * Binds a season's episodes to rows showing thumbnail, title, watch progress, rating, duration
 * and, when downloadMode is set, a download control. Download progress arrives through
 * syncDownloads, which keeps downloadProgress keyed by episode id. It rebinds only the rows whose
 * progress changed or whose download disappeared. onBindViewHolder reads that map together with
 * StreamDatabaseHelper to choose between the downloading, downloaded and downloadable states. Row
 * clicks, long clicks and the download and cancel buttons go to EpisodeClickListener and
 * EpisodeLongClickListener with a mode number.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import app.dispatch.TaskRunner;
import app.handlers.DispatchListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.handlers.SeriesDownloadHandler;
import com.nexasystems.iptvplayer.R;
import app.text.AppUtils;
import helpers.IndexMessages;
import model.DownloadItem;
import model.EpisodeItem;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List episodes;
    public final String seriesId;
    public final boolean downloadMode;
    public final SeriesDownloadHandler listener;
    public final StreamDatabaseHelper streamHelper;
    /**
     * Last known download percentage per episode id. An entry exists only while a matching
     * "download_episode" item was present in the latest syncDownloads call.
     */
    public final HashMap downloadProgress = new HashMap<>();

    public EpisodeAdapter(Context context, ArrayList episodes, String seriesId, boolean downloadMode, SeriesDownloadHandler listener) {
        this.context = context;
        this.episodes = episodes;
        this.seriesId = seriesId;
        this.downloadMode = downloadMode;
        this.listener = listener;
        this.streamHelper = new StreamDatabaseHelper(context);
    }

    /**
     * Does nothing outside downloadMode, and skips items that are null or not of type
     * "download_episode". An unchanged percentage causes no rebind, so repeated calls with the
     * same values cost nothing. For example, 40 then 40 is skipped, while 40 then 45 stores 45 and
     * refreshes that row.
     */
    public void syncDownloads(ArrayList items) {
        if (!downloadMode) {
            return;
        }
        HashSet activeIds = new HashSet<>();
        for (int i = 0, size = items.size(); i < size; i++) {
            Object item = items.get(i);
            DownloadItem download = (DownloadItem) item;
            if (download == null || !"download_episode".equals(download.type)) {
                continue;
            }
            String episodeId = download.episodeId;
            activeIds.add(episodeId);

            int nextProgress = download.progress;
            Integer currentProgress = (Integer) downloadProgress.get(episodeId);

            if (currentProgress != null && currentProgress == nextProgress) {
                continue;
            }
            downloadProgress.put(episodeId, nextProgress);
            refreshEpisode(episodeId);
        }
        // Removes ids missing from this batch through the iterator, so the map can change while it
        // is walked. It rebinds those rows so they fall back to the downloaded or download state.
        Iterator iterator = downloadProgress.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (!activeIds.contains(entry.getKey())) {
                iterator.remove();
                refreshEpisode((String) entry.getKey());
            }
        }
    }

    /**
     * Scans in order for the first episode with this id and notifies nothing when none matches.
     */
    public void refreshEpisode(String episodeId) {
        int index = -1;
        for (int i = 0, size = episodes.size(); i < size; i++) {
            if (((EpisodeItem) episodes.get(i)).episodeId.equals(episodeId)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = IndexMessages.inflate(parent, R.layout.row_list_episodes, parent, false);
        return new EpisodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        EpisodeViewHolder viewHolder = (EpisodeViewHolder) holder;
        StreamDatabaseHelper db = streamHelper;

        EpisodeItem episode = (EpisodeItem) episodes.get(index);
        String episodeId = episode.episodeId;

        // Load image
        try {
            // The same fallback runnable runs directly when there is no image URL; otherwise it is
            // handed to the Picasso callback.
            TaskRunner fallback = new TaskRunner(14, this, viewHolder);
            String imageUrl = episode.imageUrl;
            if (TextUtils.isEmpty(imageUrl)) {
                fallback.run();
            } else {
                RequestCreator request = Picasso.get().load(imageUrl);
                request.resize(450, 300);
                request.centerCrop();
                request.placeholder(R.drawable.placeholder_horizontal);
                request.error(R.drawable.placeholder_horizontal);
                request.into(viewHolder.image, new DispatchListener(fallback, 17));
            }
        } catch (Exception e) {
        }

        // Title
        TextView tvTitle = viewHolder.titleView;
        tvTitle.setText(episode.episodeTitle);

        // Seek state
        ProgressBar progressBar = viewHolder.progressBar;
        try {
            // Reads the saved playback position for this episode. A positive value both shows the
            // progress bar and becomes its progress.
            long seekPosition = db.getSeekFull("epi_seek", episodeId, episode.episodeTitle);
            if (seekPosition > 0) {
                progressBar.setVisibility(View.VISIBLE);
                int pos = (int) seekPosition;
                // Guards the narrowing from long to int. A value that does not fit throws, and the
                // catch below hides the bar instead of setting a wrapped number.
                if (seekPosition != pos) throw new ArithmeticException();
                progressBar.setProgress(pos);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            progressBar.setVisibility(View.GONE);
        }

        // Rating
        RatingBar ratingBar = viewHolder.ratingBar;
        String ratingRaw = episode.rating;
        float rating = 0.0f;
        if (!TextUtils.isEmpty(ratingRaw)) {
            try {
                double r = Double.parseDouble(ratingRaw);
                // Maps a 1..10 score onto the 1..5 star bar: 10 gives 9*4/9+1 = 5, 5.5 gives 3,
                // and 1 gives 1. Empty or unparsable ratings show 0 stars.
                rating = (float) (((r - 1.0d) * 4.0d / 9.0d) + 1.0d);
            } catch (Exception e) {
                // unparsable rating keeps 0
            }
        }
        ratingBar.setRating(rating);

        // Duration
        TextView tvDuration = viewHolder.durationView;
        try {
            String duration = episode.duration;
            // A null duration is shown as an empty string.
            tvDuration.setText(duration == null ? "" : duration);
        } catch (Exception e) {
            tvDuration.setText("0");
        }

        // Click listeners
        View rowView = viewHolder.rowView;
        rowView.setOnClickListener(new EpisodeClickListener(this, viewHolder, 0));
        rowView.setOnLongClickListener(new EpisodeLongClickListener(this, viewHolder, 0));

        // Download section
        View downloadContainer = viewHolder.downloadContainer;
        TextView tvDownloadStatus = viewHolder.downloadStatus;
        ImageView btnDownload = viewHolder.downloadButton;
        ImageView btnCancel = viewHolder.cancelButton;

        // Outside downloadMode, the download views are hidden and their listeners cleared so a
        // recycled row keeps no old handlers.
        if (!downloadMode) {
            downloadContainer.setVisibility(View.GONE);
            tvDownloadStatus.setText("");
            btnDownload.setOnClickListener(null);
            btnCancel.setVisibility(View.GONE);
            btnCancel.setOnClickListener(null);
        } else {
            downloadContainer.setVisibility(View.VISIBLE);
            // Cleared first; only the downloadable branch below sets a new listener.
            btnDownload.setOnClickListener(null);

            String savePath = AppUtils.ensureExtension(episode.containerExtension);
            // Asks the database whether this episode finished downloading, using the value derived
            // from its container extension.
            boolean isFinished = db.isDownloaded("download_episode", episodeId, savePath);
            Integer currentProgress = (Integer) downloadProgress.get(episodeId);

            Context ctx = this.context;
            // An entry in downloadProgress takes priority over the database check. A row therefore
            // shows the in-progress state even when isDownloaded also reports true.
            if (currentProgress != null) {
                // Clamped to 0..100 before display, so 130 shows as "100%" and -5 as "0%". The
                // "%%" prints a literal percent sign.
                int progress = Math.max(0, Math.min(100, currentProgress.intValue()));
                String text = ctx.getString(R.string.downloading);
                tvDownloadStatus.setText(String.format(Locale.getDefault(), "%s %d%%", text, progress));

                btnDownload.setImageResource(R.drawable.iv_downloading);
                btnDownload.setEnabled(false);
                btnDownload.setAlpha(0.5f);

                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setAlpha(1.0f);
                btnCancel.setEnabled(true);
                // Mode 1 is used for the cancel button, mode 2 for the download button and mode 0
                // for the row itself.
                btnCancel.setOnClickListener(new EpisodeClickListener(this, viewHolder, 1));
            } else if (isFinished) {
                tvDownloadStatus.setText(ctx.getString(R.string.downloaded));
                btnDownload.setImageResource(R.drawable.ic_check);
                btnDownload.setEnabled(false);
                btnDownload.setAlpha(0.5f);
                btnCancel.setVisibility(View.GONE);
                btnCancel.setOnClickListener(null);
            } else {
                tvDownloadStatus.setText(ctx.getString(R.string.download));
                btnDownload.setImageResource(R.drawable.iv_downloading);
                btnDownload.setEnabled(true);
                btnDownload.setAlpha(1.0f);
                btnDownload.setOnClickListener(new EpisodeClickListener(this, viewHolder, 2));
                btnCancel.setVisibility(View.GONE);
                btnCancel.setOnClickListener(null);
            }
        }
    }
}
