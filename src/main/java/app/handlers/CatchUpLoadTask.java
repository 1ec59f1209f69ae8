/*
 * Loads the catch-up archive categories into the activity's shared items list on a background
 * thread, then builds the list UI. onPreExecute shows the progress dialog, and doInBackground
 * refills activity.items. onPostExecute dismisses the dialog. When the list is not empty, it also
 * attaches CatchUpFolderAdapter and shows the search box with its editor-action and text-change
 * listeners.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;

import com.nexasystems.iptvplayer.R;

import java.util.Collections;

import app.text.BackgroundTask;
import app.ui.CatchUpFolderAdapter;
import lantevik.streambox.activity.CatchUpActivity;

public final class CatchUpLoadTask extends BackgroundTask {

    private final CatchUpActivity activity;

    public CatchUpLoadTask(CatchUpActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Object doInBackground() {
        // Any exception returns "0", possibly after the clear has already run, so the list can be
        // left empty or partly filled. onPostExecute decides by the list's emptiness, not by this
        // result string.
        try {
            // Clearing first keeps a repeated load from appending a second copy of the categories.
            if (!activity.items.isEmpty()) {
                activity.items.clear();
            }

            activity.items.addAll(activity.appHelper.getArchiveCategories());

            // When the ordering flag is set, the fetched order is reversed in place, so A, B, C
            // becomes C, B, A.
            if (!activity.items.isEmpty()){
                if (activity.appHelper.isCategoriesOrdered()) {
                    Collections.reverse(activity.items);
                }
            }
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public void onPostExecute(Object obj) {
        String result = (String) obj;
        // Stops before touching the dialog or views of an activity that is already closing.
        if (activity.isFinishing()){
            return;
        }
        activity.progressDialog.dismiss();

        // The search box is made visible and given listeners only when there are items to search.
        // updateEmptyState runs in both branches.
        if (!activity.items.isEmpty()) {
            activity.dataLoader = new CatchUpFolderAdapter(false, activity.items, new CatchUpListener(activity));
            activity.recyclerView.setAdapter(activity.dataLoader);
            EditText editSearch = activity.findViewById(R.id.edt_search);
            editSearch.setVisibility(View.VISIBLE);
            editSearch.setOnEditorActionListener(new EditorActionListener(activity,0));
            editSearch.addTextChangedListener(new SearchTextWatcher(activity, 0));
            activity.updateEmptyState();
        } else {
            activity.updateEmptyState();
        }
    }

    @Override
    public void onPreExecute() {
        activity.progressDialog.show();
    }
}
