/*
 * Keeps the VibeUI activity's tab marking in step with the pager by forwarding each newly selected
 * page index to selectTab.
 */
package app.handlers2;

import lantevik.streambox.activity.ui.VibeUIActivity;
import androidx.viewpager.widget.ViewPager;

/**
 * Marks the menu button of the page the pager settles on.
 */
public final class VibeCallback implements ViewPager.OnPageChangeListener {

    public final VibeUIActivity activity;

    public VibeCallback(VibeUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // This fires for swipes and for setCurrentItem calls that change the page, such as those
        // from VibeClickListener; scroll and state events are ignored.
        activity.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

}
