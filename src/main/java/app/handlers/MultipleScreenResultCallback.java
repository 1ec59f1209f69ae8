package app.handlers;

import java.net.CookieManager;

import lantevik.streambox.activity.MultipleScreenActivity;

/**
 * One callback type serves all four screens; mode picks which stream slot the picked result fills,
 * and any mode other than 0 to 2 lands on the fourth slot.
 */
public final class MultipleScreenResultCallback implements f.b_2 {

    public final int mode;
    public final MultipleScreenActivity activity;

    public MultipleScreenResultCallback(MultipleScreenActivity activity,
                                        int mode) {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public final void c(Object o) {
        switch (mode) {

            // ── case 0: assign first stream ───────────────────────────────────────
            case 0:
                CookieManager manager0 = MultipleScreenActivity.cookieManager;
                f.a_2 result0 = (f.a_2) o;
                MultipleScreenActivity activity0 = activity;
                // Only a result code of -1 with a non-null data intent assigns a stream; a
                // cancelled or empty result leaves the slot and its playback as they were.
                if (result0.o == -1 && result0.p != null) {
                    // The stream is looked up by the "stream_id" extra, so the picker must return
                    // that key.
                    activity0.streamOne = activity0.getStreamById(result0.p.getStringExtra("stream_id"));
                    // The slot field is set before playing, so the screen keeps the stream it is
                    // showing.
                    activity0.playStreamOne(activity0.streamOne);
                }
                break;

            // ── case 1: assign second stream ──────────────────────────────────────
            case 1:
                CookieManager manager1 = MultipleScreenActivity.cookieManager;
                f.a_2 result1 = (f.a_2) o;
                MultipleScreenActivity activity1 = activity;
                if (result1.o == -1 && result1.p != null) {
                    activity1.streamTwo = activity1.getStreamById(result1.p.getStringExtra("stream_id"));
                    activity1.playStreamTwo(activity1.streamTwo);
                }
                break;

            // ── case 2: assign third stream ───────────────────────────────────────
            case 2:
                CookieManager manager2 = MultipleScreenActivity.cookieManager;
                f.a_2 result2 = (f.a_2) o;
                MultipleScreenActivity activity2 = activity;
                if (result2.o == -1 && result2.p != null) {
                    activity2.streamThree = activity2.getStreamById(result2.p.getStringExtra("stream_id"));
                    activity2.playStreamThree(activity2.streamThree);
                }
                break;

            // ── case 3: assign fourth stream ──────────────────────────────────────
            default:
                CookieManager manager3 = MultipleScreenActivity.cookieManager;
                f.a_2 result3 = (f.a_2) o;
                MultipleScreenActivity activity3 = activity;
                if (result3.o == -1 && result3.p != null) {
                    activity3.streamFour = activity3.getStreamById(result3.p.getStringExtra("stream_id"));
                    activity3.playStreamFour(activity3.streamFour);
                }
                break;
        }
    }
}
