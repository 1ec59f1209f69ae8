/*
 * Holds one TrialAccountActivity reference, which TrialAccountClickListener passes to
 * AccountLoginTask.
 */
package app.handlers;

import lantevik.streambox.activity.TrialAccountActivity;

public final class TrialAccountHolder {

    public final TrialAccountActivity activity;

    public TrialAccountHolder(TrialAccountActivity activity) {
        this.activity = activity;
    }
}
