/*
 * Button handler for the onboarding pages: action 0 moves to the next page, action 1 calls
 * finishOnboarding with true, and any other value calls it with false.
 */
package app.handlers;

import android.view.View;

import lantevik.streambox.activity.IptvOnboardingActivity;

public final class OnboardingClickListener implements View.OnClickListener {
    public final int action;
    public final IptvOnboardingActivity activity;

    public OnboardingClickListener(IptvOnboardingActivity iptvOnboardingActivity, int action) {
        this.action = action;
        this.activity = iptvOnboardingActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        IptvOnboardingActivity iptvOnboardingActivity = this.activity;
        switch (action) {
            case 0:
                int page = iptvOnboardingActivity.currentPage;
                // Stops at the last page: with 4 pages, currentPage 3 is not less than 3, so a
                // click there does nothing.
                if (page < iptvOnboardingActivity.pages.length - 1) {
                    iptvOnboardingActivity.currentPage = page + 1;
                    // currentPage is updated first because showPage reads it.
                    iptvOnboardingActivity.showPage();
                    return;
                }
                return;
            case 1: {
                int value = IptvOnboardingActivity.defaultValue;
                iptvOnboardingActivity.finishOnboarding(true);
                return;
            }
            default: {
                int value = IptvOnboardingActivity.defaultValue;
                iptvOnboardingActivity.finishOnboarding(false);
                return;
            }
        }
    }
}
