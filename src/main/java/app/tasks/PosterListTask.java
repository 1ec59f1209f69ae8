/*
 * Posts a multipart body to a backend endpoint, parses the JSON reply into Poster objects and
 * reports a status string with the collected list to a listener. onPreExecute signals the start,
 * doInBackground fills the shared posters list, and onPostExecute hands both to the callback.
 */
package app.tasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.listeners.ActionListener;
import app.text.AppUtils;
import app.text.BackgroundTask;
import model.Poster;
import okhttp3.MultipartBody;

public final class PosterListTask extends BackgroundTask {

    /**
     * Filled during doInBackground and handed unchanged to the callback, so it is read only after
     * loading ends.
     */
    public final ArrayList posters = new ArrayList();

    public final ActionListener callback;
    public final MultipartBody context;

    /**
     * The multipart body is sent unchanged as the request payload.
     */
    public PosterListTask(ActionListener callback, MultipartBody context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final Object doInBackground() {

        try {
            // The endpoint comes from the system property backend.api.url, with a built-in default
            // when it is unset.
            String response = AppUtils.postRequest(System.getProperty("backend.api.url", "https://backend.example/streambox/api"), context);

            JSONObject mainObject = new JSONObject(response);
            JSONArray jsonArray = mainObject.getJSONArray("LANTEVIK_APP");

            for (int a = 0; a < jsonArray.length(); a++) {
                JSONObject object = jsonArray.getJSONObject(a);

                // Entries without a "success" key count as posters, and each must have a
                // poster_image string.
                if (!object.has("success")) {

                    String posterImage = object.getString("poster_image");

                    Poster poster = new Poster(posterImage);

                    posters.add(poster);

                } else {

                    // Entries carrying a status message are read but not shown
                    object.getString("success");
                    // If MSG is missing this throws, so the whole load reports "0".
                    object.getString("MSG");
                }
            }

            // "1" means success even when no posters were found.
            return "1";
        } catch (Exception ignored) {
            // Any failure (network, bad JSON, missing key) yields "0", and posters already parsed
            // stay in the list.
            return "0";
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        // The cast holds because doInBackground only returns the strings "1" or "0".
        String newValue = (String) result;
        callback.onResult(newValue, posters);
    }

    @Override
    public final void onPreExecute() {
        callback.onStart();
    }

}
