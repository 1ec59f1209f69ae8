package app.handlers2;

import lantevik.streambox.activity.ui.VibeUIActivity;
import androidx.viewpager.widget.ViewPager;

/**
 * Holds only the activity and adds no page handling of its own.
 */
public final class VibeCallback implements ViewPager.OnPageChangeListener {

    public final VibeUIActivity activity;

    public VibeCallback(VibeUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

}
