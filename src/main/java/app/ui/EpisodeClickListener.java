package app.ui;

import android.view.View;

import java.util.Iterator;

import lantevik.streambox.activity.DetailsSeriesActivity;
import lantevik.streambox.activity.DownloadService;
import model.DownloadItem;
import model.EpisodeItem;

/**
 * Episode row clicks: mode 0 plays the episode (through the interstitial), 1 cancels its queued
 * download, 2 starts its download.
 */
public final class EpisodeClickListener implements View.OnClickListener {

    public final EpisodeAdapter adapter;
    public final EpisodeViewHolder holder;
    public final int mode;

    public EpisodeClickListener(EpisodeAdapter adapter, EpisodeViewHolder holder, int mode) {
        this.adapter = adapter;
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // The position is read at click time, so a row that moved since binding acts on its
        // current episode.
        int position = holder.getBindingAdapterPosition();
        // A row that is no longer bound, or a list that shrank, ignores the click.
        if (position < 0 || position >= adapter.episodes.size()) {
            return;
        }
        EpisodeItem episode = (EpisodeItem) adapter.episodes.get(position);
        switch (mode) {
            case 0: {
                DetailsSeriesActivity activity = adapter.listener.activity;
                activity.adHelper.showInterstitial(position);
                break;
            }
            case 1: {
                // The episode leaves the download queue; its row falls back to its
                // downloaded/download state on the next progress sync.
                synchronized (DownloadService.downloadList) {
                    Iterator iterator = DownloadService.downloadList.iterator();
                    while (iterator.hasNext()) {
                        DownloadItem item = (DownloadItem) iterator.next();
                        // Every queued episode entry with this id is dropped, not only the first.
                        // Other types sharing the id stay.
                        if (item != null && "download_episode".equals(item.type) && episode.episodeId.equals(item.streamId)) {
                            iterator.remove();
                        }
                    }
                }
                adapter.downloadProgress.remove(episode.episodeId);
                adapter.notifyItemChanged(position);
                break;
            }
            // Any mode other than 0 or 1 starts the download.
            default:
                adapter.listener.downloadEpisode(episode);
                break;
        }
    }
}
