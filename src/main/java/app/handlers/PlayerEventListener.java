/*
 * Reacts to playback events for one of four tiles on the multi-screen activity, with the index
 * from construction selecting the tile. Only onPlaybackStateChanged and onPlayerError act; every
 * other override just reads the index. When a player becomes ready, its tile views are shown, its
 * loading spinner hidden and its retry counter reset to 1, while buffering shows the spinner
 * again. On an error, a step toast is shown and an ActivityActionRunnable is scheduled after 600
 * ms until the tile's counter reaches 5. After that the player is released and the placeholder
 * shown. The counters, players and views all live on the activity, and each branch touches only
 * its own tile's fields.
 */
package app.handlers;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

import com.nexasystems.iptvplayer.R;

import java.util.List;

import lantevik.streambox.activity.MultipleScreenActivity;

public final class PlayerEventListener implements Player.Listener {

    /**
     * Index 0 is the first tile, 1 the second and 2 the third. Any other value, including
     * negatives and values above 3, is handled as the fourth tile.
     */
    public final int index;
    public final MultipleScreenActivity activity;

    public PlayerEventListener(MultipleScreenActivity activity, int index) {
	this.index = index;
	this.activity = activity;
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int i) {
	int index = this.index;
    }

    @Override
    public void onVideoSizeChanged(VideoSize playerVolume) {
	int i = this.index;
    }

    @Override
    public void onRepeatModeChanged(int i) {
	int index = this.index;
    }

    @Override
    public void onIsLoadingChanged(boolean z) {
	int i = this.index;
    }

    @Override
    public void onPositionDiscontinuity(int i) {
	int index = this.index;
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException playerError) {
	int i = this.index;
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters playerVideoSize) {
	int i = this.index;
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean z) {
	int i = this.index;
    }

    @Override
    public void onDeviceVolumeChanged(int i, boolean z) {
	int index = this.index;
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands mediaItem) {
	int i = this.index;
    }

    @Override
    public void onVolumeChanged(float f) {
	int i = this.index;
    }

    @Override
    public void onAudioAttributesChanged(AudioAttributes events) {
	int i = this.index;
    }

    @Override
    public void onMetadata(Metadata error) {
	int i = this.index;
    }

    @Override
    public void onAudioSessionIdChanged(int i) {
	int index = this.index;
    }

    // Playback state 3 is ready, 2 is buffering.
    @Override
    public void onPlaybackStateChanged(int i) {
	int index = this.index;
	MultipleScreenActivity multipleScreenActivity = this.activity;
	// Other states, such as idle (1) or ended (4), change nothing here.
	switch(index) {
	    case 0: {
		// On ready, shows the video surface, player view and overlay. This tile also clears
		// waitingForPlayerOne.
		if(i == 3){
		    multipleScreenActivity.findViewById(R.id.vw_player_one).setVisibility(View.VISIBLE);
		    multipleScreenActivity.findViewById(R.id.player_one).setVisibility(View.VISIBLE);
		    multipleScreenActivity.overlayOne.setVisibility(View.VISIBLE);
		    multipleScreenActivity.waitingForPlayerOne = false;
		}
		if(i == 3){
		    multipleScreenActivity.loadingOne.setVisibility(View.GONE);
		    // The counter is reset to 1 rather than 0, so after recovery the next error toast
		    // reads step 2 of 5 and a full set of retries is available again.
		    multipleScreenActivity.retryCountOne = 1;
		} else if (i == 2){
		    multipleScreenActivity.loadingOne.setVisibility(View.VISIBLE);
		}
		break;
	    }
	    // Same handling for the second tile, whose view ids are spelled "tow".
	    case 1:{
		if(i == 3){
		    multipleScreenActivity.findViewById(R.id.vw_player_tow).setVisibility(View.VISIBLE);
		    multipleScreenActivity.findViewById(R.id.player_tow).setVisibility(View.VISIBLE);
		    multipleScreenActivity.overlayTwo.setVisibility(View.VISIBLE);
		}
		if(i == 3){
		    multipleScreenActivity.loadingTwo.setVisibility(View.GONE);
		    multipleScreenActivity.retryCountTwo = 1;
		} else if (i == 2){
		    multipleScreenActivity.loadingTwo.setVisibility(View.VISIBLE);
		}
		break;
	    }
	    // Same handling for the third tile; the overlay is shown before the player view, which
	    // makes no difference within one pass.
	    case 2:{
		if(i == 3){
		    multipleScreenActivity.findViewById(R.id.vw_player_three).setVisibility(View.VISIBLE);
		    multipleScreenActivity.overlayThree.setVisibility(View.VISIBLE);
		    multipleScreenActivity.findViewById(R.id.player_three).setVisibility(View.VISIBLE);
		}
		if(i == 3){
		    multipleScreenActivity.loadingThree.setVisibility(View.GONE);
		    multipleScreenActivity.retryCountThree = 1;
		} else if (i == 2){
		    multipleScreenActivity.loadingThree.setVisibility(View.VISIBLE);
		}
		break;
	    }
	    // Fourth tile, reached for every index other than 0, 1 and 2.
	    default:{
		if(i == 3){
		    multipleScreenActivity.findViewById(R.id.vw_player_four).setVisibility(View.VISIBLE);
		    multipleScreenActivity.overlayFour.setVisibility(View.VISIBLE);
		    multipleScreenActivity.findViewById(R.id.player_four).setVisibility(View.VISIBLE);
		}
		if(i == 3){
		    multipleScreenActivity.loadingFour.setVisibility(View.GONE);
		    multipleScreenActivity.retryCountFour = 1;
		} else if (i == 2){
		    multipleScreenActivity.loadingFour.setVisibility(View.VISIBLE);
		}
		break;
	    }
	}
    }

    @Override
    public void onTimelineChanged(Timeline playerPosition, int i) {
	int index = this.index;
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata playerMediaItem) {
	int i = this.index;
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean z) {
	int i = this.index;
    }

    @Override
    public void onCues(CueGroup playerTracks) {
	int i = this.index;
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPositionInfo, Player.PositionInfo newPositionInfo, int i) {
	int index = this.index;
    }

    @Override
    public void onRenderedFirstFrame() {
	int i = this.index;
    }

    @Override
    public void onLoadingChanged(boolean z) {
	int i = this.index;
    }

    @Override
    public void onCues(List cues) {
	int i = this.index;
    }

    @Override
    public void onTracksChanged(Tracks value) {
	int i = this.index;
    }

    @Override
    public void onPlayWhenReadyChanged(boolean z, int i) {
	int index = this.index;
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaItem) {
	int i = this.index;
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo playerMetadata) {
	int i = this.index;
    }

    @Override
    public void onMediaItemTransition(MediaItem repeatInfo, int playerRepeatInfo) {
	int i = this.index;
    }

    @Override
    public void onSurfaceSizeChanged(int i, int j) {
	int index = this.index;
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playerPlaybackParameters) {
	int i = this.index;
    }

    @Override
    public void onIsPlayingChanged(boolean z) {
	int i = this.index;
    }

    // Retries up to five times before releasing the player.
    @Override
    public void onPlayerError(PlaybackException error) {
	int i = this.index;
	MultipleScreenActivity multipleScreenActivity = this.activity;
	switch(i){
	    case 0:{
		// Errors that arrive after the activity has started finishing are ignored, so a closing
		// screen gets no toast and no retry.
		if (!multipleScreenActivity.isFinishing() ){
		    // Trace from the reset value 1: successive errors raise the counter to 2, 3, 4 and 5,
		    // each showing that step of 5 and scheduling a retry. The next error, with the counter
		    // at 5, takes the release branch, so four retries are attempted.
		    if (multipleScreenActivity.retryCountOne < 5){
			// The counter is incremented before the string is formatted, so the toast shows the
			// new value, not the old one.
			Toast.makeText(multipleScreenActivity, multipleScreenActivity.getString(R.string.playback_error_with_step, ++multipleScreenActivity.retryCountOne, 5),Toast.LENGTH_SHORT).show();
			// Posting to a handler on the main looper runs the ActivityActionRunnable on the UI
			// thread 600 ms later. It gets this listener and tile index 0.
			new Handler(Looper.getMainLooper()).postDelayed(new ActivityActionRunnable(this, 0), 600);
		    } else {
			// Resetting to 1 means a later error on this tile begins a new retry sequence.
			multipleScreenActivity.retryCountOne = 1;
			MultipleScreenActivity.releasePlayer(multipleScreenActivity.playerOne);
			multipleScreenActivity.loadingOne.setVisibility(View.GONE);
			multipleScreenActivity.placeholderOne.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the surface's layout space, while the player view is removed with
			// GONE and the placeholder is shown in its place.
			multipleScreenActivity.findViewById(R.id.vw_player_one).setVisibility(View.INVISIBLE);
			multipleScreenActivity.findViewById(R.id.player_one).setVisibility(View.GONE);
			// The final toast shows the exception's own message instead of the step string.
			Toast.makeText(multipleScreenActivity,error.getMessage(),Toast.LENGTH_SHORT).show();
		    }
		}
		break;
	    }
	    case 1:{
		if (!multipleScreenActivity.isFinishing() ){
		    // Same retry rule as the first tile, using retryCountTwo and playerTwo.
		    if (multipleScreenActivity.retryCountTwo < 5){
			Toast.makeText(multipleScreenActivity, multipleScreenActivity.getString(R.string.playback_error_with_step, ++multipleScreenActivity.retryCountTwo, 5),Toast.LENGTH_SHORT).show();
			// Tile index 1 is passed so the runnable matches this branch.
			new Handler(Looper.getMainLooper()).postDelayed(new ActivityActionRunnable(this, 1), 600);
		    } else {
			multipleScreenActivity.retryCountTwo = 1;
			MultipleScreenActivity.releasePlayer(multipleScreenActivity.playerTwo);
			multipleScreenActivity.loadingTwo.setVisibility(View.GONE);
			multipleScreenActivity.placeholderTwo.setVisibility(View.VISIBLE);
			multipleScreenActivity.findViewById(R.id.vw_player_tow).setVisibility(View.INVISIBLE);
			multipleScreenActivity.findViewById(R.id.player_tow).setVisibility(View.GONE);
			Toast.makeText(multipleScreenActivity,error.getMessage(),Toast.LENGTH_SHORT).show();
		    }
		}
		break;
	    }
	    case 2:{
		if (!multipleScreenActivity.isFinishing() ){
		    // Same retry rule, using retryCountThree and playerThree, with index 2 passed to the
		    // runnable.
		    if (multipleScreenActivity.retryCountThree < 5){
			Toast.makeText(multipleScreenActivity, multipleScreenActivity.getString(R.string.playback_error_with_step, ++multipleScreenActivity.retryCountThree, 5),Toast.LENGTH_SHORT).show();
			new Handler(Looper.getMainLooper()).postDelayed(new ActivityActionRunnable(this, 2), 600);
		    } else {
			multipleScreenActivity.retryCountThree = 1;
			MultipleScreenActivity.releasePlayer(multipleScreenActivity.playerThree);
			multipleScreenActivity.loadingThree.setVisibility(View.GONE);
			multipleScreenActivity.placeholderThree.setVisibility(View.VISIBLE);
			multipleScreenActivity.findViewById(R.id.vw_player_three).setVisibility(View.INVISIBLE);
			multipleScreenActivity.findViewById(R.id.player_three).setVisibility(View.GONE);
			Toast.makeText(multipleScreenActivity,error.getMessage(),Toast.LENGTH_SHORT).show();
		    }
		}
		break;
	    }
	    default:{
		if (!multipleScreenActivity.isFinishing() ){
		    // Same retry rule for the fourth tile, using retryCountFour and playerFour, with index
		    // 3 passed to the runnable.
		    if (multipleScreenActivity.retryCountFour < 5){
			Toast.makeText(multipleScreenActivity, multipleScreenActivity.getString(R.string.playback_error_with_step, ++multipleScreenActivity.retryCountFour, 5),Toast.LENGTH_SHORT).show();
			new Handler(Looper.getMainLooper()).postDelayed(new ActivityActionRunnable(this, 3), 600);
		    } else {
			multipleScreenActivity.retryCountFour = 1;
			MultipleScreenActivity.releasePlayer(multipleScreenActivity.playerFour);
			multipleScreenActivity.loadingFour.setVisibility(View.GONE);
			multipleScreenActivity.placeholderFour.setVisibility(View.VISIBLE);
			multipleScreenActivity.findViewById(R.id.vw_player_four).setVisibility(View.INVISIBLE);
			multipleScreenActivity.findViewById(R.id.player_four).setVisibility(View.GONE);
			Toast.makeText(multipleScreenActivity,error.getMessage(),Toast.LENGTH_SHORT).show();
		    }
		}
		break;
	    }
	}
    }
}
