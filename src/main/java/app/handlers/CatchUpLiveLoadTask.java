/*
 * Loads the archive streams of the activity's current category off the main thread, then wires
 * them into the screen. onPreExecute shows the progress dialog. doInBackground refills the
 * activity's shared items list in place from appHelper. onPostExecute dismisses the dialog and
 * then either shows the empty state, or builds a StreamAdapter and turns on the search box in mode
 * 1.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;

import com.nexasystems.iptvplayer.R;

import java.util.Collections;

import app.text.BackgroundTask;
import app.ui.StreamAdapter;
import lantevik.streambox.activity.CatchUpLiveActivity;

public final class CatchUpLiveLoadTask extends BackgroundTask {
    public final CatchUpLiveActivity activity;

    public CatchUpLiveLoadTask(CatchUpLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground() {
        CatchUpLiveActivity activity = this.activity;
        try {
            // Clearing first keeps a rerun from stacking the new streams on top of the old ones.
            if (!activity.items.isEmpty()) {
                activity.items.clear();
            }
            activity.items.addAll(activity.appHelper.getArchiveStreams(activity.categoryId));
            // When the helper's ordering flag is set, the list is flipped end to end, so A, B, C
            // becomes C, B, A. An empty list is left alone.
            if (!activity.items.isEmpty() && activity.appHelper.isCategoriesOrdered()) {
                Collections.reverse(activity.items);
            }
            return "1";
        } catch (Exception e) {
            // Any exception returns "0", and items keeps whatever had been added before the
            // failure.
            return "0";
        }
    }

    @Override
    public void onPostExecute(Object object) {
        String success = (String) object;
        final CatchUpLiveActivity activity = this.activity;
        // If the activity is closing, nothing is touched, not even the dialog.
        if (activity.isFinishing()) {
            return;
        }
        activity.progressDialog.dismiss();
        // An empty list, whether there were no streams or the load failed, goes straight to the
        // empty state, with no adapter and no search box.
        if (activity.items.isEmpty()) {
            activity.updateEmptyState();
        } else {
            activity.dataLoader = new StreamAdapter(activity.items, new CatchUpChannelClickListener(activity));
            activity.recyclerView.setAdapter(activity.dataLoader);

            EditText editText = (EditText) activity.findViewById(R.id.edt_search);
            editText.setVisibility(View.VISIBLE);
            editText.setOnEditorActionListener(new EditorActionListener(activity, 1));
            editText.addTextChangedListener(new SearchTextWatcher(activity, 1));
            activity.updateEmptyState();
        }
    }

    @Override
    public void onPreExecute() {
        activity.progressDialog.show();
    }
}
