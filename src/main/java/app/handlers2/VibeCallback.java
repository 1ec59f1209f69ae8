package app.handlers2;

import lantevik.streambox.activity.ui.VibeUIActivity;
import pager.PageListener;

/**
 * Holds only the activity and adds no page handling of its own.
 */
public final class VibeCallback implements PageListener {

    public final VibeUIActivity activity;

    public VibeCallback(VibeUIActivity activity) {
        this.activity = activity;
    }

}
