/*
 * Reloads the local videos in the background, then rebuilds the folder filter list on the main
 * thread. The list starts with an all-videos entry, followed by one entry per distinct parent
 * folder name. A new CategoryAdapter2 is set on recyclerView, entry 0 is selected, and the videos
 * are filtered by the selected filter.
 */
package app.handlers;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import java.util.HashSet;

import app.text.BackgroundTask;
import app.ui.CategoryAdapter2;
import model.Category;
import model.LocalVideo;
import lantevik.streambox.activity.LocalStorageActivity;

public final class LocalStorageLoadTask extends BackgroundTask {
    public final LocalStorageActivity activity;

    public LocalStorageLoadTask(LocalStorageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        LocalStorageActivity activity = this.activity;
        try {
            // videos is emptied and refilled in place, and the UI step reads it afterwards.
            activity.videos.clear();
            activity.videos.addAll(LocalStorageActivity.loadVideos(activity));
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public final void onPostExecute(Object nill) {
        final LocalStorageActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        activity.progressDialog.dismiss();

        // Categories are rebuilt from scratch on each run, with the all_local entry always at
        // index 0.
        activity.categories.clear();
        activity.categories.add(new Category("all_local", activity.getString(R.string.local_all_videos)));

        HashSet<String> seen = new HashSet<>();
        for (LocalVideo video : activity.videos) {
            String p = video.path;
            // The folder is the text between the last two slashes, so for /storage/Movies/a.mp4 it
            // is Movies. Paths with no slash or only a leading one (a.mp4, /a.mp4) are skipped, as
            // is Movies/a.mp4, where no slash comes before the folder.
            int fileSlash = p.lastIndexOf("/");
            if (fileSlash <= 0) continue;
            int folderSlash = p.lastIndexOf("/", fileSlash - 1);
            if (folderSlash < 0 || fileSlash <= folderSlash) continue;
            String folderName = p.substring(folderSlash + 1, fileSlash);
            // Empty names, such as from a double slash, are dropped. The set keeps one entry per
            // name, so two folders called Movies under different parents share one category.
            if (!folderName.isEmpty() && seen.add(folderName)) {
                activity.categories.add(new Category(folderName, folderName));
            }
        }

        activity.filterAdapter = new CategoryAdapter2(activity, activity.categories, new LocalStorageCallback(activity));
        activity.recyclerView.setAdapter(activity.filterAdapter);
        // The adapter is set on the view before entry 0 is selected, and filtering runs right
        // after so the list matches that selection.
        activity.filterAdapter.setSelected(0);
        activity.filterVideos(activity.getSelectedFilter());
    }

    @Override
    public final void onPreExecute() {
        LocalStorageActivity activity = this.activity;
        // The empty view is hidden during loading, so it does not show under the progress dialog.
        activity.emptyView.setVisibility(View.GONE);
        activity.progressDialog.show();
    }
}
