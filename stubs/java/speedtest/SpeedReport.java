package speedtest;

import java.math.BigDecimal;

/**
 * Stand-in for the speed-test engine's report (the engine library is outside code, not served):
 * NetworkSpeedActivity measures the transfers itself and hands each sample on in this form.
 * One sample of a running speed test: transfer rates in bit/s and the progress of the test in
 * percent (100 when it is done).
 */
public class SpeedReport {
    public BigDecimal downloadRate;
    public BigDecimal uploadRate;
    public float progress;

    public SpeedReport(BigDecimal downloadRate, BigDecimal uploadRate, float progress) {
        this.downloadRate = downloadRate;
        this.uploadRate = uploadRate;
        this.progress = progress;
    }
}
