/*
 * Handles clicks on the playlist filter screen. Index 0 closes it, and any other index opens the
 * filter dialog with a FilterPlaylistCallbacks that receives the result; the dialog and the
 * callback are both passed 1.
 */
package app.handlers;

import android.view.View;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.FilterPlaylistActivity;

public final class FilterClickListener implements View.OnClickListener {
    /**
     * Index 0 closes the screen, and every other value opens the filter dialog.
     */
    public final int index;
    public final FilterPlaylistActivity activity;

    public FilterClickListener(FilterPlaylistActivity activity, int index) {
	this.index = index;
	this.activity = activity;
    }

    @Override
    public void onClick(View view) {
	int i = this.index;
	FilterPlaylistActivity activity = this.activity;
	switch(i) {
	    case 0: {
		activity.finish();
		return;
	    }
	    default: {
		AppDialogs.showFilterDialog(activity, 1, new FilterPlaylistCallbacks(activity, 1));
		return;
	    }
	}
    }
}
