/*
 * Runs in three steps over lists it shares with the catch-up EPG screen. onPreExecute empties
 * allEpgItems and dateList, doInBackground refills them from epgList, and onPostExecute builds the
 * date row and starts EpgDateFilterTask for the last date. The clearing step is what keeps a
 * repeated run from appending a second copy of every programme and date.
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
import app.ui.ContentAdapter;
import lantevik.streambox.activity.CatchUpEpgActivity;
import model.EpgEntry;
import model.EpgFilterParams;

/**
 * Turns the archived programmes in epgList into allEpgItems and one date row per day
 * (yyyy-MM-dd, in programme order), shows the dates and filters the newest day.
 */
public final class CatchUpListLoader extends BackgroundTask {

    public final CatchUpEpgActivity activity;

    public CatchUpListLoader(CatchUpEpgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.allEpgItems.clear();
        activity.dateList.clear();
    }

    @Override
    public Object doInBackground() {
        try {
            // The day key drops the time of day, so programmes starting at 08:00 and at 22:30 on
            // the same day share one key and one date row.
            DateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            activity.allEpgItems.addAll(activity.epgList);
            for (Object o : activity.epgList) {
                // An unparsable start throws, which ends the loop in the catch with dateList
                // holding only the days found before it.
                Date start = activity.dateFormat.parse(((EpgEntry) o).start);
                if (start == null) continue;
                String date = day.format(start);
                boolean known = false;
                // The linear search keeps days in first-seen order, and ids count up from 1 in
                // that order, so the third new day gets id "3".
                for (EpgFilterParams p : activity.dateList) {
                    if (p.date.equals(date)) {
                        known = true;
                        break;
                    }
                }
                if (!known) {
                    EpgFilterParams p = new EpgFilterParams();
                    p.id = String.valueOf(activity.dateList.size() + 1);
                    p.date = date;
                    activity.dateList.add(p);
                }
            }
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public void onPostExecute(Object result) {
        if (activity.isFinishing()) return;
        // An empty dateList, whether from no programmes or a parse failure on the first one, shows
        // the empty state and builds no row.
        if (activity.dateList.isEmpty()) {
            activity.updateEmptyState(false);
            return;
        }
        RecyclerView dates = activity.findViewById(R.id.rv_date);
        dates.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        ContentAdapter adapter = new ContentAdapter(activity, activity.dateList,
                new CatchUpEpgListener(activity), ContentAdapter.MODE_DATES);
        // The last date is the newest only when epgList runs oldest to newest; it is preselected,
        // scrolled into view and filtered.
        int last = activity.dateList.size() - 1;
        adapter.selectedPosition = last;
        dates.setAdapter(adapter);
        dates.setVisibility(View.VISIBLE);
        dates.scrollToPosition(last);
        new EpgDateFilterTask(activity, activity.dateList.get(last)).execute();
    }
}
