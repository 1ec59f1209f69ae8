/*
 * Tests where LauncherActivity goes next, based on values in the shared-preferences file named by
 * PREFS and on the "from" extra of its intent. Some routes start their target during setup, and
 * others only after the main looper's clock moves forward. Tests therefore check the next started
 * activity right after setup, or after nextStarted idles the looper. Each case writes its
 * preferences before a fresh launcher is built.
 */
package lantevik.streambox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import app.dialogs.AppDialogs;

import lantevik.streambox.account.AccountActivity;
import lantevik.streambox.activity.ui.OneUIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Routing keys are written to this preferences file, so the tests only steer the launcher
     * while it reads the same file.
     */
    private static final String PREFS = "com.nexasystems.iptvplayer_sp_lantevik";

    /**
     * Moves the main looper's clock 2100 ms ahead so a start the launcher posted with a delay
     * runs, then returns and consumes the next started intent, or null if nothing started.
     */
    private static Intent nextStarted(LauncherActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * This is the only test here without a plain Application, so it uses the manifest's
     * application. With nothing stored, the launcher starts AccountActivity during setup, with no
     * idling needed, and finishes itself.
     */
    @Test
    public void withNothingStoredTheGateSendsTheLauncherToTheAccountScreen() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(application = Application.class)
    public void routesByTheStoredLoginType() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the value is on disk before the launcher below is
        // built.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("login_type", "single_stream").commit();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A single_stream login starts nothing during setup; the start appears only once
        // nextStarted has idled the looper past the delay.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(SingleStreamActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());

        // one_ui with first_open false and autologin true starts OneUIActivity during setup,
        // without any idling.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("login_type", "one_ui")
                .putBoolean("first_open", false).putBoolean("autologin", true).commit();
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(OneUIActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Only autologin changes, and login_type stays one_ui from the step above. This case shows
        // one_ui without autologin falling back to SelectPlayerActivity with an empty "from"
        // extra.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("autologin", false).commit();
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = nextStarted(launcher);
        assertEquals(SelectPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("from"));
    }

    @Test
    @Config(application = Application.class)
    public void withNoLoginTheOnboardingShowsUntilItIsCompleted() {
        // With no login_type stored and onboarding_completed unset, the delayed route goes to the
        // onboarding screen.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(IptvOnboardingActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());

        // Setting onboarding_completed alone moves the same empty-login case on to
        // SelectPlayerActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("onboarding_completed", true).commit();
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(SelectPlayerActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }

    @Test
    @Config(application = Application.class)
    public void blockingDialogsShowAndBackFollowsTheUpgradeRule() {
        Intent maintenance = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class).putExtra("from", "maintenance");
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, maintenance).setup().get();
        // AppDialogs.dialog is a static field, so it holds the dialog most recently shown by any
        // activity.
        assertTrue(AppDialogs.dialog.isShowing());
        TextView title = AppDialogs.dialog.findViewById(R.id.tv_dialog_title);
        assertEquals(activity.getString(R.string.maintenance), title.getText().toString());
        // The maintenance dialog holds the launcher: even after the 2100 ms idle, nothing has been
        // started.
        assertNull(nextStarted(activity));
        // On maintenance, back finishes the activity; on upgrade, the case below, it does not.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        Intent upgrade = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class).putExtra("from", "upgrade");
        activity = Robolectric.buildActivity(LauncherActivity.class, upgrade).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }
}
