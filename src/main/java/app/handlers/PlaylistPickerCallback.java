/*
 * Receives results for two activity-result requests of the add-playlist screen, chosen by index.
 * Index 0 handles a permission request and shows a toast saying whether it was granted. Any other
 * index handles a file pick: the picked URI is stored on the activity if the file name contains
 * ".m3u", and otherwise the selection is cleared.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.nexasystems.iptvplayer.R;

import errors.ServerErrorHandler;
import device.DeviceUtils;
import lantevik.streambox.activity.AddPlaylistActivity;

public final class PlaylistPickerCallback implements ActivityResultCallback {

    public final int index;
    public final AddPlaylistActivity activity;

    public PlaylistPickerCallback(AddPlaylistActivity activity, int index) {
	this.index = index;
	this.activity = activity;
    }

    @Override
    public void onActivityResult(Object o) {
	int i = this.index;
	AddPlaylistActivity addPlaylistActivity = this.activity;
	switch(i){
	    case 0:{
		Boolean isGranted = (Boolean) o;
		String[] strArray = AddPlaylistActivity.mimeTypes;
		// Boolean.TRUE.equals treats a null result the same as a denial.
		String message = Boolean.TRUE.equals(isGranted) ? "Permission granted" : addPlaylistActivity.getResources().getString(R.string.err_cannot_use_features);
		Toast.makeText(addPlaylistActivity, message, Toast.LENGTH_SHORT).show();
		return;
	    }
	    default:{
		ActivityResult result = (ActivityResult) o;
		String[] strArray = AddPlaylistActivity.mimeTypes;
		// A cancelled pick, or one with no data or no URI, returns without changing the current
		// selection.
		if (result == null || result.getResultCode() != Activity.RESULT_OK) return;
		Intent data = result.getData();
		if (data == null) return;
		Uri uri = data.getData();
		if (uri == null) return;
		try {
		    String fileName = DeviceUtils.getFileName(addPlaylistActivity, uri);
		    // contains is used rather than endsWith, so both "list.m3u8" and "a.m3u.txt" are
		    // accepted. A null name or any other name clears the selection.
		    if (fileName != null && fileName.contains(".m3u")){
			addPlaylistActivity.selectedPath = uri.toString();
			addPlaylistActivity.tvBrowse.setText(fileName);
			addPlaylistActivity.btnBrowse.setBackgroundResource(R.drawable.focused_btn_success);
			ServerErrorHandler.showError(addPlaylistActivity, addPlaylistActivity.getString(R.string.added_success), false);
		    } else {
			addPlaylistActivity.clearBrowseSelection();
		    }
		} catch (Exception e){
		    addPlaylistActivity.clearBrowseSelection();
		}
		return;
	    }
	}
    }
}
