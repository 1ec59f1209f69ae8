package lantevik.streambox.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import app.handlers.OnboardingClickListener;
import app.handlers.WindowInsetsApplier;
import lantevik.streambox.utils.helper.AppUtils;

/**
 * A few pages explaining what an IPTV player is (the app brings no channels; the user signs in to
 * a provider). OnboardingClickListener: 0 next page, 1 "get started" on the last page
 * (finishOnboarding(true) opens IptvInfoActivity), 2 exit (finishOnboarding(false)).
 */
public class IptvOnboardingActivity extends BaseActivity {

    public static int defaultValue;

    /** The page texts, shown one at a time. */
    public final int[] pages = {
            R.string.media2_onboarding_page_one,
            R.string.media2_onboarding_page_two,
            R.string.media2_onboarding_page_three
    };
    /**
     * An index into pages, from 0 to pages.length - 1.
     */
    public int currentPage = 0;
    public TextView pageText;
    public TextView pageIndex;
    public View nextButton;
    public View startButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_iptv_onboarding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new WindowInsetsApplier(3));
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        pageText = findViewById(R.id.tv_onboarding_text);
        pageIndex = findViewById(R.id.tv_onboarding_index);
        nextButton = findViewById(R.id.btn_onboarding_next);
        startButton = findViewById(R.id.btn_onboarding_start);
        nextButton.setOnClickListener(new OnboardingClickListener(this, 0));
        startButton.setOnClickListener(new OnboardingClickListener(this, 1));
        findViewById(R.id.btn_onboarding_exit).setOnClickListener(new OnboardingClickListener(this, 2));

        if (savedInstanceState != null) {
            // Restores the page after the activity is recreated; it starts at 0 when nothing was
            // saved.
            currentPage = savedInstanceState.getInt("current_page", 0);
        }
        showPage();
    }

    /** Shows pages[currentPage]; "next" on every page but the last, "get started" on the last. */
    public final void showPage() {
        pageText.setText(pages[currentPage]);
        // Shown 1-based: with 3 pages, currentPage 0 passes 1 and 3 to the format string.
        pageIndex.setText(getString(R.string.media2_onboarding_index, currentPage + 1, pages.length));
        // With 3 pages, last is true only at currentPage 2.
        boolean last = currentPage >= pages.length - 1;
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        startButton.setVisibility(last ? View.VISIBLE : View.GONE);
        (last ? startButton : nextButton).requestFocus();
    }

    /**
     * true: the pages were read; IptvInfoActivity asks for the last confirmation and goes on to
     * sign-in. false: the user leaves the app; onboarding stays unfinished and shows again.
     */
    public final void finishOnboarding(boolean understood) {
        if (understood) {
            startActivity(new Intent(this, IptvInfoActivity.class));
            // This screen finishes, so it drops off the back stack behind IptvInfoActivity.
            finish();
        } else {
            // onboarding_completed is not written here, so the launcher routes to the onboarding
            // again next time.
            finishAffinity();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same "current_page" key.
        outState.putInt("current_page", currentPage);
    }

    /** Back steps to the previous page; on the first page it leaves like "exit". */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back never goes below page 0; on page 0 it leaves the app instead.
            if (currentPage > 0) {
                currentPage--;
                showPage();
            } else {
                finishOnboarding(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
