package tracking;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Usage-time tracker behind the usage support prompt: screens report themselves with track(); the
 * time since the last mark is added to "total_usage_ms" in the prompt's preferences.
 */
public final class ScreenTracker {

    public static final String PREFS = "com.example.app_usage_support_prompt";
    /** Usage time after which the prompt may be offered: two hours. */
    public static final long USAGE_THRESHOLD_MS = 2L * 60 * 60 * 1000;

    private ScreenTracker() {}

    public static void track(Context context, String screen) {
        refresh(context);
    }

    /** Adds the time since the last mark (at most 30 minutes, so idle gaps do not count) to the total. */
    public static void refresh(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // On the first call last is 0, so only the mark is stored and no time is added.
        long last = prefs.getLong("last_mark_ms", 0L);
        long total = prefs.getLong("total_usage_ms", 0L);
        // now > last also skips a clock that was set backwards.
        if (last > 0 && now > last) {
            // Marks 10 and 50 minutes apart add 10 and 30 minutes: each gap is capped at 30.
            total += Math.min(now - last, 30L * 60 * 1000);
        }
        prefs.edit().putLong("total_usage_ms", total).putLong("last_mark_ms", now).apply();
    }

    /**
     * Returns the two-hour constant for any context.
     */
    public static long getUsageThreshold(Context context) {
        return USAGE_THRESHOLD_MS;
    }
}
