/*
 * Runs one UI action on the given Activity when called as a Runnable, choosing it by the integer
 * code fixed at construction. The navigation codes build an explicit Intent and start it from the
 * activity. Code 1 reads a review flag from SharedPreferences and starts the Play in-app review
 * request asynchronously. The fallback branch edits the activity's content view: it detaches a
 * tagged button, then either adds or reuses a tagged banner container and loads an ad into it, or
 * removes any banner already there. The banner decision reads static ad settings from AppState and
 * a license record from SharedPreferences.
 */
package app.ui2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.nexasystems.iptvplayer.R;

import cache.AppState;
import app.dialogs.AppDialogs;
import listeners.ActivityListener;
import lantevik.streambox.activity.CatchUpActivity;
import lantevik.streambox.activity.CategoriesActivity;
import lantevik.streambox.activity.DownloadActivity;
import lantevik.streambox.activity.MultipleScreenActivity;
import lantevik.streambox.activity.PaymentOptionsActivity;
import lantevik.streambox.activity.ProfileActivity;
import lantevik.streambox.activity.SettingActivity;
import lantevik.streambox.utils.helper.AdManager;

/**
 * Runs one UI action picked by the action code. Codes 1 to 9 are fixed actions, and any other
 * value toggles the banner overlay. (Code 0 was androidx ActivityRecreator library code that no
 * caller reaches; Activity.recreate() is the public API for it.)
 */
public final class PromptClickListener implements Runnable {

    /**
     * Read once per run; every value outside 1 to 9 goes to the banner branch.
     */
    public final int action;
    public final Activity activity;

    public PromptClickListener(Activity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        switch (this.action) {
            case 1:
                // 1: Play review

                SharedPreferences prefs = activity.getApplicationContext()
                        .getSharedPreferences("app_review", Context.MODE_PRIVATE);
                // When the stored flag is already true nothing happens; the default of false lets
                // a first run go ahead.
                boolean asked = prefs.getBoolean("review_requested", false);
                if (asked) break;

                // Falls back to the activity itself when no application context is available, so
                // the review manager always receives a non-null Context.
                Context appContext =
                        (activity.getApplicationContext() == null)
                                ? activity
                                : activity.getApplicationContext();

                ReviewManager reviewManager = ReviewManagerFactory.create(appContext);
                // Without the Play Store the request fails and the complete listener still runs.
                Task<ReviewInfo> reviewTask = reviewManager.requestReviewFlow();
                // The activity, manager and prefs are handed to the completion listener, so any
                // follow-up to the review request happens there rather than in this method.
                reviewTask.addOnCompleteListener(
                        new ReviewCompleteListener(activity, reviewManager, prefs));
                break;

            case 2:
                // 2: Premium / payment plans

                if (activity.isFinishing()) break;
                // A finishing activity launches nothing.
                Intent subscriptionIntent = new Intent(activity, PaymentOptionsActivity.class);
                // With CLEAR_TOP, if the payment screen is already in the task, the activities
                // above it are closed and it is brought forward instead of stacking another copy
                // on top.
                subscriptionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // These two extras tell the payment screen where the launch came from and which
                // message text to use.
                subscriptionIntent.putExtra("source", "usage_support_prompt");
                subscriptionIntent.putExtra("message_override",
                        activity.getString(R.string.usage_support_payment_message));
                activity.startActivity(subscriptionIntent);
                break;

            case 3:
                // 3: Profile
                activity.startActivity(new Intent(activity, ProfileActivity.class));
                break;

            case 4:
                // Logout goes through a dialog rather than a screen, with an ActivityListener
                // wrapping this activity passed as its callback.
                AppDialogs.showLogoutDialog(activity, new ActivityListener(activity));
                break;

            case 5:
                // 5: Setting
                activity.startActivity(new Intent(activity, SettingActivity.class));
                break;

            case 6:
                // 6: Downloads
                activity.startActivity(new Intent(activity, DownloadActivity.class));
                break;

            case 7:
                // 7: Categories
                activity.startActivity(new Intent(activity, CategoriesActivity.class));
                break;

            case 8:
                // 8: Catch up
                activity.startActivity(new Intent(activity, CatchUpActivity.class));
                break;

            case 9:
                // 9: Multi view
                activity.startActivity(new Intent(activity, MultipleScreenActivity.class));
                break;

            default:
                // Otherwise: show or remove the AdMob banner overlay
                View rootUi = activity.findViewById(android.R.id.content);
                if (rootUi != null) {
                    View vipButton = rootUi.findViewWithTag("orion_vip_button");
                    if (vipButton != null && vipButton.getParent() instanceof ViewGroup) {
                        ((ViewGroup) vipButton.getParent()).removeView(vipButton);
                    }
                }
                // The same content view is fetched again, this time typed as FrameLayout through
                // findViewById's generic return, so the banner's layout params can carry gravity.
                FrameLayout rootContainer = activity.findViewById(android.R.id.content);
                if (rootContainer == null) break;

                // A banner container left by an earlier run is found by its tag, so repeated runs
                // reuse it instead of stacking new ones.
                View existing = rootContainer.findViewWithTag("orion_admob_banner");
                // Screens whose own layout already has an ad slot, or has both the live and movie
                // selectors, never get the overlay and fall through to removal.
                boolean screenHasAdInflated =
                        activity.findViewById(R.id.ll_adView) != null
                                || (activity.findViewById(R.id.select_live) != null
                                && activity.findViewById(R.id.select_movie) != null);

                if (!screenHasAdInflated) {
                    // Payment screens and the launcher activity are exempt by class name; for
                    // example, PaymentOptionsActivity matches the contains check.
                    boolean activityExempt =
                            activity.getClass().getName().contains("Payment")
                                    || activity.getClass().getName().endsWith(".activity.LauncherActivity");

                    if (!activityExempt) {
                        activity.getApplicationContext();
                        SharedPreferences license = activity.getSharedPreferences("com.nexasystems.iptvplayer_sp_lantevik", Context.MODE_PRIVATE);
                        license.edit();
                        // VIP needs license_status equal to active, ignoring case, and
                        // payment_required false; a missing status reads as empty, so a device
                        // with no stored license is not VIP.
                        boolean vip = "active".equalsIgnoreCase(license.getString("license_status", ""))
                                && !license.getBoolean("payment_required", false);

                        if (!vip) {
                            // Boolean.TRUE.equals treats a null adEnabled as false, and a unit id
                            // made only of whitespace counts as empty.
                            boolean shouldEnableBanner =
                                    Boolean.TRUE.equals(AppState.adEnabled)
                                            && "admob".equalsIgnoreCase(AppState.adNetwork)
                                            && !AppState.adUnitId.trim().isEmpty();

                            if (shouldEnableBanner) {
                                LinearLayout bannerContainer;
                                // An existing tagged view is reused only if it is a LinearLayout;
                                // otherwise a new container is built and added, and the old view
                                // stays where it is.
                                if (existing instanceof LinearLayout) {
                                    bannerContainer = (LinearLayout) existing;
                                } else {
                                    bannerContainer = new LinearLayout(activity);
                                    bannerContainer.setTag("orion_admob_banner");
                                    bannerContainer.setOrientation(LinearLayout.VERTICAL);
                                    bannerContainer.setGravity(Gravity.CENTER);

                                    ViewGroup.MarginLayoutParams adLayout;

                                    // On player screens the banner wraps its content and sits at
                                    // the top centre, offset from the right edge; elsewhere it
                                    // spans the full width.
                                    boolean playerActivity = activity.getClass().getName().contains("Player");
                                    if (playerActivity) {
                                        adLayout = new FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                                        int side = 0;
                                        // Margins are dp converted to pixels; for example, at
                                        // density 2.75 top is round(44.0) = 44 px and right is
                                        // round(192.5) = 193 px.
                                        int top = Math.round(16 * activity.getResources().getDisplayMetrics().density);
                                        int right = Math.round(70 * activity.getResources().getDisplayMetrics().density);
                                        int bottom = 0;

                                        adLayout.setMargins(side, top, right, bottom);
                                    } else {
                                        adLayout = new FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                                    }
                                    // Adding the container to the content FrameLayout places the
                                    // banner over the activity's own layout.
                                    rootContainer.addView(bannerContainer, adLayout);
                                }

                                // The ad loads into both new and reused containers, and the break
                                // skips the removal step below so the banner stays on screen.
                                new AdManager(activity).loadBanner(bannerContainer, Boolean.TRUE);
                                break;
                            }
                        }
                    }
                }

                // Reached whenever any banner condition fails: a banner from an earlier run is
                // detached, and if none is present nothing changes.
                if (existing != null && existing.getParent() instanceof ViewGroup) {
                    ((ViewGroup) existing.getParent()).removeView(existing);
                }
                break;
        }
    }
}
