package app.handlers;

import com.nexasystems.iptvplayer.R;

import callbacks.ResultCallback;
import errors.ServerErrorHandler;
import lantevik.streambox.activity.AddPlaylistActivity;
import lantevik.streambox.utils.helper.AppUtils;
import model.Playlist;

/**
 * Result of importing an M3U playlist from the add-playlist screen: on success the playlist is
 * saved as a user of type "playlist", becomes the current login and its home screen opens; on
 * failure the add button comes back with an error.
 */
public final class PlaylistImportCallback implements ResultCallback {

    public final AddPlaylistActivity activity;

    public PlaylistImportCallback(AddPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // The add button goes away here and comes back through setAddLoading(true) on every path
        // of onEnd that runs.
        activity.setAddLoading(false);
        activity.progressDialog.show();
    }

    @Override
    public void onEnd(String result, String message) {
        // A screen that is finishing saves nothing.
        if (activity.isFinishing()) {
            return;
        }
        activity.progressDialog.dismiss();
        if (!"1".equals(result)) {
            activity.setAddLoading(true);
            ServerErrorHandler.showError(activity, activity.getString(R.string.err_file_invalid), false);
            return;
        }
        String name = activity.etAnyName.getText().toString().trim();
        // A null isBrowseMode counts as URL mode.
        String path = Boolean.TRUE.equals(activity.isBrowseMode)
                ? activity.selectedPath : activity.etUrl.getText().toString().trim();
        // The id addUser returns becomes the current user.
        String id = activity.dbHelper.addUser(new Playlist("", name, "", "", path, "playlist"));
        activity.playlistLoader.setUserId(id);
        activity.playlistLoader.setLoginType("playlist");
        activity.playlistLoader.setAnyName(name);
        // These flags are written together with the user fields by the single apply below.
        activity.playlistLoader.editor.putBoolean("first_open", false);
        activity.playlistLoader.editor.putBoolean("islogged", true);
        activity.playlistLoader.editor.putBoolean("autologin", true);
        activity.playlistLoader.editor.apply();
        activity.setAddLoading(true);
        ServerErrorHandler.showError(activity, activity.getString(R.string.added_success), false);
        AppUtils.navigateToHome(activity);
        // Finished after home starts, so Back does not return to the add screen.
        activity.finish();
    }
}
