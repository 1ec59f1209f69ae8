package app.handlers;

import lantevik.streambox.activity.RadioActivity;

/**
 * The radio category row's click target (ContentAdapter; ItemClickListener loads the clicked
 * category's stations).
 */
public final class RadioItemListener {
    /**
     * Holds only the screen; the category click reads activity from it.
     */
    public final RadioActivity activity;

    public RadioItemListener(RadioActivity activity) {
        this.activity = activity;
    }
}
