/*
 * Serves LocalStorageActivity both as the category list's selection listener and as the permission
 * request's result callback, and a grant starts LocalStorageLoadTask.
 */
package app.handlers;

import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.nexasystems.iptvplayer.R;

import app.ui.ItemActionListener;
import lantevik.streambox.activity.LocalStorageActivity;

public final class LocalStorageCallback implements ActivityResultCallback, ItemActionListener {

    public final LocalStorageActivity activity;

    public LocalStorageCallback(LocalStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        // The category's name, not an id, becomes selectedId before filterVideos re-filters with
        // getSelectedFilter.
        activity.selectedId = activity.categories.get(position).name;
        activity.filterVideos(activity.getSelectedFilter());
        activity.filterAdapter.setSelected(position);
    }

    @Override
    public void onActivityResult(Object isGranted) {
        // Boolean.TRUE.equals treats null or any non-Boolean result as a denial.
        if (Boolean.TRUE.equals(isGranted)) {
            new LocalStorageLoadTask(activity).execute();
            Toast.makeText(activity, activity.getString(R.string.permission_granted_message), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.err_cannot_use_features), Toast.LENGTH_SHORT).show();
        }
    }
}
