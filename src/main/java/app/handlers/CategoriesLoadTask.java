/*
 * Loads the live categories into the activity's shared categories list in the background. On the
 * main thread it then installs a CatchUpFolderAdapter whose clicks go to CategoriesListener and
 * turns on the search box in mode 2. The progress dialog is shown before the load and dismissed
 * after it, unless the activity is finishing.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;

import com.nexasystems.iptvplayer.R;

import java.util.Collections;

import app.text.BackgroundTask;
import app.ui.CatchUpFolderAdapter;
import lantevik.streambox.activity.CategoriesActivity;

public final class CategoriesLoadTask extends BackgroundTask {
    public final CategoriesActivity activity;

    public CategoriesLoadTask(CategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground() {
        CategoriesActivity activity = this.activity;
        try {
            // The list is appended to, not cleared, so it holds only the fresh categories only
            // when it starts out empty.
            activity.categories.addAll(activity.cache.getCategoriesByIds("json_live_cat", ""));
            // When the cache's ordering flag is set, the order is reversed, so X, Y, Z becomes Z,
            // Y, X. An empty result is not touched.
            if (!activity.categories.isEmpty() && activity.cache.isCategoriesOrdered()) {
                Collections.reverse(activity.categories);
            }
            return "1";
        } catch (Exception e) {
            // Any exception returns "0"; the UI step then decides only by whether categories ended
            // up empty.
            return "0";
        }
    }

    @Override
    public void onPostExecute(Object object) {
        String success = (String) object;
        final CategoriesActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        activity.progressDialog.dismiss();
        if (activity.categories.isEmpty()) {
            activity.updateEmptyState();
        } else {
            // Tapping a row reaches CategoriesListener.onItemClick, which opens the EPG screen for
            // that category.
            activity.adapter = new CatchUpFolderAdapter(true, activity.categories, new CategoriesListener(activity));
            activity.categoriesList.setAdapter(activity.adapter);

            EditText editText = (EditText) activity.findViewById(R.id.edt_search);
            editText.setVisibility(View.VISIBLE);
            editText.setOnEditorActionListener(new EditorActionListener(activity, 2));
            editText.addTextChangedListener(new SearchTextWatcher(activity, 2));
            activity.updateEmptyState();
        }
    }

    @Override
    public void onPreExecute() {
        activity.progressDialog.show();
    }
}
