/*
 * Loads a movie's cast in the background and shows it as a horizontal list on the details screen.
 * doInBackground reads a token from the activity's preferences, fetches the movie's "credits" JSON
 * and turns each "cast" entry into a CastMember in castList; it returns "1" on success and "0" on
 * any exception. onPreExecute shows the heading and spinner and hides the list. onPostExecute
 * hides the spinner and, on "1", either shows the filled list or hides the heading when nothing
 * came back; the same castList goes to both the adapter and its click listener.
 */
package app.handlers;

import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;
import java.util.Objects;

import dispatch.ClickListener;
import app.ui.CastAdapter;
import app.text.AppUtils;
import app.text.BackgroundTask;
import model.CastMember;
import lantevik.streambox.activity.DetailsMovieActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CastLoadTask extends BackgroundTask {
    public final DetailsMovieActivity activity;
    public final String movieId;
    public final ArrayList castList = new ArrayList();

    public CastLoadTask(DetailsMovieActivity activity, String movieId) {
        this.activity = activity;
        this.movieId = movieId;
    }

    @Override
    public final Object doInBackground() {
        try {
            String movieId = this.movieId;
            String token = activity.prefs.prefs.getString("tmdb_key", "");

            // When movieId or token is null, json stays "" and new JSONObject("") throws, so the
            // task returns "0". An empty token still triggers the fetch. The base URL can be
            // replaced through the "tmdb.api.url" system property; with the default, movieId "550"
            // requests ".../movie/550/credits".
            String json = Objects.equals(movieId, null) || Objects.equals(token, null) ? "" :
                    AppUtils.fetchWithBearer(System.getProperty("tmdb.api.url", "https://api.themoviedb.org/3/movie/") + movieId + "/credits", token);

            // A missing "cast", "id", "name" or "profile_path" key makes getString throw and the
            // task return "0". Members added before that stay in castList, but onPostExecute only
            // builds the list on "1".
            JSONArray cast = new JSONObject(json).getJSONArray("cast");
            for (int i = 0; i < cast.length(); i++) {
                JSONObject castItem = cast.getJSONObject(i);
                String string = castItem.getString("id");
                String string2 = castItem.getString("name");
                // An empty profile_path is stored as the literal text "null". Otherwise spaces
                // become %20 so the path can go into a URL, e.g. "/a b.jpg" becomes "/a%20b.jpg".
                String string3 = castItem.getString("profile_path").isEmpty() ? "null"
                        : castItem.getString("profile_path").replace(" ", "%20");
                CastMember castModel = new CastMember(string, string2, string3);
                castList.add(castModel);
            }
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public final void onPreExecute() {
        activity.findViewById(R.id.tv_top_cast).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.pb_cast).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.rv_cast).setVisibility(View.GONE);
    }

    @Override
    public final void onPostExecute(Object o) {
        String result = (String) o;
        if (activity.isFinishing()) {
            return;
        }
        activity.findViewById(R.id.pb_cast).setVisibility(View.GONE);
        if (result.equals("1")) {
            // A successful fetch with no members also hides the heading, so the section
            // disappears. On "0" the heading shown in onPreExecute stays visible and the list
            // stays hidden.
            if (castList == null || castList.isEmpty()) {
                activity.findViewById(R.id.tv_top_cast).setVisibility(View.GONE);
                return;
            }
            RecyclerView rvCast = (RecyclerView) activity.findViewById(R.id.rv_cast);
            rvCast.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            rvCast.setItemAnimator(new DefaultItemAnimator());
            rvCast.setAdapter(new CastAdapter(castList, new ClickListener(6, activity, castList), 1));
            activity.findViewById(R.id.tv_top_cast).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.rv_cast).setVisibility(View.VISIBLE);
        }
    }
}
