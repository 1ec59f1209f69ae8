/*
 * Fetches EPG listings from the player API in the background, keeps only the archived entries, and
 * hands them to the catch-up activity. onPreExecute shows the activity's loading view, and
 * doInBackground fills programs from the JSON response. onPostExecute dismisses the view, copies
 * programs into the activity's epgList and starts a CatchUpListLoader, or updates the empty state
 * when nothing was kept. The activity is reached through host.owner, which is cast to
 * CatchUpEpgActivity in both callbacks.
 */
package app.tasks;

import java.util.ArrayList;

import app.handlers.CatchUpListLoader;
import app.text.AppUtils;
import app.text.BackgroundTask;
import listener.ResultCallback;
import model.EpgEntry;
import lantevik.streambox.activity.CatchUpEpgActivity;
import lantevik.streambox.utils.helper.PrefsManager;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CatchUpEpgTask extends BackgroundTask {

    public final ResultCallback host;

    public final RequestBody server;
    public final PrefsManager apiHelper;
    /**
     * Written only by doInBackground and read by onPostExecute once it has finished.
     */
    public final ArrayList<EpgEntry> programs;

    public CatchUpEpgTask(CatchUpEpgActivity activity, ResultCallback host, RequestBody server) {
        super();
        this.host = host;
        this.programs = new ArrayList<>();
        this.server = server;
        this.apiHelper = new PrefsManager(activity);
    }

    @Override
    public final void onPreExecute() {
        ((CatchUpEpgActivity) host.owner).loadingView.show();
    }

    @Override
    public final Object doInBackground() {
        String result = "0";
        try {
            String domain = apiHelper.buildUrl("player_api.php");
            String response = AppUtils.postRequest(domain, server);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("epg_listings")) {
                JSONArray itemArray = jsonObject.getJSONArray("epg_listings");
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject object = itemArray.getJSONObject(i);

                    String id = object.getString("id");
                    String startFormated = object.getString("start");
                    String endFormated = object.getString("end");
                    String title = object.getString("title");
                    String startTimeStamp = object.getString("start_timestamp");
                    String stopTimeStamp = object.getString("stop_timestamp");
                    int hasArchive = object.getInt("has_archive");

                    // Only entries whose has_archive is 1 become EpgEntry items, so a response
                    // full of listings with has_archive 0 still leaves programs empty.
                    if (object.getInt("has_archive") == 1) {
                        EpgEntry epgItem = new EpgEntry(startFormated,endFormated,title,startTimeStamp, stopTimeStamp, hasArchive);
                        programs.add(epgItem);
                    }
                }
            }
            // Returns "1" even when epg_listings is absent or every entry was filtered out; an
            // exception falls through to the "0" default and keeps whatever entries were already
            // added.
            return "1";
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object o) {
        String s = (String) o;
        final CatchUpEpgActivity act = (CatchUpEpgActivity) host.owner;
        final CatchUpListLoader bLoadCat;
        // A finishing activity is left untouched, so the loading view is not dismissed and the
        // list is not changed.
        if (act.isFinishing()) {
            return;
        }
        act.loadingView.dismiss();
        // epgList is replaced only when there are new entries; with none the old list stays and
        // updateEmptyState(false) runs instead.
        if (!programs.isEmpty()) {
            if (!act.epgList.isEmpty()) {
                act.epgList.clear();
            }
            act.epgList.addAll(programs);
            bLoadCat = new CatchUpListLoader(act);
            bLoadCat.execute();
        } else {
            act.updateEmptyState(false);
        }
    }
}
