/*
 * Handles one click on the add-playlist screen, with the action chosen by the mode fixed at
 * construction: turning browse mode on or off, checking the form and starting an import, opening
 * the user list, or checking a permission and then opening a file picker. It reads and writes the
 * activity's fields directly, so isBrowseMode, selectedPath, the text fields and both result
 * launchers must be ready before a click arrives. An import gets the browse flag, one path and a
 * PlaylistImportCallback bound to the same activity.
 */
package app.handlers;

import androidx.core.content.ContextCompat;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.nexasystems.iptvplayer.R;

import errors.ServerErrorHandler;
import network.NetworkUtils;
import lantevik.streambox.activity.AddPlaylistActivity;
import lantevik.streambox.activity.UsersListActivity;
import app.tasks.PlaylistImporter;
import app.text.AppUtils;

/**
 * Unified click listener.
 * Modes:
 *   0 = turn browse mode on
 *   1 = turn browse mode off
 *   2 = validate and start playlist import
 *   3 = switch to user list
 *   other = request storage permission and open file browser
 */
public final class PlaylistClickListener implements View.OnClickListener {

    /**
     * Any value other than 0 to 3 falls to the default branch.
     */
    public final int mode;
    public final AddPlaylistActivity activity;

    public PlaylistClickListener(AddPlaylistActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                // browse mode on
                activity.setBrowseMode(true);
                break;
            case 1:
                // browse mode off
                activity.setBrowseMode(false);
                break;
            case 2:
                // validate form and start import
                activity.etAnyName.setError(null);
                // The checks run in order and stop at the first failure, so each click shows at
                // most one message.
                if (TextUtils.isEmpty(activity.etAnyName.getText().toString())) {
                    activity.etAnyName.setError(AppUtils.highlightText(activity.getString(R.string.err_cannot_empty)));
                    activity.etAnyName.requestFocus();
                } else if (Boolean.TRUE.equals(activity.isBrowseMode) && activity.selectedPath.isEmpty()) {
                    ServerErrorHandler.showMessage(activity, activity.getString(R.string.err_file_invalid), false);
                } else if (Boolean.FALSE.equals(activity.isBrowseMode) && TextUtils.isEmpty(activity.etUrl.getText().toString())) {
                    activity.etUrl.setError(AppUtils.highlightText(activity.getString(R.string.err_cannot_empty)));
                    activity.etUrl.requestFocus();
                } else if (Boolean.FALSE.equals(activity.isBrowseMode) && !NetworkUtils.isNetworkAvailable(activity)) {
                    ServerErrorHandler.showMessage(activity, activity.getString(R.string.err_internet_not_connected), false);
                } else {
                    // In browse mode selectedPath is passed unchanged, while typed URL text loses
                    // its surrounding spaces.
                    String path = Boolean.TRUE.equals(activity.isBrowseMode) ? activity.selectedPath : activity.etUrl.getText().toString().trim();
                    new PlaylistImporter(
                            activity,
                            activity.isBrowseMode,
                            path,
                            new PlaylistImportCallback(activity)
                    ).execute();
                }
                break;
            case 3:
                // switch to users list
                Intent intent = new Intent(activity, UsersListActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("from", "");
                activity.startActivity(intent);
                activity.finish();
                break;
            default:
                // request storage permission / open file browser
                String permission;
                // The permission depends on the SDK level: 33 and above asks for READ_MEDIA_AUDIO,
                // 29 to 32 asks for READ_EXTERNAL_STORAGE, and below 29 asks for
                // WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= 33) {
                    permission = "android.permission.READ_MEDIA_AUDIO";
                } else if (Build.VERSION.SDK_INT >= 29) {
                    permission = "android.permission.READ_EXTERNAL_STORAGE";
                } else {
                    permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                }
                boolean isGranted;
                // 0 is PackageManager.PERMISSION_GRANTED. When the permission is not granted, the
                // request goes to browseLauncher and this click ends without opening a picker.
                if (ContextCompat.checkSelfPermission(activity, permission) != 0) {
                    activity.browseLauncher.launch(permission);
                    isGranted = false;
                } else {
                    isGranted = true;
                }
                if (isGranted) {
                    activity.btnBrowse.setBackgroundResource(R.drawable.focused_btn_primary);
                    // ACTION_OPEN_DOCUMENT is tried first. If nothing resolves it, an
                    // ACTION_GET_CONTENT intent with the same category, wildcard type and
                    // mimeTypes filter is built instead.
                    Intent intentBrowse = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intentBrowse.addCategory(Intent.CATEGORY_OPENABLE);
                    intentBrowse.setType("*/*");
                    intentBrowse.putExtra(Intent.EXTRA_MIME_TYPES, AddPlaylistActivity.mimeTypes);
                    if (intentBrowse.resolveActivity(activity.getPackageManager()) == null) {
                        intentBrowse = new Intent(Intent.ACTION_GET_CONTENT);
                        intentBrowse.addCategory(Intent.CATEGORY_OPENABLE);
                        intentBrowse.setType("*/*");
                        intentBrowse.putExtra(Intent.EXTRA_MIME_TYPES, AddPlaylistActivity.mimeTypes);
                    }
                    // The fallback intent is launched without resolving it first, so a missing
                    // handler shows up here as ActivityNotFoundException and is reported as a
                    // message instead of crashing.
                    try {
                        activity.tvBrowse.setText("");
                        activity.pickLauncher.launch(intentBrowse);
                    } catch (ActivityNotFoundException ex) {
                        ServerErrorHandler.showMessage(activity, activity.getString(R.string.err_no_data_found), false);
                    }
                }
                break;
        }
    }
}
