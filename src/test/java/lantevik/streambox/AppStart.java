package lantevik.streambox;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import lantevik.streambox.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import stubs.StubServers;

/**
 * The app's start, with Robolectric as the host (README: "Start the app"): the stand-ins come up, the app's own
 * Application and launcher start, each screen it goes on to is started in turn, and the screen it ends on is
 * printed with its visible texts. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // try-with-resources shuts the servers down when the walk ends or throws.
        try (StubServers servers = StubServers.start()) {
            Activity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            // Capped at 10 screens, so two screens that start each other cannot loop forever.
            for (int hop = 0; hop < 10; hop++) {
                // Advances the main looper 3 seconds, so delayed posts, such as a splash delay,
                // fire before checking.
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
                // Starts made through the application context are recorded on the application, not
                // on the activity.
                if (next == null) {
                    next = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                            .getNextStartedActivity();
                }
                if (next == null) break;
                System.out.println("started: " + next.getComponent().getClassName());
                // The intent is passed on so the next screen gets its extras. The class must be on
                // the test classpath.
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            System.out.println("screen: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
