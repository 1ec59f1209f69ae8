/*
 * Runs one movie details request off the main thread. onStart fires first, and the POST and parse
 * run in the background. onEnd then gets "1" with the parsed objects, or "0" with whatever fields
 * were set before the failure.
 */
package tasks;


import org.json.JSONObject;

import app.text.AppUtils;
import app.text.BackgroundTask;
import lantevik.streambox.activity.DetailsMovieActivity;
import lantevik.streambox.utils.helper.PrefsManager;
import listener.ResultCallback;
import okhttp3.RequestBody;

/**
 * Posts a get_vod_info form to player_api.php and hands the reply's "info" and "movie_data"
 * objects to the callback.
 */
public final class MovieInfoTask extends BackgroundTask {

    public final ResultCallback callback;
    public final RequestBody body;
    public final PrefsManager prefs;
    public JSONObject info;
    public JSONObject movieData;

    public MovieInfoTask(DetailsMovieActivity activity, ResultCallback callback, RequestBody body) {
        this.callback = callback;
        this.body = body;
        this.prefs = new PrefsManager(activity);
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    @Override
    public Object doInBackground() {
        try {
            JSONObject json = new JSONObject(AppUtils.postRequest(prefs.buildUrl("player_api.php"), body));
            info = json.getJSONObject("info");
            // optJSONObject gives null when movie_data is missing or not an object, so such a
            // reply still counts as "1"; a missing "info" throws and gives "0".
            movieData = json.optJSONObject("movie_data");
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public void onPostExecute(Object result) {
        callback.onEnd((String) result, info, movieData);
    }
}
