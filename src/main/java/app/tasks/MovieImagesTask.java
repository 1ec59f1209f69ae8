/*
 * Loads the image list for one movie and shows it in GalleryActivity. doInBackground builds the
 * images URL from a base-URL system property plus the movie id and fetches it with a bearer token
 * read from preferences. It then appends every backdrop and after that every poster to images.
 * onPostExecute copies that list into the activity's items and attaches a new adapter. host.target
 * must be the GalleryActivity, because both callbacks cast it.
 */
package app.tasks;

import android.view.View;
import com.nexasystems.iptvplayer.R;

import app.account.ActivityCallback;

import app.handlers.DispatchListener;

import app.ui.CastAdapter;

import app.text.AppUtils;
import app.text.BackgroundTask;

import model.ImageItem;

import java.util.ArrayList;

import lantevik.streambox.activity.GalleryActivity;
import lantevik.streambox.utils.helper.PrefsManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pulls the poster/backdrop list from the themoviedb.org API for a given Tmdb id,
 * using the Tmdb key saved in {@link PrefsManager}.
 */

public final class MovieImagesTask extends BackgroundTask {

    public final DispatchListener host;
    public final String movieId;
    public final ArrayList<ImageItem> images = new ArrayList<>();
    public final PrefsManager prefManager;

    /**
     * The activity is used only to open the preferences; the screen itself is reached later
     * through host.target.
     */
    public MovieImagesTask (GalleryActivity activity, String movieId,
                            DispatchListener host) {
        this.movieId = movieId;
        this.host = host;
        this.prefManager = new PrefsManager(activity);
    }

    @Override
    public final Object doInBackground() {
        try {
            String key = movieId;
            String bearer = prefManager.prefs.getString("tmdb_key", "");
            String url = System.getProperty("tmdb.api.url", "https://api.themoviedb.org/3/movie/") + key + "/images";
            // A null id or token gives an empty response without any request, and the JSONObject
            // constructor rejects it, so the task returns "0".
            String response = key != null && bearer != null
                    ? AppUtils.fetchWithBearer(url, bearer) : "";

            JSONObject jsonObject = new JSONObject(response);
            // Backdrops come first, so with 2 backdrops and 3 posters images holds 5 items,
            // backdrops at indexes 0-1 and posters at 2-4; a missing array or field aborts with
            // "0".
            JSONArray backdropsArray = jsonObject.getJSONArray("backdrops");
            for (int i = 0; i < backdropsArray.length(); i++) {
                JSONObject objectJson = backdropsArray.getJSONObject(i);

                String path = objectJson.getString("file_path");
                int height = objectJson.getInt("height");
                int width = objectJson.getInt("width");

                images.add(new ImageItem(
                        height, width,
                        path
                ));
            }

            JSONArray postersArray = jsonObject.getJSONArray("posters");
            for (int i = 0; i < postersArray.length(); i++) {
                JSONObject objectJson = postersArray.getJSONObject(i);

                String path = objectJson.getString("file_path");
                int height = objectJson.getInt("height");
                int width = objectJson.getInt("width");

                images.add(new ImageItem(
                        height, width,
                        path
                ));
            }

            return "1";
        } catch (Exception ignored) {
            return "0";
        }
    }

    @Override
    public final void onPreExecute()  {
        GalleryActivity activity = (GalleryActivity) host.target;
        // The progress view replaces the empty view only when nothing is shown yet, so a reload
        // over existing items leaves them visible.
        if (activity.items.isEmpty()) {
            activity.emptyView.setVisibility(View.GONE);
            activity.progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        String resultString = (String) result;
        GalleryActivity activity = (GalleryActivity) host.target;
        if (resultString.equals("1")) {
            ArrayList<ImageItem> images = this.images;
            if (!images.isEmpty()) {
                // New items are appended to whatever the activity already holds.
                activity.items.addAll(images);
                CastAdapter castAdapter = new CastAdapter(activity.items,
                        new ActivityCallback(activity, 8), 4
                );
                activity.recyclerView.setAdapter(castAdapter);
                activity.recyclerView.scheduleLayoutAnimation();
                activity.updateEmptyState();
            } else {
                // Each outcome stores its message first and then calls updateEmptyState; unlike
                // the other tasks, there is no isFinishing check before touching the activity.
                activity.message = activity.getString(R.string.err_no_data_found);
                activity.updateEmptyState();
            }
        } else {
            activity.message = activity.getString(R.string.err_server_not_connected);
            activity.updateEmptyState();
        }
    }
}
