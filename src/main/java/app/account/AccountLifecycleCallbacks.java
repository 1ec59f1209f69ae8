/*
 * Guards every resumed screen except the account screen itself. Sign-in screens, the player
 * picker, a user list opened without the "nexa_row" extra, and any screen whose stored account is
 * not active are all finished and replaced by the account screen. Any other screen gets a
 * TaskRunner posted on the main handler one minute later. Pausing that screen cancels the pending
 * work. checkAccount queues a "me" request on the shared single-thread executor, but only while
 * its activity is still the current one.
 */
package app.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import lantevik.streambox.account.AccountActivity;

import app.dispatch.TaskRunner;

import org.json.JSONObject;

public final class AccountLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * 60,000 ms, so the check is posted one minute after each resume.
     */
    private static final long CHECK_INTERVAL_MS = 60_000L;
    /**
     * The screen that was resumed last and has not been paused yet; checkAccount compares against
     * it to drop checks for screens the user has left.
     */
    public Activity currentActivity;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onActivityResumed(Activity activity) {
        // Without this return the account screen would redirect to itself over and over.
        if (activity instanceof AccountActivity) return;
        if (activity.isFinishing()) return;

        currentActivity = activity;
        String name = activity.getClass().getSimpleName();
        // These screens are always sent to the account screen.
        boolean alwaysRedirect = name.startsWith("SignIn") || name.equals("SelectPlayerActivity")
                || (name.equals("UsersListActivity") && !activity.getIntent().hasExtra("nexa_row"));
        // isActive reads only stored values; no request is made here.
        if (alwaysRedirect || !new AccountStorage(activity).isActive()) {
            redirectToAccount(activity);
            return;
        }
        handler.postDelayed(new TaskRunner(10, this, activity), CHECK_INTERVAL_MS);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
            // A null token removes every runnable pending on this handler, not only the scheduled
            // check.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static void redirectToAccount(Activity activity) {
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Finishing the old screen keeps Back from returning to a screen that failed the guard.
        activity.finish();
    }

    public void checkAccount(Activity activity) {
        // A check that fires after the user has moved on, or while the screen is closing, does
        // nothing.
        if (currentActivity != activity || activity.isFinishing()) return;

        ApiClient client = new ApiClient(activity);
        JSONObject payload = ApiClient.buildJson();
        AccountCallbacks callback = new AccountCallbacks(this, activity, 26, false);
        ApiClient.EXECUTOR.execute(new RequestTask(client, "me", payload, callback, 0));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override
    public void onActivityStarted(Activity activity) {}
    @Override
    public void onActivityStopped(Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override
    public void onActivityDestroyed(Activity activity) {}
}
