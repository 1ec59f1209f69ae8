package app.handlers2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import fragments.FilterFragment;
import fragments.SeriesFragment;

/**
 * Pager adapter of the VibeUI home screen: page 0 movies, 1 live TV, 2 series. The fragment
 * transactions (removals collected into one commit when the update ends) are done by the
 * library's FragmentPagerAdapter.
 */
public final class PagerAdapterObserver extends FragmentPagerAdapter {

    public PagerAdapterObserver(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return FilterFragment.newInstance(FilterFragment.SECTION_LIVE);
            case 2:
                return new SeriesFragment();
            default:
                return FilterFragment.newInstance(FilterFragment.SECTION_MOVIES);
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
