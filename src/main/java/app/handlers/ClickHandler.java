/*
 * Turns a tap into one of many actions, chosen by the integer code fixed when the listener is
 * built. The host and payload objects are typed only as Object, and each branch casts them to the
 * types that code expects, so a listener built with a code and objects that do not match fails
 * with a ClassCastException at tap time, not at construction. Most branches that handle list rows
 * read the row's binding position from a view holder and pass it to a listener or activity that
 * owns the backing list. Several branches share static state: the AppState indices and radio list
 * that playback reads, and the single AppDialogs.dialog slot. Every branch returns, so exactly one
 * runs per tap.
 */
package app.handlers;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.nemosofts.material.ImageViewRound;

import com.nexasystems.iptvplayer.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.usage.PromptOption;
import app.account.ActivityCallback;
import app.dialogs.AppDialogs;
import app.dialogs.DialogClickListener;
import app.dialogs.ActionListener;
import dispatch.ClickListener;
import errors.ServerErrorHandler;
import app.ui.CastAdapter;
import app.ui.CastViewHolder;
import app.ui.CatchUpDateHolder;
import app.ui.CatchUpFolderAdapter;
import app.ui.CategoryAdapter;
import app.ui.ContentAdapter;
import app.recycler.ContentViewHolder;
import app.ui.DownloadAdapter;
import app.ui.DownloadViewHolder;
import app.ui.EpgViewHolder;
import app.ui.FavouriteViewHolder;
import app.ui.GalleryViewHolder;
import app.ui.IndexedAdapterRef;
import app.ui.ItemActionListener;
import app.ui.ItemSelectListener;
import app.ui.ItemSelectionCallback;
import app.ui.LiveCardHolder;
import app.ui.LiveRadioAdapter;
import app.ui.MovieViewHolder;
import app.ui.OnPositionSelectedListener;
import app.ui.PlayerOptionHolder;
import app.ui.PlaylistItemHolder;
import app.ui.ProviderPair;
import app.ui.RadioAdapter;
import app.ui.RadioItemViewHolder;
import app.ui.RadioViewHolder;
import app.ui.SearchFavouriteHolder;
import app.ui.SearchMovieHolder;
import app.ui.SearchResultAdapter;
import app.ui.SearchResultHolder;
import app.ui.SearchSelectHolder;
import app.ui.SeasonHolder;
import app.ui.SettingViewHolder;
import app.ui.SettingsAdapter;
import app.util.AppHelper;
import controls.PlayerControls;
import app.handlers.EpisodeViewHolder;
import cache.AppState;
import model.CastMember;
import model.CatchUpChannel;
import model.Category;
import model.DownloadItem;
import model.EpgEntry;
import model.EpgFilterParams;
import model.FavouriteItem;
import model.LanguageItem;
import model.MovieStream;
import model.ProviderLoader;
import model.OpenVpnProfile;
import lantevik.streambox.activity.AddPlaylistActivity;
import lantevik.streambox.activity.AddSingleURLActivity;
import lantevik.streambox.activity.CatchUpEpgActivity;
import lantevik.streambox.activity.DetailsMovieActivity;
import lantevik.streambox.activity.DetailsSeriesActivity;
import lantevik.streambox.activity.DownloadActivity;
import lantevik.streambox.activity.ExoPlayerActivity;
import lantevik.streambox.activity.ExoPlayerLiveActivity;
import lantevik.streambox.activity.GalleryActivity;
import lantevik.streambox.activity.LocalStorageActivity;
import lantevik.streambox.activity.OpenVPNProfileActivity;
import lantevik.streambox.activity.RadioActivity;
import lantevik.streambox.activity.SelectPlayerActivity;
import lantevik.streambox.activity.SettingClearDataActivity;
import lantevik.streambox.activity.SettingFormatActivity;
import lantevik.streambox.activity.SettingMultiScreenActivity;
import lantevik.streambox.activity.SettingPlayerActivity;
import lantevik.streambox.activity.SettingTimeFormatActivity;
import lantevik.streambox.activity.SignInActivity;
import lantevik.streambox.activity.SignInCodeActivity;
import lantevik.streambox.activity.SignInDeviceActivity;
import lantevik.streambox.activity.UsersListActivity;
import lantevik.streambox.utils.helper.PrefsManager;

/**
 * One immutable instance per view and purpose: the three fields are set once and only read in
 * onClick, so the same instance can serve repeated taps.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Codes 0 to 28 have their own case, and any other value falls
     * to the default branch, which treats host and payload as player controls and an icon.
     */
    public final int action;
    /**
     * The object the branch acts on: an activity, adapter, dialog holder array, listener or player
     * controls, depending on action.
     */
    public final Object host;
    /**
     * The second object the branch needs, such as a preferences manager, checkbox, icon, view
     * holder, list item or prompt option; its type also depends on action.
     */
    public final Object payload;

    /**
     * Builds a listener for any action code; the caller must pass a host and payload of the types
     * that code's branch casts to.
     */
    public ClickHandler(int action, Object host, Object payload) {
        this.action = action;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // Each case reads host and payload as its own types and ends in return, so cases never
        // fall through into each other.
        switch (action) {
            // Saves the chosen live-stream format, then shows a short saving state. The save label
            // is hidden and the progress bar shown at once, and ActivityRunnable with code 11 runs
            // half a second later on this thread's looper to finish the screen's follow-up step.
            case 0: {
                SettingFormatActivity activity = (SettingFormatActivity) host;
                PrefsManager manager = (PrefsManager) payload;
                manager.setLiveFormat(activity.selectedFormat);
                activity.findViewById(R.id.tv_save).setVisibility(View.GONE);
                activity.findViewById(R.id.pb_save).setVisibility(View.VISIBLE);
                // The Handler is created on the thread running onClick (the main thread), so the
                // delayed runnable also runs there and may touch the activity's views.
                new Handler().postDelayed(new ActivityRunnable(activity, 11), 500);
                return;
            }
            // Stores the checkbox's current state under the "is_screen" key; apply writes to disk
            // in the background, so the value is in memory before the delayed runnable with code
            // 13 runs.
            case 1: {
                SettingMultiScreenActivity activity = (SettingMultiScreenActivity) host;
                CheckBox checkBox = (CheckBox) payload;
                PrefsManager manager = activity.prefManager;
                boolean isChecked = checkBox.isChecked();
                SharedPreferences.Editor c = manager.editor;
                c.putBoolean("is_screen", isChecked);
                c.apply();
                activity.findViewById(R.id.tv_save).setVisibility(View.GONE);
                activity.findViewById(R.id.pb_save).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new ActivityRunnable(activity, 13), 500);
                return;
            }
            // Stores the activity's hardware decoding flag under "hardware_decoding" and then uses
            // the same hide-label, show-progress, half-second delay steps as the other settings
            // screens, here with code 15.
            case 2: {
                SettingPlayerActivity activity = (SettingPlayerActivity) host;
                PrefsManager manager = (PrefsManager) payload;
                boolean enabled = activity.hardwareDecoding;
                SharedPreferences.Editor c = manager.editor;
                c.putBoolean("hardware_decoding", enabled);
                c.apply();
                activity.findViewById(R.id.tv_save).setVisibility(View.GONE);
                activity.findViewById(R.id.pb_save).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new ActivityRunnable(activity, 15), 500);
                return;
            }
            // Stores the activity's time format flag under "time_format"; the follow-up runnable
            // uses code 16.
            case 3: {
                SettingTimeFormatActivity activity = (SettingTimeFormatActivity) host;
                PrefsManager manager = (PrefsManager) payload;
                boolean time = activity.timeFormat;
                SharedPreferences.Editor c = manager.editor;
                c.putBoolean("time_format", time);
                c.apply();
                activity.findViewById(R.id.tv_save).setVisibility(View.GONE);
                activity.findViewById(R.id.pb_save).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new ActivityRunnable(activity, 16), 500);
                return;
            }
            // Flips the password visibility flag and brings the icon and the field in line with
            // its new value, so each tap alternates between plain and masked text.
            case 4: {
                SignInActivity activity = (SignInActivity) host;
                ImageView imageView = (ImageView) payload;
                activity.passwordVisible = !activity.passwordVisible;
                // The icon is picked from the new value: visible text shows ic_login_visibility,
                // masked text shows ic_login_visibility_off.
                int i = activity.passwordVisible
                        ? R.drawable.ic_login_visibility
                        : R.drawable.ic_login_visibility_off;
                imageView.setImageResource(i);
                // HideReturnsTransformationMethod displays the characters as typed, and
                // PasswordTransformationMethod masks them; changing the method redraws the field
                // without changing its text.
                activity.passwordField.setTransformationMethod(activity.passwordVisible
                        ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                return;
            }
            // Row click in a nested list: the adapter's listener is an IndexedAdapterRef holding
            // the outer adapter and the outer row index, so the outer adapter learns both which
            // outer row and which inner movie was tapped.
            case 5: {
                SettingsAdapter adapter = (SettingsAdapter) host;
                MovieViewHolder holder = (MovieViewHolder) payload;
                IndexedAdapterRef ref = (IndexedAdapterRef) (Object) adapter.listener;
                MovieStream item = (MovieStream) adapter.items.get(holder.getBindingAdapterPosition());
                int position = holder.getBindingAdapterPosition();
                ref.adapter.onMovieClick(ref.position, position);
                return;
            }
            // Same nested forwarding as the movie branch, for favourite rows, calling
            // onFavouriteClick with the outer index and the inner position.
            case 6: {
                SettingsAdapter adapter = (SettingsAdapter) host;
                FavouriteViewHolder holder = (FavouriteViewHolder) payload;
                IndexedAdapterRef ref = (IndexedAdapterRef) (Object) adapter.listener;
                FavouriteItem item = (FavouriteItem) adapter.items.get(holder.getBindingAdapterPosition());
                int position = holder.getBindingAdapterPosition();
                ref.adapter.onFavouriteClick(ref.position, position);
                return;
            }
            // Plays a past programme from the catch-up guide. Only entries whose archive field
            // equals 1 can be replayed; any other value ends the tap with no feedback.
            case 7: {
                CategoryAdapter adapter = (CategoryAdapter) host;
                EpgViewHolder holder = (EpgViewHolder) payload;
                CatchUpEpgListener listener = (CatchUpEpgListener) adapter.listener;
                EpgEntry epgEntry = (EpgEntry) adapter.items.get(holder.getBindingAdapterPosition());
                int adapterPosition = holder.getBindingAdapterPosition();
                CatchUpEpgActivity catchupActivity = listener.activity;
                // The adapter shows the chosen day's programmes, so the clicked row is its item.
                EpgEntry e = epgEntry;
                if (e.archive != 1) {
                    return;
                }
                try {
                    EpgEntry e2 = epgEntry;
                    // Both patterns differ only in the separator between date and time: the guide
                    // data uses a space, the timeshift request a colon, so "yyyy-MM-dd HH:mm:ss"
                    // text is reparsed and rewritten with the colon.
                    DateFormat dateFormatter =
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    DateFormat apiDateFormatter =
                            new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss", Locale.getDefault());
                    // DateFormat.parse throws ParseException on text it cannot read; that lands in
                    // the catch below and shows the generic error.
                    Date startDate = dateFormatter.parse(e2.start);
                    Date stopDate = dateFormatter.parse(e2.end);
                    if (startDate == null || stopDate == null) {
                        return;
                    }
                    String startTime = apiDateFormatter.format(startDate);
                    // The full dates, so a programme past midnight keeps its length: 23:20 to
                    // 00:00 the next day gives 2,400,000 ms, which is "40" minutes.
                    long diffInMillis = stopDate.getTime() - startDate.getTime();
                    // Whole minutes by integer division, so any leftover seconds are dropped:
                    // 90,000 ms gives "1".
                    String duration = String.valueOf(diffInMillis / 60000);
                    // The request is the helper's base URL followed by the timeshift path, the
                    // account credentials, the stream id, the start time in the request format and
                    // the duration in minutes, all joined into one query string.
                    String str1 = catchupActivity.helper.buildUrl("")
                            + "streaming/timeshift.php?username="
                            + catchupActivity.helper.getUsername()
                            + "&password="
                            + catchupActivity.helper.getPassword()
                            + "&stream="
                            + catchupActivity.streamId
                            + "&start="
                            + startTime
                            + "&duration="
                            + duration;

                    // The built URL is handed to the player as a single item, with the title
                    // passed through AppHelper.formatTitle for display.
                    Intent intent = new Intent(catchupActivity, ExoPlayerActivity.class);
                    intent.putExtra("player_type", "single");
                    intent.putExtra("video_name", AppHelper.formatTitle(e2.title));
                    intent.putExtra("video_url", str1);
                    catchupActivity.startActivity(intent);
                } catch (Exception exception) {
                    ServerErrorHandler.showError(
                            catchupActivity,
                            catchupActivity.getString(R.string.unexpected_error_message),
                            false);
                }
                return;
            }
            // Finds the clicked category in the adapter's list by id and reports its index. The
            // first match wins, and if no id matches the listener receives -1, which it must
            // handle.
            case 8: {
                CatchUpFolderAdapter adapter = (CatchUpFolderAdapter) host;
                Category item = (Category) payload;
                OnPositionSelectedListener listener = adapter.listener;
                String categoryId = item.id;
                List<Category> list = adapter.categories;
                int position = -1;
                for (int i = 0; i < list.size(); i++) {
                    // categoryId is the receiver, so a null id on the clicked item throws here,
                    // while null ids in the list are only compared against.
                    if (categoryId.equals(list.get(i).id)) {
                        position = i;
                        break;
                    }
                }
                listener.onPositionSelected(position);
                return;
            }

            // Passes the row's binding position to the adapter's selection callback; the channel
            // read from the list is not passed on.
            case 9: {
                LiveRadioAdapter adapter = (LiveRadioAdapter) host;
                LiveCardHolder holder = (LiveCardHolder) payload;
                ItemSelectionCallback callback = (ItemSelectionCallback) adapter.listener;
                CatchUpChannel channel = (CatchUpChannel) adapter.items.get(holder.getBindingAdapterPosition());
                callback.onItemSelected(holder.getBindingAdapterPosition());
                return;
            }

            // Same forwarding as the live card branch, through the activity callback's selectItem.
            case 10: {
                ContentAdapter adapter = (ContentAdapter) host;
                ContentViewHolder holder = (ContentViewHolder) payload;
                ActivityCallback callback = (ActivityCallback) adapter.listener;
                CatchUpChannel channel = (CatchUpChannel) adapter.items.get(holder.getBindingAdapterPosition());
                callback.selectItem(holder.getBindingAdapterPosition());
                return;
            }
            // Switches the live player to the tapped channel and moves the list highlight to it.
            case 11: {
                ContentAdapter adapter = (ContentAdapter) host;
                LiveCardHolder holder = (LiveCardHolder) payload;

                try {
                    ExoPlayerLiveTrackListener listener = (ExoPlayerLiveTrackListener) adapter.listener;
                    int clickedPosition = holder.getBindingAdapterPosition();

                    ExoPlayerLiveActivity activity = listener.activity;
                    // The shared position must be set before playChannel, which plays whatever
                    // AppState.currentIndex points at.
                    AppState.currentIndex = clickedPosition;
                    activity.playChannel();
                    // The highlight is set only after playChannel returns, so an exception there
                    // leaves the old row highlighted; notifyDataSetChanged rebinds every row so
                    // the previous highlight is cleared too.
                    adapter.selectedPosition = holder.getBindingAdapterPosition();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A failed switch leaves the current selection unchanged
                }
                return;
            }
            // Handles a tap on the clear-data screen. The tapped option's title is compared with
            // the localized option names to decide what to clear, so titles and string resources
            // must match exactly. Each of the five history options has its own cleared flag: the
            // first tap sets it and calls clearAfterDelay with the preference key to clear and the
            // option name, and later taps show "already cleared" instead. Any other title is
            // treated as the cache option.
            case 12: {
                CastAdapter adapter = (CastAdapter) host;
                SettingViewHolder holder = (SettingViewHolder) payload;
                ActivityCallback dispatcher = (ActivityCallback) adapter.listener;
                int position = holder.getBindingAdapterPosition();
                SettingClearDataActivity activity = (SettingClearDataActivity) dispatcher.target;
                // The title is read from activity.options at the adapter position, so that list
                // must be in the same order as the rows shown.
                String settingName = activity.options.get(position).title;

                if (settingName == null) return;

                if (settingName.equals(activity.getResources().getString(R.string.clear_channels))) {
                    // Boolean.TRUE.equals treats a null flag the same as false, so an option never
                    // touched yet is cleared on the first tap.
                    if (Boolean.TRUE.equals(activity.channelsCleared)) {
                        ServerErrorHandler.showError(
                                activity,
                                activity.getResources().getString(R.string.already_cleared),
                                false);
                    } else {
                        // The flag is set before the clear is scheduled, so a second tap during
                        // the delay already gets the "already cleared" message.
                        activity.channelsCleared = true;
                        activity.clearAfterDelay(
                                "recent_live",
                                activity.getResources().getString(R.string.clear_channels));
                    }
                    return;
                }

                if (settingName.equals(activity.getResources().getString(R.string.clear_movies))) {
                    if (Boolean.TRUE.equals(activity.moviesCleared)) {
                        ServerErrorHandler.showError(
                                activity,
                                activity.getResources().getString(R.string.already_cleared),
                                false);
                    } else {
                        activity.moviesCleared = true;
                        activity.clearAfterDelay(
                                "recent_movie",
                                activity.getResources().getString(R.string.clear_movies));
                    }
                    return;
                }

                if (settingName.equals(activity.getResources().getString(R.string.clear_series))) {
                    if (Boolean.TRUE.equals(activity.seriesCleared)) {
                        ServerErrorHandler.showError(
                                activity,
                                activity.getResources().getString(R.string.already_cleared),
                                false);
                    } else {
                        activity.seriesCleared = true;
                        activity.clearAfterDelay(
                                "recent_series",
                                activity.getResources().getString(R.string.clear_series));
                    }
                    return;
                }

                if (settingName.equals(
                        activity.getResources().getString(R.string.clear_playback_movies))) {
                    if (Boolean.TRUE.equals(activity.playbackMoviesCleared)) {
                        ServerErrorHandler.showError(
                                activity,
                                activity.getResources().getString(R.string.already_cleared),
                                false);
                    } else {
                        activity.playbackMoviesCleared = true;
                        activity.clearAfterDelay(
                                "movie_seek",
                                activity.getResources().getString(R.string.clear_playback_movies));
                    }
                    return;
                }

                if (settingName.equals(
                        activity.getResources().getString(R.string.clear_playback_episodes))) {
                    if (Boolean.TRUE.equals(activity.playbackEpisodesCleared)) {
                        ServerErrorHandler.showError(
                                activity,
                                activity.getResources().getString(R.string.already_cleared),
                                false);
                    } else {
                        activity.playbackEpisodesCleared = true;
                        activity.clearAfterDelay(
                                "epi_seek",
                                activity.getResources().getString(R.string.clear_playback_episodes));
                    }
                    return;
                }

                // Reached for any title other than the five history options. The cache counts as
                // empty only when the size text is exactly "0 MB"; any other text starts
                // ClearCacheTask.
                if (activity.cacheSize.equals("0 MB")) {
                    ServerErrorHandler.showError(
                            activity,
                            activity.getResources().getString(R.string.already_cleared),
                            false);
                } else {
                    new ClearCacheTask(activity).execute();
                }
                return;
            }
            // Plays a finished download with the player in "download" mode; the adapter item
            // itself is not what is played.
            case 13: {
                DownloadAdapter adapter = (DownloadAdapter) host;
                DownloadViewHolder holder = (DownloadViewHolder) payload;
                DispatchListener dispatcher = adapter.listener;
                DownloadItem item = (DownloadItem) adapter.items.get(holder.getBindingAdapterPosition());
                int position = holder.getBindingAdapterPosition();
                // Name and file come from activity.downloadList at the adapter position, so that
                // list and the adapter list must stay in the same order. The URL passed is the
                // downloaded file that DownloadScanTask found.
                DownloadActivity activity = (DownloadActivity) dispatcher.target;
                Intent intent = new Intent(activity, ExoPlayerActivity.class);
                intent.putExtra("player_type", "download");
                intent.putExtra(
                        "video_name", activity.downloadList.get(position).name);
                intent.putExtra(
                        "video_url", activity.downloadList.get(position).filePath);
                activity.startActivity(intent);
                return;
            }
            // Switches the running player to the tapped episode and moves the highlight to it.
            case 14: {
                ContentAdapter adapter = (ContentAdapter) host;
                PlaylistItemHolder holder = (PlaylistItemHolder) payload;

                try {
                    EpisodeViewHolder dispatcher = (EpisodeViewHolder) adapter.listener;
                    int clickedPosition = holder.getBindingAdapterPosition();

                    ExoPlayerActivity activity = dispatcher.activity;
                    // Same order as the live branch: the shared episode index is set before
                    // startPlayback reads it, and the highlight moves only on success.
                    AppState.episodeIndex = clickedPosition;
                    activity.startPlayback();
                    adapter.selectedPosition = holder.getBindingAdapterPosition();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A failed switch leaves the current selection unchanged
                }
                return;
            }
            // Nested search result for a movie: ProviderPair carries the outer adapter and the
            // outer view holder, whose current binding position is read at tap time so it stays
            // right after the outer list shifts.
            case 15: {
                SearchResultAdapter adapter = (SearchResultAdapter) host;
                SearchMovieHolder holder = (SearchMovieHolder) payload;
                ProviderPair pair = (ProviderPair) adapter.listener;
                MovieStream movie = (MovieStream) adapter.items.get(holder.getBindingAdapterPosition());
                int position = holder.getBindingAdapterPosition();
                pair.adapter.onMovieClick(pair.callback.getBindingAdapterPosition(), position);
                return;
            }
            // Same nested forwarding as the search movie branch, for favourite rows.
            case 16: {
                SearchResultAdapter adapter = (SearchResultAdapter) host;
                SearchFavouriteHolder holder = (SearchFavouriteHolder) payload;
                ProviderPair pair = (ProviderPair) adapter.listener;
                FavouriteItem favourite = (FavouriteItem) adapter.items.get(holder.getBindingAdapterPosition());
                int position = holder.getBindingAdapterPosition();
                pair.adapter.onFavouriteClick(pair.callback.getBindingAdapterPosition(), position);
                return;
            }
            // Unlike most row branches this one checks the position first:
            // getBindingAdapterPosition returns -1 when the holder is no longer bound, and a
            // position past the list's end is also ignored, so stale taps do nothing.
            case 17: {
                SearchResultAdapter dispatcher = (SearchResultAdapter) host;
                SearchResultHolder holder = (SearchResultHolder) payload;
                List<MovieStream> items = dispatcher.items;
                int position = holder.getBindingAdapterPosition();

                if (position != -1 && position < items.size()) {
                    ItemSelectListener listener = (ItemSelectListener) dispatcher.listener;
                    MovieStream selected = items.get(position);
                    listener.onItemSelected(position);
                }
                return;
            }
            // Shows the tapped cast member's name as a short toast. The name comes from the list
            // held in the dispatcher's payload at the adapter position, so that list must match
            // the adapter's order.
            case 18: {
                CastAdapter adapter = (CastAdapter) host;
                CastViewHolder holder = (CastViewHolder) payload;
                ClickListener dispatcher = (ClickListener) adapter.listener;
                CastMember member = (CastMember) adapter.items.get(holder.getBindingAdapterPosition());
                int position = holder.getBindingAdapterPosition();
                DetailsMovieActivity activity = (DetailsMovieActivity) dispatcher.target;
                ArrayList<CastMember> list = (ArrayList<CastMember>) dispatcher.payload;
                Toast.makeText(
                                activity,
                                list.get(position).name,
                                Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Starts a VPN connection from a saved profile after two checks: the profile must have
            // a non-empty config, and both username and password must be non-empty.
            case 19: {
                CastAdapter adapter = (CastAdapter) host;
                OpenVpnProfile item = (OpenVpnProfile) payload;
                DispatchListener dispatcher = (DispatchListener) adapter.listener;
                OpenVPNProfileActivity activity = (OpenVPNProfileActivity) dispatcher.target;
                String config = item.config;

                // config is called directly, so a profile must carry a config string even if
                // empty; TextUtils.isEmpty below also accepts null username or password.
                if (config.isEmpty()) {
                    ServerErrorHandler.showError(
                            activity,
                            activity.getString(R.string.err_vpn_config_missing),
                            true);
                    return;
                }
                String username = item.username;
                String password = item.password;

                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    ServerErrorHandler.showError(
                            activity,
                            activity.getString(R.string.err_vpn_profile_incomplete),
                            true);
                    return;
                }
                // Both error paths pass true to showError, unlike the other branches here; the
                // connection itself is left to AppHelper.connectVpn with the checked values.
                AppHelper.connectVpn(activity, config, username, password);
                return;
            }
            // Starts radio playback at the tapped station with the activity's full station list as
            // the play queue.
            case 20: {
                RadioAdapter adapter = (RadioAdapter) host;
                RadioItemViewHolder holder = (RadioItemViewHolder) payload;
                RadioPlayListener dispatcher = adapter.listener;
                CatchUpChannel channel = (CatchUpChannel) adapter.radios.get(holder.getBindingAdapterPosition());
                int position = holder.getBindingAdapterPosition();
                RadioActivity activity = dispatcher.activity;
                // The position refers to the copy made below, so AppState.radioItems (the list
                // startPlayback and next/previous read) is refilled from activity.items first.
                AppState.position = position;
                List<CatchUpChannel> list = AppState.radioItems;
                // The list is cleared in place rather than replaced, so anything else holding
                // AppState.radioItems sees the new contents.
                if (!list.isEmpty()) list.clear();
                list.addAll(activity.items);
                activity.startPlayback();
                return;
            }
            // Marks the tapped language as selected without confirming it; the confirm button
            // handled by code 28 reads selectedId later.
            case 21: {
                LiveRadioAdapter adapter = (LiveRadioAdapter) host;
                RadioViewHolder holder = (RadioViewHolder) payload;
                // Selection is stored by language id; notifyDataSetChanged redraws every row
                // against it.
                adapter.selectedId = ((LanguageItem) ((ArrayList) adapter.items).get(holder.getBindingAdapterPosition()))
                        .id;
                adapter.notifyDataSetChanged();
                return;
            }
            // Opens the tapped season's episodes. Rows whose id is "0" cannot be selected, and a
            // stale or out-of-range position is ignored.
            case 22: {
                ContentAdapter adapter = (ContentAdapter) host;
                SeasonHolder holder = (SeasonHolder) payload;
                List<EpgFilterParams> items = adapter.items;
                int position = holder.getBindingAdapterPosition();

                if (position != -1
                        && position < items.size()
                        && !items.get(position).id.equals("0")) {
                    EpgFilterParams param = items.get(position);
                    SeriesDetailsCallbacks callback = (SeriesDetailsCallbacks) adapter.listener;
                    DetailsSeriesActivity activity = callback.activity;

                    // The season id is read from activity.itemsList (the seasons) at the same
                    // index, so it must match adapter.items in order; categoryId is the season
                    // loadEpisodes shows.
                    activity.categoryId = ((EpgFilterParams) activity.itemsList.get(position)).id;
                    activity.loadEpisodes();
                    // The highlight moves only after loadEpisodes has been called, so the selected
                    // row and the loaded season match.
                    adapter.selectedPosition = position;
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            // Routes a choice on the player or login selection screen by its localized title. Most
            // choices open their screen with FLAG_ACTIVITY_CLEAR_TOP, pass "from" (xtream or
            // stream for the two sign-in modes, empty for the rest) and finish this screen.
            case 23: {
                CastAdapter adapter = (CastAdapter) host;
                PlayerOptionHolder holder = (PlayerOptionHolder) payload;
                ClickListener dispatcher = (ClickListener) adapter.listener;
                ProviderLoader loader = (ProviderLoader) ((ArrayList) adapter.items).get(holder.getBindingAdapterPosition());
                int position = holder.getBindingAdapterPosition();
                SelectPlayerActivity activity = (SelectPlayerActivity) dispatcher.target;
                ArrayList<ProviderLoader> list = (ArrayList<ProviderLoader>) dispatcher.payload;
                // The title comes from the dispatcher's payload list at the adapter position, so
                // that list must match the adapter's order; a null title ignores the tap.
                String name = list.get(position).title;
                if (name == null) return;

                if (name.equals(activity.getString(R.string.login_with_xtream_codes))) {
                    Intent intent = new Intent(activity, SignInActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "xtream");
                    activity.startActivity(intent);
                    activity.finish();
                } else if (name.equals(activity.getString(R.string._1_stream))) {
                    Intent intent = new Intent(activity, SignInActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "stream");
                    activity.startActivity(intent);
                    activity.finish();
                } else if (name.equals(activity.getString(R.string.m3u_playlist))) {
                    Intent intent = new Intent(activity, AddPlaylistActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "");
                    activity.startActivity(intent);
                    activity.finish();
                } else if (name.equals(activity.getString(R.string.login_with_device_id))) {
                    Intent intent = new Intent(activity, SignInDeviceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "");
                    activity.startActivity(intent);
                    activity.finish();
                } else if (name.equals(activity.getString(R.string.play_single_stream))) {
                    Intent intent = new Intent(activity, AddSingleURLActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "");
                    activity.startActivity(intent);
                    activity.finish();
                } else if (name.equals(activity.getString(R.string.login_with_activation_code))) {
                    Intent intent = new Intent(activity, SignInCodeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "");
                    activity.startActivity(intent);
                    activity.finish();
                } else if (name.equals(activity.getString(R.string.list_users))) {
                    Intent intent = new Intent(activity, UsersListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "");
                    activity.startActivity(intent);
                    activity.finish();
                } else if (name.equals(activity.getString(R.string._downloads))) {
                    activity.startActivity(new Intent(activity, DownloadActivity.class));
                } else if (name.equals(activity.getString(R.string._local_storage))) {
                    activity.getApplicationContext();
                    // Local storage first writes login_type "videos" to the named preferences file
                    // (mode 0, private to the app) and only then opens its screen, so the new
                    // screen can read the value.
                    SharedPreferences.Editor editor = activity.getSharedPreferences(
                                    "com.nexasystems.iptvplayer_sp_lantevik", 0)
                            .edit();
                    editor.putString("login_type", "videos");
                    editor.apply();
                    Intent intent = new Intent(activity, LocalStorageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "");
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    ServerErrorHandler.showError(
                            activity,
                            activity.getString(R.string.err_no_data_found),
                            false);
                }
                return;
            }
            // Forwards the tapped row's binding position to the adapter's action listener.
            case 24: {
                SearchResultAdapter adapter = (SearchResultAdapter) host;
                SearchSelectHolder holder = (SearchSelectHolder) payload;
                ItemActionListener callback = (ItemActionListener) adapter.listener;
                FavouriteItem item = (FavouriteItem) adapter.items.get(holder.getBindingAdapterPosition());
                callback.onItemSelected(holder.getBindingAdapterPosition());
                return;
            }
            // Filters the catch-up guide to the tapped date. Rows with id "0" are ignored; the
            // filter actually used comes from activity.dateList at the same index, so that list
            // and the adapter's list must match in order.
            case 25: {
                ContentAdapter adapter = (ContentAdapter) host;
                CatchUpDateHolder holder = (CatchUpDateHolder) payload;
                List<EpgFilterParams> items = adapter.items;

                if (!items.get(holder.getBindingAdapterPosition()).id.equals("0")) {
                    CatchUpEpgListener listener = (CatchUpEpgListener) adapter.listener;
                    EpgFilterParams filter = items.get(holder.getBindingAdapterPosition());
                    int position = holder.getBindingAdapterPosition();
                    CatchUpEpgActivity activity = listener.activity;
                    EpgFilterParams result = activity.dateList.get(position);
                    // EpgDateFilterTask gets the activity and the chosen date entry; the highlight
                    // moves right after it is started, without waiting for its result.
                    new EpgDateFilterTask(activity, result).execute();
                    adapter.selectedPosition = holder.getBindingAdapterPosition();
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            // Opens a full-screen dialog showing the tapped gallery image. Nothing happens if the
            // activity is finishing or the image path is empty.
            case 26: {
                CastAdapter adapter = (CastAdapter) host;
                GalleryViewHolder holder = (GalleryViewHolder) payload;
                ActivityCallback dispatcher = (ActivityCallback) adapter.listener;
                int position = holder.getBindingAdapterPosition();
                GalleryActivity activity = (GalleryActivity) dispatcher.target;
                String imagePath = activity.items.get(position).path;

                if (activity.isFinishing() || imagePath.isEmpty()) return;

                // AppDialogs.dialog is a single shared slot, so any dialog already shown there is
                // dismissed and released before the new one takes its place.
                if (AppDialogs.dialog != null) {
                    AppDialogs.dismissDialog();
                    AppDialogs.dialog = null;
                }

                AppDialogs.dialog = new Dialog(activity);
                AppDialogs.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                AppDialogs.dialog.setContentView(R.layout.dialog_wallpaper);

                ImageViewRound imageView =
                        AppDialogs.dialog.findViewById(R.id.iv_wallpaper);
                ProgressBar progressBar = AppDialogs.dialog.findViewById(R.id.pb);
                // The item's path is appended to a fixed base address that serves the full-size
                // image.
                String url = "https://image.tmdb.org/t/p/original".concat(imagePath);

                // Picasso loads the image into the round image view and reports the outcome to
                // DispatchListener code 28, which holds the dialog's progress bar.
                Picasso.get().load(url).into(imageView, new DispatchListener(progressBar, 28));

                // The back icon and the dialog's root layout get DialogClickListener codes 24 and
                // 25.
                AppDialogs.dialog.findViewById(R.id.iv_back_wallpaper)
                        .setOnClickListener(new DialogClickListener(24));
                AppDialogs.dialog.findViewById(R.id.rl_root_dialog)
                        .setOnClickListener(new DialogClickListener(25));
                // A transparent window background leaves only the layout's own drawing visible,
                // and the animation style applies to showing and hiding this dialog.
                AppDialogs.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                AppDialogs.dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
                AppDialogs.dialog.show();

                // The layout is set after show(), when the window exists, and fills the screen in
                // both directions.
                Window window = AppDialogs.dialog.getWindow();
                if (window != null) window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                return;
            }
            // Confirms a prompt: the dialog is held in a one-element array, which lets the
            // button's listener be built before the dialog exists and read it at tap time. The
            // dialog is dismissed before the option's action runs, and a null entry only skips the
            // dismiss.
            case 27: {
                AlertDialog[] dialogs = (AlertDialog[]) host;
                PromptOption dialogAction = (PromptOption) payload;
                AppCompatDialog dialog = dialogs[0];
                if (dialog != null) dialog.dismiss();
                dialogAction.action.run();
                return;
            }

            // Confirms the language chooser: the id stored by code 21 (which may still be its
            // initial value if no row was tapped) goes to the listener, and then the shared dialog
            // is closed.
            case 28: {
                ActionListener listener = (ActionListener) host;
                LiveRadioAdapter adapter = (LiveRadioAdapter) payload;
                listener.onSelected(adapter.selectedId);
                AppDialogs.dismissDialog();
                return;
            }

            // Toggles the embedded video player from the tracker's last reported state: while
            // playing it pauses, in any other state (including buffering or ended) it calls play.
            // The icon is set to show what the next tap will do.
            default: {
                PlayerControls listener = (PlayerControls) host;
                ImageView imageView = (ImageView) payload;
                YouTubePlayer player = listener.player;

                if (listener.tracker.getState() == PlayerConstants.PlayerState.PLAYING) {
                    imageView.setImageResource(R.drawable.ic_play);
                    player.pause();
                } else {
                    imageView.setImageResource(R.drawable.ic_pause);
                    player.play();
                }
                return;
            }
        }
    }

    /**
     * Second constructor for row listeners: it keeps the adapter as host and the view holder as
     * payload with the given action, while the item argument is not stored.
     */
    public ClickHandler(RecyclerView.Adapter adapter, Serializable item, RecyclerView.ViewHolder holder, int action) {
        this.action = action;
        this.host = adapter;
        this.payload = holder;
    }
}
