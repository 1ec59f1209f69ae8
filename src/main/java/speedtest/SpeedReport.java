package speedtest;

import java.math.BigDecimal;

/**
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
