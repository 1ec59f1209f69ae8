/*
 * Builds tiles for one of five lists, all in a single RecyclerView adapter, and the list is fixed
 * by the mode given to the constructor. onCreateViewHolder picks the row layout and holder class
 * from the mode alone, and onBindViewHolder then casts both the holder and the list item to the
 * types of that same mode. Every row gets a fresh ClickHandler that carries a mode-specific code
 * and the adapter itself. Images go through load, which falls back to a placeholder drawable.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import app.handlers.ClickHandler;
import helpers.IndexMessages;
import model.CastMember;
import model.ImageItem;
import model.OpenVpnProfile;
import model.ProviderLoader;
import model.SettingItem;

/**
 * Tiles of several screens, chosen by mode: 0 option tiles (SettingItem; clear-data screen,
 * ClickHandler 12), 1 cast members (ClickHandler 18), 2 saved VPN profiles (OpenVpnProfile, shown
 * by user name; ClickHandler 19), 3 player/login options (ProviderLoader;
 * ClickHandler 23), 4 gallery images (ImageItem; ClickHandler 26).
 */
public final class CastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The item's relative path is appended with no separator added, so a profilePath of "/abc.jpg"
     * gives this base followed by "/abc.jpg".
     */
    public static final String TMDB_IMAGE_URL = "https://image.tmdb.org/t/p/w185";
    public static final String TMDB_GALLERY_URL = "https://image.tmdb.org/t/p/w500";

    /**
     * Elements must be of the type that the mode expects, because a mismatch fails with a
     * ClassCastException when the row is bound.
     */
    public final List items;
    /**
     * Not read by the adapter itself; it can be reached through the adapter that each ClickHandler
     * receives.
     */
    public final Object listener;
    /**
     * Any value other than 0 to 3 takes the default branch of both switches, so it is treated as
     * the gallery.
     */
    public final int mode;

    public CastAdapter(List items, Object listener, int mode) {
        this.items = items;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row of one adapter has the same holder class; modes 0 and
        // 2 even share the setting layout and holder.
        switch (mode) {
            case 0:
                return new SettingViewHolder(IndexMessages.inflate(parent, R.layout.row_setting, parent, false));
            case 1:
                return new CastViewHolder(IndexMessages.inflate(parent, R.layout.row_cast, parent, false));
            case 2:
                return new SettingViewHolder(IndexMessages.inflate(parent, R.layout.row_setting, parent, false));
            case 3:
                return new PlayerOptionHolder(IndexMessages.inflate(parent, R.layout.row_setting, parent, false));
            default:
                return new GalleryViewHolder(IndexMessages.inflate(parent, R.layout.row_gallery, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast here relies on onCreateViewHolder having built the matching holder class for
        // the same mode.
        switch (mode) {
            case 0: {
                SettingViewHolder tile = (SettingViewHolder) holder;
                SettingItem item = (SettingItem) items.get(position);
                tile.titleView.setText(item.title);
                tile.icon.setImageResource(item.icon);
                // The listener is set again on every bind, so a recycled holder never keeps the
                // handler of the row it showed before.
                tile.container.setOnClickListener(new ClickHandler(12, this, tile));
                break;
            }
            case 1: {
                CastViewHolder row = (CastViewHolder) holder;
                CastMember member = (CastMember) items.get(position);
                row.nameView.setText(member.name);
                // A null or empty path becomes a null URL, and load then shows the profile
                // placeholder without making any request.
                load(row.photo, member.profilePath == null || member.profilePath.isEmpty() ? null : TMDB_IMAGE_URL + member.profilePath, R.drawable.ic_profile);
                row.container.setOnClickListener(new ClickHandler(18, this, row));
                break;
            }
            case 2: {
                SettingViewHolder tile = (SettingViewHolder) holder;
                OpenVpnProfile profile = (OpenVpnProfile) items.get(position);
                // A missing or empty user name falls back to the generic VPN string resource.
                tile.titleView.setText(profile.username == null || profile.username.isEmpty()
                        ? tile.itemView.getContext().getString(R.string.vpn) : profile.username);
                tile.icon.setImageResource(R.drawable.ic_vpn);
                // Unlike the other modes, this one hands the profile item itself to the handler
                // rather than the holder.
                tile.container.setOnClickListener(new ClickHandler(19, this, profile));
                break;
            }
            case 3: {
                PlayerOptionHolder tile = (PlayerOptionHolder) holder;
                ProviderLoader option = (ProviderLoader) items.get(position);
                tile.titleView.setText(option.title);
                tile.icon.setImageResource(option.icon);
                tile.container.setOnClickListener(new ClickHandler(23, this, tile));
                break;
            }
            default: {
                GalleryViewHolder tile = (GalleryViewHolder) holder;
                ImageItem image = (ImageItem) items.get(position);
                load(tile.image, image.path == null || image.path.isEmpty() ? null : TMDB_GALLERY_URL + image.path, R.drawable.placeholder_horizontal);
                tile.container.setOnClickListener(new ClickHandler(26, this, tile));
                break;
            }
        }
    }

    /**
     * Three cases end on the placeholder: a null URL, a failed Picasso load through error(), and
     * any exception thrown while the request is being built.
     */
    private static void load(ImageView view, String url, int placeholder) {
        if (url == null) {
            view.setImageResource(placeholder);
            return;
        }
        try {
            Picasso.get().load(url).placeholder(placeholder).error(placeholder).into(view);
        } catch (Exception e) {
            view.setImageResource(placeholder);
        }
    }
}
