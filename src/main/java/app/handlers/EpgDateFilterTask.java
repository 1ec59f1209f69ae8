/*
 * Narrows the catch-up guide to a single day and displays it. onPreExecute empties the activity's
 * shared epgItems list. doInBackground refills it with the entries of allEpgItems whose start
 * falls on params.date. onPostExecute shows either the empty state or a list bound to epgItems.
 */
package app.handlers;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.text.BackgroundTask;
import app.ui.CategoryAdapter;
import model.EpgFilterParams;
import lantevik.streambox.activity.CatchUpEpgActivity;

public final class EpgDateFilterTask extends BackgroundTask {

    public final CatchUpEpgActivity activity;
    public final EpgFilterParams params;

    public EpgDateFilterTask(CatchUpEpgActivity activity, EpgFilterParams s) {
        this.activity = activity; this.params = s;
    }

    @Override public final void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.textMessage.setVisibility(View.GONE);
        activity.findViewById(R.id.rv_epg).setVisibility(View.GONE);
        // Clearing first means the list holds only the chosen day's entries instead of adding to
        // an earlier filter.
        if (!activity.epgItems.isEmpty()) activity.epgItems.clear();
    }

    @Override public final Object doInBackground() {
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            for (int i = 0; i < activity.allEpgItems.size(); i++) {
                // Each start string is parsed with the activity's own format, then reformatted as
                // year-month-day so it can be compared as text with params.date. A parse failure
                // or a null params.date ends the loop in the catch with "0", and entries added so
                // far stay.
                Date d = activity.dateFormat.parse(activity.allEpgItems.get(i).start);
                if (d != null && params.date.equals(sdf.format(d)))
                    activity.epgItems.add(activity.allEpgItems.get(i));
            }
            return "1";
        } catch (Exception e) { return "0"; }
    }

    @Override public final void onPostExecute(Object s) {
        if (activity.isFinishing()) return;
        activity.progressBar.setVisibility(View.GONE);
        if (activity.epgItems.isEmpty()) activity.updateEmptyState(true);
        else {
            RecyclerView v = activity.findViewById(R.id.rv_epg);
            // The list is vertical with nested scrolling off, and the adapter gets the helper's
            // time-format flag and a CatchUpEpgListener for taps.
            v.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            v.setNestedScrollingEnabled(false);
            v.setAdapter(new CategoryAdapter(activity.helper.isTimeFormat(), activity.epgItems, new CatchUpEpgListener(activity)));
            v.setVisibility(View.VISIBLE);
        }
    }
}
