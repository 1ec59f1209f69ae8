/*
 * Drives the on-screen controls of the live player: each instance carries an action code fixed at
 * construction, and onClick dispatches on it. The branches lock the screen, toggle playback,
 * favourites or subtitles, step between channels, cycle the aspect ratio, open track selectors,
 * settings, picture-in-picture or multi-screen, or close overlays. Most branches call back into
 * ExoPlayerLiveActivity. The favourite and multi-screen branches read the shared AppState.channels
 * list at AppState.currentIndex, and the favourite branch writes the fav_live table through the
 * activity's dbHelper. Codes outside 0 to 20 fall to showLockOverlay.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.media3.ui.AspectRatioFrameLayout;

import com.nexasystems.iptvplayer.R;

import androidx.media3.common.TrackSelectionParameters;

import app.dispatch.TaskRunner;
import cache.AppState;
import lantevik.streambox.activity.ExoPlayerLiveActivity;
import lantevik.streambox.activity.MultipleScreenActivity;
import lantevik.streambox.activity.SettingFormatActivity;

public final class PlayerControlClickListener2 implements View.OnClickListener {

    /**
     * Selects the onClick branch and never changes after construction.
     */
    public final int action;
    public final ExoPlayerLiveActivity activity;
    public PlayerControlClickListener2(ExoPlayerLiveActivity activity, int action) {
        this.action   = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.setScreenLocked(!activity.screenLocked);
                break;
            case 1:
                // The runnable is built first so it can run at once when there is no lock button,
                // or as the end action of the pulse animation.
                ExoPlayerLiveRunnable endAction = new ExoPlayerLiveRunnable(activity, 1);
                if (activity.lockButton == null) {
                    endAction.run();
                } else {
                    // Cancelling any running animation and restoring full alpha and unit scale
                    // makes repeated taps start the 140 ms grow to 1.1 from the same state. A
                    // cancelled animation's end action does not run, so only the latest tap's
                    // endAction fires.
                    activity.lockButton.animate().cancel();
                    activity.lockButton.setVisibility(View.VISIBLE);
                    activity.lockButton.setAlpha(1.0F);
                    activity.lockButton.setScaleX(1.0F);
                    activity.lockButton.setScaleY(1.0F);
                    activity.lockButton.animate().scaleX(1.1F).scaleY(1.1F).setDuration(140L)
                            .withEndAction(new TaskRunner(12, activity, endAction)).start();
                }
                break;
            case 2:
                activity.setChannelListVisible(true);
                break;
            case 3:
                // Swaps the reset button for the previous and next buttons and shows the progress
                // bar before restarting playback with playChannel.
                activity.resetButton.setVisibility(View.GONE);
                activity.previousButton.setVisibility(View.VISIBLE);
                activity.nextButton.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.VISIBLE);
                activity.playChannel();
                break;
            case 4:
                activity.playerView.hideController();
                break;
            case 5:
                // Inverts playWhenReady, then reads it back so the icon shows pause while playback
                // is requested and play while it is not.
                activity.player.setPlayWhenReady(!activity.player.getPlayWhenReady());
                activity.playButton.setImageResource(activity.player.getPlayWhenReady() ? R.drawable.ic_pause : R.drawable.ic_play);
                break;
            case 6:
                // Toggles favourite state for the channel at AppState.currentIndex, which is
                // not range-checked here as it is in case 9.
                if (!AppState.channels.isEmpty()) {
                    // A channel already in fav_live is removed, otherwise it is added, and the
                    // icon and toast follow the branch taken.
                    if (activity.dbHelper.hasRecentLive("fav_live", AppState.channels.get(AppState.currentIndex).streamId)) {
                        String streamId = AppState.channels.get(AppState.currentIndex).streamId;
                        if (streamId != null) {
                            try {
                                if (activity.dbHelper.hasRecentLive("fav_live", streamId)) {
                                    // The row is deleted only for this stream id and the current
                                    // session's user id, so other users' favourites for the same
                                    // channel stay.
                                    activity.dbHelper.database.delete("fav_live", "stream_id=? AND user_id=?",
                                            new String[]{streamId, String.valueOf(activity.dbHelper.userSession.getUserId())});
                                }
                            } catch (Exception e) {
                                // Removal failures are ignored
                            }
                        }
                        activity.favoriteButton.setImageResource(R.drawable.ic_favorite_border);
                        Toast.makeText(activity, activity.getString(R.string.fav_remove_success), Toast.LENGTH_SHORT).show();
                    } else {
                        // addRecentLive stores the current channel object in fav_live.
                        activity.dbHelper.addRecentLive("fav_live", AppState.channels.get(AppState.currentIndex), 0);
                        activity.favoriteButton.setImageResource(R.drawable.ic_favorite);
                        Toast.makeText(activity, activity.getString(R.string.fav_success), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 7:
                activity.playPreviousChannel();
                break;
            case 8:
                activity.playNextChannel();
                break;
            case 9:
                // The index is range-checked before the channel's stream id is handed to
                // MultipleScreenActivity with is_player set, and this player then finishes.
                if (AppState.currentIndex >= 0 && AppState.currentIndex < AppState.channels.size()) {
                    Intent intent = new Intent(activity, MultipleScreenActivity.class);
                    intent.putExtra("is_player", true);
                    intent.putExtra("stream_id", AppState.channels.get(AppState.currentIndex).streamId);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case 10:
                if (activity.player != null && activity.playerView != null) {
                    // aspectMode records the mode last applied, 1 FIT, 2 FILL, 3 ZOOM, and each
                    // tap moves to the next, so aspectMode 2 applies ZOOM and stores 3. Any other
                    // value only resets aspectMode to 1 without changing the resize mode, so the
                    // following tap applies FILL.
                    switch (activity.aspectMode) {
                        case 1:
                            activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                            activity.aspectMode = 2;
                            break;
                        case 2:
                            activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                            activity.aspectMode = 3;
                            break;
                        case 3:
                            activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                            activity.aspectMode = 1;
                            break;
                        default:
                            activity.aspectMode = 1;
                            break;
                    }
                    // Showing the controller keeps the controls visible after the mode change.
                    activity.playerView.showController();
                }
                break;
            case 11:
                activity.setPlayerInfoMode(true);
                break;
            case 12:
                activity.finish();
                break;
            case 13:
                activity.enterPip();
                break;
            case 14:
                // Track type 3 is the text (subtitle) track
                TrackSelectionParameters params = activity.player.getTrackSelectionParameters();
                // With text tracks enabled, the tap disables them and shows the plain caption
                // icon. With them disabled, it re-enables them and shows the filled icon.
                if (!params.disabledTrackTypes.contains(3)) {
                    TrackSelectionParameters.Builder builder = params.buildUpon();
                    builder.setTrackTypeDisabled(3, true);
                    activity.player.setTrackSelectionParameters(builder.build());
                    activity.subtitleButton.setImageResource(R.drawable.ic_closed_captioning);
                } else {
                    TrackSelectionParameters.Builder builder = params.buildUpon();
                    builder.setTrackTypeDisabled(3, false);
                    activity.player.setTrackSelectionParameters(builder.build());
                    activity.subtitleButton.setImageResource(R.drawable.ic_closed_captioning_fill);
                }
                break;
            case 15:
                activity.showTrackSelector(false);
                break;
            case 16:
                activity.showTrackSelector(true);
                break;
            case 17:
                activity.startActivity(new Intent(activity, SettingFormatActivity.class));
                break;
            case 18:
                activity.dismissPlayerOverlay();
                break;
            case 19:
                activity.setPlayerInfoMode(false);
                break;
            case 20:
                activity.dismissPlayerOverlay();
                break;
            default:
                // Every action code not matched above, negative ones included, ends here.
                activity.showLockOverlay();
                break;
        }
    }
}
