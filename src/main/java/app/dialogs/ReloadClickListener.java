package app.dialogs;

import android.view.View;

import lantevik.streambox.utils.helper.PrefsManager;

/**
 * Yes button of the reload dialog (variant 0 TV layout, 1 touch layout): closes it, clears the
 * stored update date under {@code key} ("date_tv", "date_movies", "date_series") so the section
 * counts as not loaded, and lets the screen load it again.
 */
public final class ReloadClickListener implements View.OnClickListener {

    public final DismissCallback callback;
    public final String key;
    public final int variant;

    public ReloadClickListener(DismissCallback callback, String key, int variant) {
        this.callback = callback;
        this.key = key;
        this.variant = variant;
    }

    @Override
    public void onClick(View v) {
        AppDialogs.dismissDialog();
        // The date is cleared before onAction, so the reload finds the section not loaded. The
        // prefs come from the clicked view's context.
        new PrefsManager(v.getContext()).clearPref(key);
        callback.onAction();
    }
}
