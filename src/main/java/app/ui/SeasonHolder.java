/*
 * Holder for one season row. It looks up the season name text and its enclosing RelativeLayout
 * once, when the row view is created.
 */
package app.ui;

import app.recycler.ContentViewHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

public final class SeasonHolder extends ContentViewHolder {

    public final TextView nameView;
    public final RelativeLayout seasonLayout;

    public SeasonHolder(View view) {
        super(view);
        nameView = view.findViewById(R.id.tv_season_name);
        seasonLayout = view.findViewById(R.id.rl_season);
    }
}
