/*
 * Helpers for navigation, language and volume. The stored theme_page picks the home activity, and
 * login_type picks the screen to start on. The chosen language code is stored and applied to the
 * default locale and to a new configuration context. The volume methods read the music stream
 * level, using a reflective fine-volume path on one manufacturer, and adjust or boost it.
 * adjustVolume tracks raise presses at the top level in a counter kept on CustomPlayerView.
 */
package lantevik.streambox.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import com.nexasystems.iptvplayer.R;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

import base.BaseActivity;

import lantevik.streambox.activity.PlaylistActivity;
import lantevik.streambox.activity.SelectPlayerActivity;
import lantevik.streambox.activity.SingleStreamActivity;
import lantevik.streambox.activity.ui.BlackPantherActivity;
import lantevik.streambox.activity.ui.ChristmasActivity;
import lantevik.streambox.activity.ui.GlossyActivity;
import lantevik.streambox.activity.ui.HalloweenActivity;
import lantevik.streambox.activity.ui.MovieUiActivity;
import lantevik.streambox.activity.ui.OneUIActivity;
import lantevik.streambox.activity.ui.PlayBoxActivity;
import lantevik.streambox.activity.ui.RamadanActivity;
import lantevik.streambox.activity.ui.SportsActivity;
import lantevik.streambox.activity.ui.VUIActivity;
import lantevik.streambox.activity.ui.VibeUIActivity;
import lantevik.streambox.utils.player.CustomPlayerView;

public abstract class AppUtils {

    /**
     * Parallel to LANGUAGE_NAMES by index, so adding a language means adding both a code and a
     * name at the same position.
     */
    public static final String[] LANGUAGE_CODES = {"en", "es", "fr", "pt", "de", "it", "tr"};
    public static final String[] LANGUAGE_NAMES  = {
            "English",      // en
            "Español",      // es
            "Français",     // fr
            "Português",    // pt
            "Deutsch",      // de
            "Italiano",     // it
            "Türkçe"        // tr
    };

    /** The home screens by theme_page, the theme chosen in SettingUIActivity. */
    public static final Class<?>[] HOME_SCREENS = {
            OneUIActivity.class, GlossyActivity.class, SportsActivity.class, VUIActivity.class,
            VibeUIActivity.class, MovieUiActivity.class, PlayBoxActivity.class,
            BlackPantherActivity.class, ChristmasActivity.class, HalloweenActivity.class,
            RamadanActivity.class
    };

    /** The home screen of the stored theme_page; unset or unknown values give OneUIActivity. */
    public static Class<?> getHomeScreen(Context context) {
        int theme = context.getApplicationContext()
                .getSharedPreferences("lantevik_theme_engine", Context.MODE_PRIVATE)
                .getInt("theme_page", 0);
        // The index is theme_page itself: for example 3 gives VUIActivity, while 11 or -1 gives
        // OneUIActivity.
        return theme >= 0 && theme < HOME_SCREENS.length ? HOME_SCREENS[theme] : OneUIActivity.class;
    }

    /**
     * Opens the home screen of the theme. Null or finishing activities are ignored; CLEAR_TOP
     * removes screens above an existing instance.
     */
    public static void openOneUi(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, getHomeScreen(activity));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            // The caller is finished so it does not stay behind the home screen in the back stack.
            activity.finish();
        }
    }

    /**
     * The target screen comes from login_type. A missing value reads as "none" and leads to
     * SelectPlayerActivity, while "one_ui" and "stream" both open the themed home screen.
     */
    public static void navigateToHome(Activity activity) {
        activity.getApplicationContext();
        SharedPreferences sharedPreferences =
                activity.getSharedPreferences("com.nexasystems.iptvplayer_sp_lantevik", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        String loginType = sharedPreferences.getString("login_type", "none");

        Intent intent;
        switch (loginType) {
            case "single_stream": {
                intent = new Intent(activity, SingleStreamActivity.class);
                break;
            }
            case "playlist": {
                intent = new Intent(activity, PlaylistActivity.class);
                break;
            }
            case "one_ui":
            case "stream": {
                intent = new Intent(activity, getHomeScreen(activity));
                break;
            }
            default: {
                intent = new Intent(activity, SelectPlayerActivity.class);
                break;
            }
        }

        // Every branch clears screens above an existing instance of the target and finishes the
        // caller after starting it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "");
        activity.startActivity(intent);
        activity.finish();
    }

    // language
    public static void saveLanguage(Context ctx, String code) {
        // نأكد إن الكود موجود، وإلا نرجع لـ "en"
        boolean valid = Arrays.asList(LANGUAGE_CODES).contains(code);
        if (!valid) code = "en";

        SharedPreferences prefs =
                ctx.getSharedPreferences("app_lang_prefs", Context.MODE_PRIVATE);
        // commit writes synchronously, so the code is on disk before the locale is applied, unlike
        // apply.
        prefs.edit().putString("language_code", code).commit();

        // نطبّق اللغة الفعلي
        setAppLocale(ctx, code);
    }

    /**
     * Prefers the stored code and otherwise the first system locale. The result is always one of
     * LANGUAGE_CODES: a system "de-AT" gives "de", while "ja" gives "en".
     */
    public static String getSavedLanguage(Context ctx) {
        SharedPreferences prefs =
                ctx.getSharedPreferences("app_lang_prefs", Context.MODE_PRIVATE);
        String saved = prefs.getString("language_code", null);
        if (saved == null) {
            // نقرأ لغة الجهاز
            Locale sysLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sysLocale = Resources.getSystem()
                        .getConfiguration()
                        .getLocales()
                        .get(0);
            } else {
                sysLocale = Resources.getSystem()
                        .getConfiguration()
                        .locale;
            }
            saved = sysLocale.getLanguage();
        }
        // نتحقق إن المقروء من الأكواد المدعومة
        for (String code : LANGUAGE_CODES) {
            if (code.equals(saved)) {
                return code;
            }
        }
        // إذا مش مدعومة نعيد الإنجليزية
        return "en";
    }

    /**
     * Changes the process-wide default locale and returns a new context whose resources use the
     * locale. The configuration of base is copied, not modified, and the layout direction follows
     * the locale, so right-to-left languages flip the layout.
     */
    public static Context setAppLocale(Context base, String code) {
        Locale locale = Locale.forLanguageTag(code);
        Locale.setDefault(locale);

        Configuration config = new Configuration(base.getResources().getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        } else {
            config.setLocale(locale);
        }
        config.setLayoutDirection(locale);
        // نرجع Context جديد مهيأ للغة الجديدة
        return base.createConfigurationContext(config);
    }

    public static int getThemeBackground(Activity activity){
        int theme = activity.getApplicationContext()
                .getSharedPreferences("lantevik_theme_engine", Context.MODE_PRIVATE)
                .getInt("theme_page", 0);
        // Themes 1 to 3, which are Glossy, Sports and VUI in HOME_SCREENS, use the classic
        // background; every other value uses the dark one.
        return ((theme == 1 || theme == 2 || theme == 3) ? R.drawable.bg_classic : R.drawable.bg_dark);
    }

    /**
     * Returns the current or maximum level of the music stream. On Android R and later, for the
     * matched manufacturer, a vendor sound assistant reports a volume interval. An interval under
     * 10 switches to a fine-volume scale of 0 to 150 divided by that interval.
     */
    public static int getVolumeLevel(BaseActivity context, boolean getMaxVolume, AudioManager am) {
        Objects.requireNonNull(am, "AudioManager must not be null");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && "samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                Class<?> semClass =
                        Class.forName("com.samsung.android.media.SemSoundAssistantManager");
                Object semObj = semClass
                        .getConstructor(Context.class)
                        .newInstance(context);
                Object result =
                        semClass.getDeclaredMethod("getMediaVolumeInterval").invoke(semObj);

                // A non-Integer result is treated as 10, which skips the fine-volume path.
                int interval = (result instanceof Integer) ? (Integer) result : 10;
                if (interval < 10) {
                    Method fineVol = AudioManager.class
                            .getDeclaredMethod("semGetFineVolume", int.class);
                    Object val = fineVol.invoke(am, AudioManager.STREAM_MUSIC);
                    if (val instanceof Integer) {
                        int vol = (Integer) val;
                        // With an interval of 5, the maximum is 150/5 = 30 and a fine volume of 75
                        // gives 15.
                        return getMaxVolume ? (150 / interval) : (vol / interval);
                    }
                }
            } catch (ReflectiveOperationException e) {
                // Only reflective failures are caught here; the method then falls through to the
                // standard stream values below.
                Log.e("VolumeHelper", "Failed to get Samsung volume", e);
            }
        }

        return getMaxVolume
                ? am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                : am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Apply boost logic to enhancer and view if boost allowed.
     */
    public static void applyVolumeBoost(
            CustomPlayerView view,
            LoudnessEnhancer enhancer,
            boolean isBoostMode,
            boolean isMaxVolume,
            int max
    ) {
        // Boost is 1 only in boost mode at maximum volume; the target gain is 200 millibels per
        // level, and the enhancer is disabled at level 0.
        int boostLevel = isBoostMode && isMaxVolume
                ? 1
                : 0;
        if (enhancer != null) {
            try {
                enhancer.setTargetGain(200 * boostLevel);
                enhancer.setEnabled(boostLevel > 0);
            } catch (Exception e) {
                // Enhancer errors are logged and not rethrown, so the view label below is still
                // updated.
                Log.e("VolumeHelper", "Error in handleBoost", e);
            }
        }
        if (view != null) {
            // Shows the level plus the boost after a space; a max of 15 with boost on shows " 16".
            view.setCustomErrorMessage(" " + (max + boostLevel));
        }
    }

    public static void adjustVolume(BaseActivity context,
                                    AudioManager am,
                                    CustomPlayerView view,
                                    boolean raise,
                                    int prevVolume) {
        Objects.requireNonNull(am, "AudioManager must not be null");

        int direction = raise ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
        am.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                direction,
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
        );

        // Because getMaxVolume is false, max holds the current level after the adjustment, not the
        // stream maximum.
        int max = getVolumeLevel(context, false, am);

        // A raise that leaves the level equal to prevVolume, meaning it was already at the top,
        // adds to the streak. Any other press resets the streak to 0.
        if (raise && prevVolume == max) {
            CustomPlayerView.volumeUpsInRow++;
        } else {
            CustomPlayerView.volumeUpsInRow = 0;
        }

        // From the fifth consecutive raise at the top, if the stream is not at its minimum,
        // another raise is issued with the system UI shown, and the method returns without
        // updating the view.
        if (CustomPlayerView.getVolumeUpsInRow() > 4) {
            int expected = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? am.getStreamMinVolume(AudioManager.STREAM_MUSIC)
                    : 0;
            if (am.getStreamVolume(AudioManager.STREAM_MUSIC) != expected) {
                am.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                );
                return;
            }
        }

        if (view != null) {
            // The label is the level followed by a space, and empty at level 0.
            String msg = max != 0
                    ? String.valueOf(max) + " "
                    : "";
            view.setCustomErrorMessage(msg);
        }
    }
}
