/*
 * Holds the views of one catch-up category row, looking up the name text, icon and container once
 * when the row is created so that each bind can reuse them.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import app.recycler.ContentViewHolder;

public final class CatchUpCategoryViewHolder extends ContentViewHolder {

    public final TextView name;
    public final ImageView catchUpIcon;
    public final RelativeLayout container;

    public CatchUpCategoryViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.tv_cat);
        catchUpIcon = itemView.findViewById(R.id.iv_catch_up);
        container = itemView.findViewById(R.id.rl_cat);
    }

}
