package app.ui;

import android.view.View;

/**
 * Long press on an episode row: plays it like a click and consumes the press.
 */
public final class EpisodeLongClickListener implements View.OnLongClickListener {

    public final EpisodeAdapter adapter;
    public final EpisodeViewHolder holder;
    public final int mode;

    public EpisodeLongClickListener(EpisodeAdapter adapter, EpisodeViewHolder holder, int mode) {
        this.adapter = adapter;
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public boolean onLongClick(View view) {
        // The mode logic is reused through a throwaway click listener. Returning true consumes the
        // press, so no click follows.
        new EpisodeClickListener(adapter, holder, mode).onClick(view);
        return true;
    }
}
