/*
 * Builds each page lazily through its tab's FragmentProvider. The same list of TabItem objects
 * also feeds the titles and the indicator colours that SlidingTabLayout reads through the
 * TabColorizer interface.
 */
package us.tallerio.ckf.widget.slidingtab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages made by the tab items' providers; it also gives each tab's indicator colour.
 */
public class SlidingFragmentPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabColorizer {

    /**
     * Positions in the list are the page and tab positions used by every method here.
     */
    private final List<TabItem> tabItems;

    public SlidingFragmentPagerAdapter(List<TabItem> tabItems, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.tabItems = tabItems;
    }

    TabItem getTabItem(int position) {
        return tabItems.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position yet, so a provider is not asked again for a page it already made.
        return tabItems.get(position).getFragmentProvider().getFragment();
    }

    @Override
    public int getCount() {
        return tabItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabItems.get(position).getTitle();
    }

    @Override
    public int getIndicatorColor(int position) {
        return tabItems.get(position).getIndicatorColor();
    }
}
