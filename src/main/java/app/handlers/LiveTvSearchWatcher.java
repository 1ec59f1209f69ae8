package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import lantevik.streambox.activity.LiveTvActivity;

/**
 * Filters the live TV category column by the typed text.
 */
public final class LiveTvSearchWatcher implements TextWatcher {

    public final LiveTvActivity activity;

    public LiveTvSearchWatcher(LiveTvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing before the categories have loaded does nothing.
        if (activity.categoryAdapter != null) {
            // A null text is filtered as an empty one. Filter works off the UI thread, and each
            // keystroke starts a new pass.
            activity.categoryAdapter.getFilter().filter(s == null ? "" : s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
