package app.ui2;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * Result of the in-app review request (PromptClickListener 1): when Play granted a review flow it
 * is launched on the activity and "review_requested" is stored, so the prompt does not offer it
 * again. A failed request (no Play Store) leaves the flag unset.
 */
public final class ReviewCompleteListener implements OnCompleteListener<ReviewInfo> {

    public final Activity activity;
    public final ReviewManager reviewManager;
    public final SharedPreferences prefs;

    public ReviewCompleteListener(Activity activity, ReviewManager reviewManager, SharedPreferences prefs) {
        this.activity = activity;
        this.reviewManager = reviewManager;
        this.prefs = prefs;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (!task.isSuccessful() || activity.isFinishing()) {
            return;
        }
        reviewManager.launchReviewFlow(activity, task.getResult());
        prefs.edit().putBoolean("review_requested", true).apply();
    }
}
