/*
 * Serves two different lists, chosen by the constructor: mode 0 shows CatchUpChannel cards in
 * LiveCardHolder, and mode 1 shows LanguageItem entries as radio buttons in RadioViewHolder. Every
 * adapter callback switches on mode, and the fields change meaning with it. selectedId is the card
 * size in mode 0 and the checked language id in mode 1. listener holds an ItemSelectionCallback in
 * mode 0 and the device's TV flag as a Boolean in mode 1. Clicks in both modes go to ClickHandler
 * with a number specific to the mode.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;
import java.util.List;

import androidx.nemosofts.material.ImageViewRound;
import app.handlers.ClickHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import helpers.IndexMessages;
import model.CatchUpChannel;
import model.LanguageItem;
import device.DeviceUtils;

public final class LiveRadioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int mode;

    public final List items;
    public final Object listener;
    public int selectedId;

    public LiveRadioAdapter(Context context, List items, ItemSelectionCallback listener) {
        this.mode = 0;
        this.items = items;
        this.listener = listener;

        boolean isTv = DeviceUtils.isTv(context);
        // The value from DeviceUtils.getDefaultId, with argument 8 on TV and 7 otherwise, becomes
        // the poster size passed to each LiveCardHolder.
        this.selectedId = DeviceUtils.getDefaultId(context, isTv ? 8 : 7);

        // Stable ids are enabled only in this mode, and getItemId returns the position for it.
        setHasStableIds(true);
    }

    public LiveRadioAdapter(Context context, ArrayList items, int selectedId) {
        this.mode = 1;
        this.items = items;
        this.selectedId = selectedId;
        // In this mode listener stores the Boolean TV flag, which onBindViewHolder reads back.
        this.listener = DeviceUtils.isTv(context);
    }

    @Override
    public int getItemCount() {
        switch (this.mode) {
            case 0: {
                return items.size();
            }
            default: {
                return ((ArrayList) items).size();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        switch (this.mode) {
            case 0: {
                return position;
            }
            default: {
                // Mode 1 uses the base implementation, which returns RecyclerView.NO_ID.
                return super.getItemId(position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.mode) {
            case 0: {
                View view = IndexMessages.inflate(parent, R.layout.row_list_live, parent, false);
                return new LiveCardHolder(view, this.selectedId);
            }
            default: {
                View view = IndexMessages.inflate(parent, R.layout.row_radio_button, parent, false);
                return new RadioViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case 0: {
                LiveCardHolder liveHolder = (LiveCardHolder) holder;
                CatchUpChannel item = (CatchUpChannel) items.get(position);

                TextView titleView = liveHolder.titleView;
                // An empty channel name hides the title view instead of showing blank text.
                if (item.name.isEmpty()) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setText(item.name);
                }

                liveHolder.starLayout.setVisibility(View.GONE);
                ImageViewRound poster = liveHolder.poster;

                try {
                    String imageUrl = item.icon;
                    // A missing icon URL shows the live placeholder directly. Otherwise Picasso
                    // loads a 300x300 RGB_565 image, centered inside and without fade, and uses
                    // the same placeholder while loading and on error.
                    if (imageUrl == null || imageUrl.isEmpty()) {
                        poster.setImageResource(R.drawable.placeholder_live);
                    } else {
                        RequestCreator request = Picasso.get().load(imageUrl);
                        request.resize(300, 300);
                        request.centerInside();
                        Bitmap.Config config = Bitmap.Config.RGB_565;
                        request.config(config);
                        request.noFade();
                        request.placeholder(R.drawable.placeholder_live);
                        request.error(R.drawable.placeholder_live);
                        request.into(poster, null);
                    }
                } catch (Exception e) {
                    poster.setImageResource(R.drawable.placeholder_live);
                }

                liveHolder.cardView.setOnClickListener(new ClickHandler(9, this, liveHolder));
                break;
            }
            default: {
                RadioViewHolder radioHolder = (RadioViewHolder) holder;
                LanguageItem item = (LanguageItem) ((ArrayList) items).get(position);

                radioHolder.radioButton.setText(item.name);
                // A button is checked when its language id equals selectedId. On TV that checked
                // button also requests focus, so focus lands on the current choice.
                boolean isChecked = this.selectedId == item.id;
                RadioButton radioButton = radioHolder.radioButton;
                radioButton.setChecked(isChecked);

                if (Boolean.TRUE.equals((Boolean) listener) && this.selectedId == item.id) {
                    radioButton.requestFocus();
                }

                radioButton.setOnClickListener(new ClickHandler(21, this, radioHolder));
                break;
            }
        }
    }
}
