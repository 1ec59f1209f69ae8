/*
 * Holder for one single-stream row. It looks up the name and URL text views, the rounded
 * background image and the list layout once. RowClickListener mode 0 casts its holder to this
 * type.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.nemosofts.material.ImageViewRound;

import com.nexasystems.iptvplayer.R;

public final class SingleStreamHolder extends RecyclerView.ViewHolder {

    public final LinearLayout listLayout;
    public final ImageViewRound colorBg;
    public final TextView nameView;
    public final TextView urlView;

    public SingleStreamHolder(View view) {
        super(view);
        nameView = view.findViewById(R.id.tv_any_name);
        urlView = view.findViewById(R.id.tv_video_url);
        colorBg = view.findViewById(R.id.iv_color_bg);
        listLayout = view.findViewById(R.id.ll_single_list);
    }
}
