/*
 * Handles the result of a stream-picking activity for one of the four screens of
 * MultipleScreenActivity. The mode given at construction fixes the slot: 0 fills streamOne, 1
 * streamTwo, 2 streamThree, and any other mode streamFour. Each branch reads the stream_id extra
 * and resolves it with getStreamById. It then stores the stream in its slot and starts playback on
 * that screen.
 */
package app.handlers;

import android.app.Activity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;


import lantevik.streambox.activity.MultipleScreenActivity;

public final class MultipleScreenResultCallback implements ActivityResultCallback<ActivityResult> {

    public final int mode;
    public final MultipleScreenActivity activity;

    public MultipleScreenResultCallback(MultipleScreenActivity activity,
                                        int mode) {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult o) {
        switch (mode) {

            // ── case 0: assign first stream ───────────────────────────────────────
            case 0:
                ActivityResult result0 = o;
                MultipleScreenActivity activity0 = activity;
                // A cancelled pick or a result with no Intent changes nothing, so the screen keeps
                // its earlier stream. The slot field is set before playStreamOne, so the activity
                // already holds the new stream when playback starts.
                if (result0.getResultCode() == Activity.RESULT_OK && result0.getData() != null) {
                    activity0.streamOne = activity0.getStreamById(result0.getData().getStringExtra("stream_id"));
                    activity0.playStreamOne(activity0.streamOne);
                }
                break;

            // ── case 1: assign second stream ──────────────────────────────────────
            case 1:
                ActivityResult result1 = o;
                MultipleScreenActivity activity1 = activity;
                // Same flow as mode 0, for the second screen's field and player.
                if (result1.getResultCode() == Activity.RESULT_OK && result1.getData() != null) {
                    activity1.streamTwo = activity1.getStreamById(result1.getData().getStringExtra("stream_id"));
                    activity1.playStreamTwo(activity1.streamTwo);
                }
                break;

            // ── case 2: assign third stream ───────────────────────────────────────
            case 2:
                ActivityResult result2 = o;
                MultipleScreenActivity activity2 = activity;
                if (result2.getResultCode() == Activity.RESULT_OK && result2.getData() != null) {
                    activity2.streamThree = activity2.getStreamById(result2.getData().getStringExtra("stream_id"));
                    activity2.playStreamThree(activity2.streamThree);
                }
                break;

            // ── case 3: assign fourth stream ──────────────────────────────────────
            default:
                ActivityResult result3 = o;
                MultipleScreenActivity activity3 = activity;
                // Any mode outside 0 to 2 lands here, and so fills the fourth slot.
                if (result3.getResultCode() == Activity.RESULT_OK && result3.getData() != null) {
                    activity3.streamFour = activity3.getStreamById(result3.getData().getStringExtra("stream_id"));
                    activity3.playStreamFour(activity3.streamFour);
                }
                break;
        }
    }
}
