package app.handlers;

import lantevik.streambox.activity.RadioActivity;

/**
 * The station grid's click target (RadioAdapter; ClickHandler kind 20 plays the clicked station).
 */
public final class RadioPlayListener {
    /**
     * The screen the clicked station plays on, kept so the grid's click can reach it.
     */
    public final RadioActivity activity;

    public RadioPlayListener(RadioActivity activity) {
        this.activity = activity;
    }
}
