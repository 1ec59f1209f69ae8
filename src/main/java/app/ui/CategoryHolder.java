/*
 * Holds the views of one category row: a title and indicator for TV and a second pair for mobile.
 * All four are looked up once from the inflated row, so CategoryAdapter2 can switch on whichever
 * pair matches the device.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

public final class CategoryHolder extends RecyclerView.ViewHolder {

    public final TextView tvTitle;
    public final TextView mobTitle;
    public final View tvIndicator;
    public final View mobIndicator;

    public CategoryHolder(View view) {
        super(view);
        mobTitle = view.findViewById(R.id.tv_cat_mob);
        mobIndicator = view.findViewById(R.id.vw_cat_mob);
        tvTitle = view.findViewById(R.id.tv_cat_tv);
        tvIndicator = view.findViewById(R.id.vw_cat_tv);
    }
}
