/*
 * Connects callbacks from the live TV screen's lists, dialogs and launched activities back to that
 * screen. Category selection either marks the adapter or loads the category. Unlock refetches data
 * and refresh reloads the current category. An OK result with data recreates the screen. Clicking
 * a stream publishes the stream list and index through AppState before starting the live player.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;

import cache.AppState;
import lantevik.streambox.activity.ExoPlayerLiveActivity;
import lantevik.streambox.activity.LiveTvActivity;

import app.dialogs.ListSelectionListener;
import app.dialogs.PermissionRequester;
import app.ui.ItemActionListener;
import app.ui.ItemSelectionCallback;
import listener.EpisodeSelectListener;

/**
 * One listener for the live TV screen; kind picks the behaviour of onItemSelected, while the
 * other callbacks ignore it.
 */
public final class LiveTvListener implements ItemSelectionCallback, ItemActionListener, ListSelectionListener, ActivityResultCallback<ActivityResult>, EpisodeSelectListener, PermissionRequester {

    public final LiveTvActivity activity;
    public final int kind;

    public LiveTvListener(LiveTvActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        switch (this.kind) {
            case 0:
                this.activity.categoryAdapter.setSelected(position);
                break;
            default:
                // Reselecting the category already shown does nothing; onRefresh is the path that
                // reloads the current category.
                if (this.activity.selectedCategory != position) {
                    this.activity.loadCategory(position);
                }
                break;
        }
    }

    @Override
    public void onUnlocked() {
        this.activity.getData();
    }

    @Override
    public void onRefresh() {
        this.activity.loadCategory(this.activity.selectedCategory);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Only an OK result that carries data recreates the screen; a cancelled or empty result
        // leaves it as is.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            this.activity.recreate();
        }
    }

    @Override
    public void onItemClick(int position) {
        // The clicked index and the stream list go into static AppState fields rather than intent
        // extras. The shared channels list is emptied and refilled in place, so the same list
        // object is kept and position indexes into a copy of activity.streamList.
        AppState.currentIndex = position;
        ArrayList streams = AppState.channels;
        if (!streams.isEmpty()) {
            streams.clear();
        }
        streams.addAll(this.activity.streamList);
        Intent intent = new Intent(this.activity, ExoPlayerLiveActivity.class);
        intent.putExtra("pageType", this.activity.pageType);
        intent.putExtra("cat_id", this.activity.catId);
        intent.putExtra("isPage", this.activity.isPage);
        intent.putExtra("enable_live_paging", true);
        this.activity.startActivity(intent);
    }
}
