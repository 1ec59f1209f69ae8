/*
 * Shows radio channels as square logo tiles. The constructor picks a tile size once from the
 * device type. Each bind sizes the tile, loads the channel icon with Picasso or shows a flat
 * placeholder colour, and attaches a click handler carrying the holder.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;
import java.util.List;

import app.handlers.ClickHandler;
import app.handlers.RadioPlayListener;
import app.recycler.AdapterItem;
import app.recycler.ContentViewHolder;
import device.DeviceUtils;
import helpers.IndexMessages;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import model.CatchUpChannel;

import lantevik.streambox.activity.RadioActivity;

public final class RadioAdapter extends AdapterItem {

    public final List radios;
    public final RadioPlayListener listener;
    public final boolean isLandscape;
    public final int spanCount;

    public RadioAdapter(RadioActivity baseActivity, ArrayList itemList, RadioPlayListener adapterListener) {
        this.radios = itemList;
        this.listener = adapterListener;
        // True when DeviceUtils reports a tablet. It chooses both the span argument (8 or 6) and
        // how images are resized.
        isLandscape = DeviceUtils.isTablet(baseActivity);

        if (isLandscape) {
            spanCount = DeviceUtils.getSpanCount(baseActivity, 8);
        } else {
            spanCount = DeviceUtils.getSpanCount(baseActivity, 6);
        }
    }

    @Override
    public int getItemCount() {
        return radios.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        RadioItemViewHolder itemHolder = (RadioItemViewHolder) holder;

        CatchUpChannel channel = (CatchUpChannel) radios.get(position);

        itemHolder.logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // spanCount is used as the width and height in pixels of both the logo and its container,
        // so every tile is square.
        itemHolder.logo.setLayoutParams(new RelativeLayout.LayoutParams(spanCount,spanCount));
        itemHolder.container.setLayoutParams(new RelativeLayout.LayoutParams(spanCount,spanCount));

        try {
            // A null or empty icon URL skips Picasso and shows the loading colour directly.
            if (channel.icon == null || channel.icon.isEmpty()) {
                itemHolder.logo.setImageResource(R.color.bg_color_load);
            } else {
                RequestCreator request = Picasso.get().load(channel.icon);
                // tablets load at the cell size, other devices at a fixed 300px
                if (isLandscape) {
                    // Tablets decode at exactly the tile size; other devices decode at 300 by 300
                    // and rely on CENTER_CROP in the view to fit the tile.
                    request.resize(spanCount, spanCount);
                } else {
                    request.resize(300, 300);
                }
                request.centerCrop();
                request.noFade();
                // The same colour serves as placeholder and error image, so a failed load looks
                // the same as one still loading.
                request.placeholder(R.color.bg_color_load);
                request.error(R.color.bg_color_load);
                request.into(itemHolder.logo, null);
            }
        } catch (Exception ignored) {
        }

        // Any exception while setting up the image is discarded above, so the click handler is
        // still attached.
        itemHolder.container.setOnClickListener(new ClickHandler(20, this,itemHolder));
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = IndexMessages.inflate(parent, R.layout.row_list_radio, parent, false);
        return new RadioItemViewHolder(listItem);
    }

}
