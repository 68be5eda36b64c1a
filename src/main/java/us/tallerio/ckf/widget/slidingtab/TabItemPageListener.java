package us.tallerio.ckf.widget.slidingtab;

import android.support.v4.view.ViewPager;

/**
 * Tells the tab items' providers when their page is left and when it is selected. The first page
 * counts as selected from the start.
 */
public class TabItemPageListener extends ViewPager.SimpleOnPageChangeListener {

    private final SlidingFragmentPagerAdapter adapter;
    private int selectedPosition;

    public TabItemPageListener(SlidingFragmentPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == selectedPosition) return;
        adapter.getTabItem(selectedPosition).getFragmentProvider().onSelectionChanged(false);
        selectedPosition = position;
        adapter.getTabItem(position).getFragmentProvider().onSelectionChanged(true);
    }
}
