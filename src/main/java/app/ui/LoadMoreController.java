package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import app.handlers.ActionClickListener;
import helpers.IndexMessages;

/**
 * The "load more" footer of the paged poster grids: an adapter with one row while more items can
 * be loaded and none otherwise. While a page is loading the button is disabled and shows a
 * progress bar; ActionClickListener 16 ignores clicks then.
 */
public final class LoadMoreController extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Activity activity;
    public final View.OnClickListener listener;
    public boolean visible;
    public boolean disabled;
    public int loaded;
    public int total;

    public LoadMoreController(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Shows or hides the footer for loaded of total items; loading disables the button.
     */
    public void update(int loaded, int total, boolean show, boolean loading) {
        this.loaded = loaded;
        this.total = total;
        this.disabled = loading;
        // Visibility is flipped before the notification, so getItemCount already reports the new
        // count of 0 or 1 when RecyclerView asks.
        if (show != visible) {
            visible = show;
            if (show) {
                notifyItemInserted(0);
            } else {
                notifyItemRemoved(0);
            }
        } else if (show) {
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        return visible ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A type of its own, so the grid can give the footer the full row.
        return R.layout.row_load_more;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = IndexMessages.inflate(parent, R.layout.row_load_more, parent, false);
        return new FooterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterHolder footer = (FooterHolder) holder;
        // For example, loaded 40 and total 120 format load_more_count with 40 and 120.
        footer.label.setText(activity.getString(R.string.load_more_count, loaded, total));
        footer.progress.setVisibility(disabled ? View.VISIBLE : View.GONE);
        // Disabling, half alpha and the progress bar all follow disabled, which update sets from
        // loading.
        footer.button.setEnabled(!disabled);
        footer.button.setAlpha(disabled ? 0.5f : 1.0f);
        // The listener is replaced on each bind and reads this controller's state when clicked.
        footer.button.setOnClickListener(new ActionClickListener(this, 16));
    }

    /**
     * The footer row: the button, its label and a progress bar.
     */
    public static final class FooterHolder extends RecyclerView.ViewHolder {

        public final View button;
        public final TextView label;
        public final ProgressBar progress;

        public FooterHolder(View view) {
            super(view);
            button = view.findViewById(R.id.ll_load_more);
            label = view.findViewById(R.id.tv_load_more);
            progress = view.findViewById(R.id.pb_load_more);
        }
    }
}
