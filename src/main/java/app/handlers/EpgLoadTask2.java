/*
 * Loads the entries for an EPG screen off the main thread and then fills its list. onPreExecute
 * shows the progress bar, and doInBackground copies the rows found for the activity's streamId
 * into epgItems. onPostExecute hides the bar, then either swaps in the empty-state view or builds
 * a ContentAdapter over activity.epgList, restores the selected row and wires the player view's
 * click. epgItems is the only state carried from the background step to the UI step.
 */
package app.handlers;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import lantevik.streambox.activity.EPGTwoActivity;

import app.account.ActivityCallback;
import app.ui.ContentAdapter;
import app.text.BackgroundTask;

public final class EpgLoadTask2 extends BackgroundTask {

    public final EPGTwoActivity activity;
    public final ArrayList epgItems = new ArrayList<>();

    public EpgLoadTask2(EPGTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final Object doInBackground() {
        try {
            epgItems.addAll(activity.dbHelper.getLiveStreamsByCategory(activity.streamId));
            // The "1"/"0" result is ignored by onPostExecute, which looks only at epgItems. A
            // thrown query adds nothing, so a failure shows the same empty view as a stream with
            // no entries.
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        // Skips all view work once the activity is finishing, since its views may already be going
        // away.
        if (activity.isFinishing()) return;
        activity.progressBar.setVisibility(View.GONE);

        if (epgItems.isEmpty()) {
            activity.findViewById(R.id.ll_epg).setVisibility(View.GONE);
            activity.findViewById(R.id.ll_epg_empty).setVisibility(View.VISIBLE);
        } else {

            // Rows are appended to activity.epgList, the same list the new adapter is built over.
            activity.epgList.addAll(epgItems);
            activity.adapter = new ContentAdapter(
                    activity,
                    activity.epgList,
                    new ActivityCallback(activity, 6),
                    (byte) 0);

            activity.recyclerView.setAdapter(activity.adapter);

            // The activity's own selection is applied first. The adapter's selectedPosition is
            // then set to the same index, and notifyDataSetChanged redraws the rows with it.
            activity.selectEpg(activity.selectedPosition);
            ContentAdapter adapter = activity.adapter;
            adapter.selectedPosition = activity.selectedPosition;
            adapter.notifyDataSetChanged();

            // The player view gets its click listener only when there are entries; with an empty
            // result it is left unwired.
            activity.findViewById(R.id.vw_player).setOnClickListener(new EpgPlayClickListener(activity, 1));
        }
    }
}
