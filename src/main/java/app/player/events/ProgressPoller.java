/*
 * Polls the session's progress while it is actively playing and reports through the host when the
 * snapshot changes or when the interval passes with no change. pollProgress compares the current
 * period, ad indices, position and buffered amount with the stored snapshot. When any of them
 * differs, it records a new snapshot, notifies the holder and sends handler message 1 after
 * pollIntervalMs. When polling leaves the active state, it clears pollingActive and notifies the
 * holder once.
 */
package app.player.events;

import android.os.SystemClock;

import java.util.Objects;

import engine.PlayerMessage;
import engine.PlayerSession;
import playback.PlayerPosition;

public final class ProgressPoller {
    public final int pollIntervalMs;
    public final PollerHost player;
    /**
     * Snapshot from the last poll that saw a change; each new poll compares against it field by
     * field.
     */
    public Object lastPeriodId;
    public int lastWindowIndex;
    public int lastAdIndex;
    public long lastPositionMs;
    public long lastBufferedMs;
    public boolean pollingActive;
    public long lastPollTimeMs;

    public ProgressPoller(PollerHost poller, int intervalMs) {
        this.player = poller;
        this.pollIntervalMs = intervalMs;
    }

    public final void pollProgress() {
        PollerHost poller = this.player;
        EpisodeViewHolder holder = poller.holder;
        PlayerSession session = poller.session;

        // Polls only while the state is 2, playWhenReady is set and no suppression reason applies.
        // The first inactive poll after active ones notifies the holder once, and later inactive
        // polls stay quiet.
        if (session.getPlaybackState() != 2 || !session.getPlayWhenReady() || session.getPlaybackSuppressionReason() != 0) {
            if (pollingActive) {
                holder.schedule(1);
            }
            pollingActive = false;
            return;
        }

        PlayerPosition playbackInfo = session.getCurrentTimeline();

        Object periodId = playbackInfo.isEmpty()
                ? null
                : playbackInfo.getPeriodUid(session.getCurrentPeriodIndex());
        int windowIndex = session.getCurrentAdGroupIndex();
        int adIndex = session.getCurrentAdIndexInAdGroup();
        long positionMs = session.getCurrentPosition();
        // Example: position 10000, offset 2000 and buffered 12000 give a relative position of 8000
        // and a buffered amount of 4000; each value is clamped at 0.
        long relativeMs = Math.max(0L, positionMs - session.getPositionOffset());
        long bufferedRelMs = Math.max(0L, session.getBufferedPosition() - relativeMs);

        if (periodId != null && windowIndex == -1) {
            positionMs -= MathUtil.toMillis(playbackInfo.getPeriodByUid(periodId, poller.period).durationUs);
        }

        poller.clock.getClass();
        long nowMs = SystemClock.elapsedRealtime();

        if (pollingActive
                && Objects.equals(periodId, lastPeriodId)
                && windowIndex == lastWindowIndex
                && adIndex == lastAdIndex
                && positionMs == lastPositionMs
                && bufferedRelMs == lastBufferedMs) {
            // Nothing changed since the last poll: report once the interval has passed.
            if (nowMs - lastPollTimeMs >= pollIntervalMs) {
                poller.controller.target.requestPeriodicUpdate(new PlayerMessage(2, new PollAction(1, pollIntervalMs), 1003));
            }
            return;
        }

        pollingActive = true;
        lastPollTimeMs = nowMs;
        lastPeriodId = periodId;
        lastWindowIndex = windowIndex;
        lastAdIndex = adIndex;
        lastPositionMs = positionMs;
        lastBufferedMs = bufferedRelMs;

        holder.schedule(1);
        holder.handler.sendEmptyMessageDelayed(1, pollIntervalMs);
    }
}
