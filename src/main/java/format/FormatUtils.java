package format;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text forms of counts, sizes, dates and EPG times shown on the screens.
 */
public class FormatUtils {

    /** Short count for the home-screen tiles: 950, 1.2K, 3.4M. */
    public static String formatCount(int count) {
        // Negative counts also come back unchanged.
        if (count < 1000) {
            return String.valueOf(count);
        }
        // "0.#" keeps one decimal and drops a trailing zero. 1000 gives "1K", 1250 gives "1.2K"
        // (half-even rounding), and 999999 gives "1000K" because it stays below the M branch.
        DecimalFormat df = new DecimalFormat("0.#");
        if (count < 1_000_000) {
            return df.format(count / 1000.0) + "K";
        }
        return df.format(count / 1_000_000.0) + "M";
    }

    /** Count with grouping separators: 12,345. */
    public static String formatNumber(int number) {
        // Separators follow the default locale.
        return NumberFormat.getIntegerInstance().format(number);
    }

    /** Byte size as "12.3 MB" (KB below one megabyte, GB from one gigabyte). */
    public static String formatSize(long bytes) {
        DecimalFormat df = new DecimalFormat("0.#");
        // Steps of 1024: 0 bytes gives "0 KB", 512 gives "0.5 KB", 1572864 gives "1.5 MB".
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return df.format(kb) + " KB";
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return df.format(mb) + " MB";
        }
        // There is no larger unit: 2 TiB shows as "2048 GB".
        return df.format(mb / 1024.0) + " GB";
    }

    /**
     * Expiry date of the panel account: {@code exp_date} is a Unix time in seconds. An empty,
     * zero or unreadable value gives "" (the screens then show their "n/a" text).
     */
    public static String formatDate(String expDate) {
        if (expDate == null) return "";
        String value = expDate.trim();
        // The literal text "null" from the server is also treated as no date.
        if (value.isEmpty() || value.equals("0") || value.equalsIgnoreCase("null")) return "";
        try {
            long seconds = Long.parseLong(value);
            // Seconds are scaled to milliseconds and shown in the device time zone. A negative
            // value gives a date before 1970.
            return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(seconds * 1000L));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * Clock time of an EPG entry ("yyyy-MM-dd HH:mm:ss", or Unix seconds): "hh:mm a" when
     * {@code twelveHour} is true, else "HH:mm". An unreadable value is returned as is.
     */
    public static String formatTime(String time, Boolean twelveHour) {
        if (time == null) return "";
        Date date = null;
        String value = time.trim();
        try {
            // Only plain digits are read as Unix seconds. More than 19 digits overflow long, the
            // exception is caught and the input comes back.
            if (value.matches("\\d+")) {
                date = new Date(Long.parseLong(value) * 1000L);
            } else {
                // Locale.US keeps the parse independent of the device language. The time is read
                // in the device time zone.
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value);
            }
        } catch (Exception ignored) {
        }
        // The untrimmed original text is returned.
        if (date == null) return time;
        // A null twelveHour means 24-hour time.
        String pattern = Boolean.TRUE.equals(twelveHour) ? "hh:mm a" : "HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
