/*
 * Downloads EPG listings from the player API on a background thread and passes every entry,
 * unfiltered, to an EpgCallback as EpgItem objects. onStart runs before the request, and onEnd
 * runs afterwards with the collected list, which is empty or partial if the request or parsing
 * failed.
 */
package app.tasks;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.text.AppUtils;
import app.text.BackgroundTask;
import base.BaseActivity;
import callbacks.EpgCallback;
import model.EpgItem;
import lantevik.streambox.utils.helper.PrefsManager;
import okhttp3.RequestBody;

public final class EpgLoadTask extends BackgroundTask {

    public final EpgCallback callback;
    public final RequestBody server;
    public final PrefsManager apiHelper;
    public final ArrayList<EpgItem> epgItems;

    public EpgLoadTask(BaseActivity activity, EpgCallback callback, RequestBody server) {
        super();
        this.epgItems = new ArrayList<>();
        this.callback = callback;
        this.server = server;
        this.apiHelper = new PrefsManager(activity);
    }

    @Override
    public final void onPreExecute() {
        callback.onStart();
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

                    String startFormated = object.getString("start");
                    String endFormated = object.getString("end");
                    String title = object.getString("title");
                    String startTimeStamp = object.getString("start_timestamp");
                    String stopTimeStamp = object.getString("stop_timestamp");

                    // Only the title and the two timestamps are kept, but start and end are still
                    // read, so an entry missing either one throws and stops the loop.
                    EpgItem epgItem = new EpgItem(title, startTimeStamp, stopTimeStamp);
                    epgItems.add(epgItem);
                }
            }
            return "1";
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object o) {
        String s = (String) o;
        // onEnd gets the list whatever the "0" or "1" result, so a caller can tell a failure only
        // by an empty or short list.
        callback.onEnd(epgItems);
    }
}
