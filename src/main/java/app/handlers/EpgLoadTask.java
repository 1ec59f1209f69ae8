/*
 * Loads the entries for EPGOneActivity's streamId from epgHelper in the background and shows them.
 * doInBackground collects them into this task's own items list. onPostExecute then either shows
 * the empty layout or appends them to the activity's epgList. In the second case it builds a
 * ContentAdapter, restores the selected position and scrolls to the current entry.
 */
package app.handlers;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import app.account.ActivityCallback;
import app.text.BackgroundTask;
import app.ui.ContentAdapter;
import lantevik.streambox.activity.EPGOneActivity;

public final class EpgLoadTask extends BackgroundTask {
    public final EPGOneActivity activity;
    /**
     * Filled off the main thread and read only in onPostExecute, so the activity's epgList is
     * changed only on the main thread.
     */
    public final ArrayList items = new ArrayList<>();

    public EpgLoadTask(EPGOneActivity ePGOneActivity) {
        this.activity = ePGOneActivity;
    }

    @Override
    public final Object doInBackground() {
        try {
            this.items.addAll(this.activity.epgHelper.getLiveStreamsByCategory(this.activity.streamId));
            // onPostExecute never reads this "1"/"0" value; an exception skips addAll, so items
            // stays empty and the empty layout is shown.
            return "1";
        } catch (Exception unused) {
            return "0";
        }
    }

    @Override
    public final void onPreExecute() {
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPostExecute(Object result) {
        EPGOneActivity ePGOneActivity = this.activity;
        if (!ePGOneActivity.isFinishing()) {
            ePGOneActivity.progressBar.setVisibility(View.GONE);
            ArrayList arrayList = this.items;
            // Covers both "nothing found" and "loading threw": ll_epg is hidden and ll_epg_empty
            // shown.
            if (arrayList.isEmpty()) {
                ePGOneActivity.findViewById(R.id.ll_epg).setVisibility(View.GONE);
                ePGOneActivity.findViewById(R.id.ll_epg_empty).setVisibility(View.VISIBLE);
                return;
            }
            // Appended, not replaced, so any entries already in epgList are kept.
            ePGOneActivity.epgList.addAll(arrayList);
            ePGOneActivity.adapter = new ContentAdapter(ePGOneActivity, ePGOneActivity.epgList, new ActivityCallback(ePGOneActivity, 5), (byte) 0);
            ePGOneActivity.recyclerView.setAdapter(ePGOneActivity.adapter);
            ContentAdapter adapter = ePGOneActivity.adapter;
            // The saved selection is copied in before notifyDataSetChanged, so the rebind draws
            // it.
            adapter.selectedPosition = ePGOneActivity.selectedPosition;
            adapter.notifyDataSetChanged();
            ePGOneActivity.scrollToCurrent();
        }
    }
}
