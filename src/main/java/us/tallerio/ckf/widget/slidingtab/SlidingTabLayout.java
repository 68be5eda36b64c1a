/*
 * Fills a SlidingTabStrip with one TextView per adapter page when a ViewPager is attached. A
 * PageListener then moves the strip's indicator and this view's scroll with the pager, and
 * recolours the titles when a page is selected. Title colours are derived from the pager's current
 * item each time, so setting colours before or after setViewPager both work.
 */
package us.tallerio.ckf.widget.slidingtab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.tallerio.context.ViewUtil;

/**
 * Tab titles over a ViewPager: a tap selects the page, the indicator follows the pager's scroll,
 * the selected title takes the active colour and the others the normal one.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour for a page position; SlidingFragmentPagerAdapter takes this from
     * its tab items.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int TAB_PADDING_DP = 14;
    private static final int TAB_TEXT_SIZE_SP = 16;

    /**
     * The only child of this scroll view; it holds the titles in page order, so child i is the
     * title of page i.
     */
    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private boolean distributeEvenly;
    private int activeColor;
    private int normalColor;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Makes the strip at least as wide as this view, so evenly weighted tabs fill the width.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        // The active colour is used both for the indicator and for the selected title.
        tabStrip.setSelectedIndicatorColor(activeColor);
        updateTitleColors();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        updateTitleColors();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setViewPager(ViewPager viewPager) {
        // Old titles are dropped first, so that setting a pager again does not add a second set of
        // tabs.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            populateTabs();
        }
    }

    private void populateTabs() {
        PagerAdapter adapter = viewPager.getAdapter();
        // Titles are built once from the adapter's count at this point; setDistributeEvenly only
        // affects tabs created after it is called.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
            int padding = ViewUtil.dpToPx(getContext(), TAB_PADDING_DP);
            title.setPadding(padding, padding, padding, padding);
            // For an even spread, each title gets width 0 and weight 1, so the strip's width is
            // split equally.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            final int position = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap moves the pager, and the pager's listener then moves the indicator and
                    // recolours the titles.
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(title, params);
        }
        updateTitleColors();
    }

    private void updateTitleColors() {
        // With no pager, the first title is treated as selected.
        int selected = viewPager == null ? 0 : viewPager.getCurrentItem();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(i == selected ? activeColor : normalColor);
        }
    }

    /**
     * Scrolls so the tab's left edge plus the offset's share of its width is at the left: a tab at
     * 200 px and 100 px wide, halfway through, gives 250.
     */
    private void scrollToTab(int position, float positionOffset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
        }
    }

    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        /**
         * Last scroll state reported by the pager, used to tell a selection without a drag from
         * one at the end of a drag.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a drag or settle the indicator follows the fractional position between tabs.
            tabStrip.setScrollPosition(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // Without a drag there are no scroll callbacks: move the indicator here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0f);
            }
            updateTitleColors();
        }
    }
}
