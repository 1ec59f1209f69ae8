/*
 * Opens the item picked from SearchActivity's results, and the kind decides how the shared items
 * list is read. Kind 0 treats the items as live channels. It copies the whole list into AppState
 * and opens the live player, but for an adult-flagged name it asks the lock dialog first. Kind 1
 * treats them as series and opens series details. Any other kind treats them as movies. A playlist
 * login plays the movie directly; other logins open movie details.
 */
package app.handlers;

import android.content.Intent;

import java.util.ArrayList;

import app.dialogs.AppDialogs;
import dispatch.ClickListener;
import app.ui.ItemActionListener;
import app.ui.ItemLongClickListener;
import app.ui.ItemSelectListener;
import app.ui.ItemSelectionCallback;
import cache.AppState;
import app.text.AppUtils;
import model.CatchUpChannel;
import model.FavouriteItem;
import model.MovieStream;
import lantevik.streambox.activity.DetailsMovieActivity;
import lantevik.streambox.activity.DetailsSeriesActivity;
import lantevik.streambox.activity.ExoPlayerActivity;
import lantevik.streambox.activity.ExoPlayerLiveActivity;
import lantevik.streambox.activity.SearchActivity;

public final class SearchItemClick implements ItemSelectionCallback, ItemLongClickListener, ItemSelectListener, ItemActionListener {

    public final int kind;
    public final SearchActivity activity;
    public final ArrayList items;

    public SearchItemClick(SearchActivity activity, ArrayList items, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onItemSelected(int position) {
        var items = this.items;
        var host = activity;
        // Each case casts items.get(position) to its own model, so a list of another type throws
        // ClassCastException.
        switch (this.kind) {
            case 0: {
                int i = SearchActivity.initialValue;
                var intent = new Intent(host, ExoPlayerLiveActivity.class);
                // The intent carries no extras; the chosen position and the list reach the player
                // only through AppState.currentIndex and AppState.channels, set here before it
                // starts.
                AppState.currentIndex = position;
                var selectedList = AppState.channels;
                // The shared list is cleared and refilled so it holds exactly this search's
                // results, in the order that position refers to.
                if (!selectedList.isEmpty()) selectedList.clear();
                selectedList.addAll(items);
                if (AppUtils.isAdultContent(((CatchUpChannel) items.get(position)).name)) {
                    // For a flagged name, the prepared intent goes to the lock dialog's
                    // ClickListener instead of being started here.
                    AppDialogs.showAdultLockDialog(host, position, new ClickListener(8, host, intent));
                } else {
                    host.startActivity(intent);
                }
                break;
            }
            case 1: {
                int i2 = SearchActivity.initialValue;
                var intent2 = new Intent(host, DetailsSeriesActivity.class);
                intent2.putExtra("series_id", ((FavouriteItem) items.get(position)).id);
                intent2.putExtra("series_name", ((FavouriteItem) items.get(position)).name);
                intent2.putExtra("series_rating", ((FavouriteItem) items.get(position)).rating);
                intent2.putExtra("series_cover", ((FavouriteItem) items.get(position)).cover);
                host.startActivity(intent2);
                break;
            }
            default: {
                int i3 = SearchActivity.initialValue;
                host.getApplicationContext();
                var prefs = host.getSharedPreferences("com.nexasystems.iptvplayer_sp_lantevik", 0);
                prefs.edit();
                // A playlist login starts ExoPlayerActivity with the movie's streamId as
                // video_url. Any other login type, including a missing one that defaults to none,
                // opens DetailsMovieActivity with the id, name, icon and rating.
                if (prefs.getString("login_type", "none").equals("playlist")) {
                    var intent3 = new Intent(host, ExoPlayerActivity.class);
                    intent3.putExtra("player_type", "single");
                    intent3.putExtra("video_name", ((MovieStream) items.get(position)).name);
                    intent3.putExtra("video_url", ((MovieStream) items.get(position)).streamId);
                    host.startActivity(intent3);
                } else {
                    var intent4 = new Intent(host, DetailsMovieActivity.class);
                    intent4.putExtra("stream_id", ((MovieStream) items.get(position)).streamId);
                    intent4.putExtra("stream_name", ((MovieStream) items.get(position)).name);
                    intent4.putExtra("stream_icon", ((MovieStream) items.get(position)).icon);
                    intent4.putExtra("stream_rating", ((MovieStream) items.get(position)).rating);
                    host.startActivity(intent4);
                }
                break;
            }
        }
    }
}
