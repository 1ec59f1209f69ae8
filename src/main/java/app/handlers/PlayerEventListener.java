package app.handlers;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import java.util.List;

import lantevik.streambox.activity.MultipleScreenActivity;

/**
 * One listener instance serves one tile of the multi-screen grid; index 0 to 2 pick tiles one to
 * three, and any other value falls through to tile four.
 */
public final class PlayerEventListener implements y1.t0_2 {

    public final int index;
    public final MultipleScreenActivity activity;

    public PlayerEventListener(MultipleScreenActivity activity, int index) {
	this.index = index;
	this.activity = activity;
    }

    /**
     * Callbacks that only read the index react to nothing; only playback state changes and
     * playback errors change the screen.
     */
    @Override
    public void a(int i) {
	int index = this.index;
    }

    @Override
    public void b(y1.p1_2 playerVolume) {
	int i = this.index;
    }

    @Override
    public void c(int i) {
	int index = this.index;
    }

    @Override
    public void d(boolean z) {
	int i = this.index;
    }

    @Override
    public void e(int i) {
	int index = this.index;
    }

    @Override
    public void f(y1.o0_2 playerError) {
	int i = this.index;
    }

    @Override
    public void h(y1.k1_2 playerVideoSize) {
	int i = this.index;
    }

    @Override
    public void i(boolean z) {
	int i = this.index;
    }

    @Override
    public void k(int i, boolean z) {
	int index = this.index;
    }

    @Override
    public void l(y1.r0_2 mediaItem) {
	int i = this.index;
    }

    @Override
    public void m(float f) {
	int i = this.index;
    }

    @Override
    public void n(y1.d_2 events) {
	int i = this.index;
    }

    @Override
    public void o(y1.k0 error) {
	int i = this.index;
    }

    @Override
    public void p(int i) {
	int index = this.index;
    }

    // Playback state 3 is ready, 2 is buffering.
    @Override
    public void q(int i) {
	// State 3 reveals the tile's views, clears the loading spinner and sets the retry counter back
	// to 1, so a stream that plays again later gets the full retry budget; state 2 shows the
	// spinner and other states leave it unchanged.
	int index = this.index;
	MultipleScreenActivity multipleScreenActivity = this.activity;
	switch(index) {
	    case 0: {
		if(i == 3){
		    multipleScreenActivity.findViewById(R.id.vw_player_one).setVisibility(View.VISIBLE);
		    multipleScreenActivity.findViewById(R.id.player_one).setVisibility(View.VISIBLE);
		    multipleScreenActivity.overlayOne.setVisibility(View.VISIBLE);
		    // Only tile one keeps a waiting flag; the other tiles have no matching field to clear.
		    multipleScreenActivity.waitingForPlayerOne = false;
		}
		if(i == 3){
		    multipleScreenActivity.loadingOne.setVisibility(View.GONE);
		    multipleScreenActivity.retryCountOne = 1;
		} else if (i == 2){
		    multipleScreenActivity.loadingOne.setVisibility(View.VISIBLE);
		}
		break;
	    }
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
    public void r(y1.e1_2 playerPosition, int i) {
	int index = this.index;
    }

    @Override
    public void s(y1.i0_2 playerMediaItem) {
	int i = this.index;
    }

    @Override
    public void u(boolean z) {
	int i = this.index;
    }

    @Override
    public void x(a2.d_2 playerTracks) {
	int i = this.index;
    }

    @Override
    public void z(int i, y1.u0_2 oldPositionInfo, y1.u0_2 newPositionInfo) {
	int index = this.index;
    }

    @Override
    public void B() {
	int i = this.index;
    }

    @Override
    public void C(boolean z) {
	int i = this.index;
    }

    @Override
    public void D(List cues) {
	int i = this.index;
    }

    @Override
    public void E(y1.m1_2 value) {
	int i = this.index;
    }

    @Override
    public void F(int i, boolean z) {
	int index = this.index;
    }

    @Override
    public void G(y1.i0_2 mediaItem) {
	int i = this.index;
    }

    @Override
    public void J(y1.s0_2 playerMetadata) {
	int i = this.index;
    }

    @Override
    public void K(int playerRepeatInfo, y1.f0_2 repeatInfo) {
	int i = this.index;
    }

    @Override
    public void L(int i, int j) {
	int index = this.index;
    }

    @Override
    public void P(y1.p0_2 playerPlaybackParameters) {
	int i = this.index;
    }

    @Override
    public void Q(boolean z) {
	int i = this.index;
    }

    // Retries up to five times before releasing the player.
    @Override
    public void v(y1.o0_2 error) {
	// Each tile keeps its own retry counter, starting at 1. Reading 1, 2, 3 and 4 increments it
	// before the toast, so the step shown runs 2 to 5 out of 5, giving four delayed retries before
	// the counter reads 5 and the player is released.
	int i = this.index;
	MultipleScreenActivity multipleScreenActivity = this.activity;
	switch(i){
	    case 0:{
		// A finishing activity gets neither retries nor view changes, so no toast or retry is
		// queued against a closing screen.
		if (!multipleScreenActivity.isFinishing() ){
		    if (multipleScreenActivity.retryCountOne < 5){
			Toast.makeText(multipleScreenActivity, multipleScreenActivity.getString(R.string.playback_error_with_step, ++multipleScreenActivity.retryCountOne, 5),Toast.LENGTH_SHORT).show();
			// The retry runs 600 ms later on the main looper, because the runnable touches views
			// and the player from the UI thread.
			new Handler(Looper.getMainLooper()).postDelayed(new ActivityActionRunnable(this, 0), 600);
		    } else {
			// The counter goes back to 1 before release, so reopening the tile later starts a
			// fresh retry budget.
			multipleScreenActivity.retryCountOne = 1;
			MultipleScreenActivity.releasePlayer(multipleScreenActivity.playerOne);
			multipleScreenActivity.loadingOne.setVisibility(View.GONE);
			multipleScreenActivity.placeholderOne.setVisibility(View.VISIBLE);
			// The video view becomes INVISIBLE while the player view is GONE, so the tile keeps
			// its place in the grid layout while the placeholder shows.
			multipleScreenActivity.findViewById(R.id.vw_player_one).setVisibility(View.INVISIBLE);
			multipleScreenActivity.findViewById(R.id.player_one).setVisibility(View.GONE);
			Toast.makeText(multipleScreenActivity,error.getMessage(),Toast.LENGTH_SHORT).show();
		    }
		}
		break;
	    }
	    case 1:{
		if (!multipleScreenActivity.isFinishing() ){
		    if (multipleScreenActivity.retryCountTwo < 5){
			Toast.makeText(multipleScreenActivity, multipleScreenActivity.getString(R.string.playback_error_with_step, ++multipleScreenActivity.retryCountTwo, 5),Toast.LENGTH_SHORT).show();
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
