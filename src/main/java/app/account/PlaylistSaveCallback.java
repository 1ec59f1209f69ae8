package app.account;

import java.util.ArrayList;

import lantevik.streambox.account.AccountActivity;

import model.Playlist;

import org.json.JSONObject;

/** After one imported playlist is saved, continues the import chain with the next one. */
public final class PlaylistSaveCallback implements JsonCallback {
    public final int index;
    public final AccountActivity activity;
    public final ArrayList<Playlist> playlists;

    public PlaylistSaveCallback(int index, AccountActivity activity, ArrayList<Playlist> playlists) {
        this.index = index;
        this.activity = activity;
        this.playlists = playlists;
    }

    @Override
    public void onResult(JSONObject json) {
        // The reply body is not read; the chain only advances by one. Example: after index 2 is
        // saved, savePlaylists(3, playlists) runs.
        activity.savePlaylists(index + 1, playlists);
    }
}
