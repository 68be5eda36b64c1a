package us.tallerio.ckf.widget.slidingtab;

import android.support.v4.app.Fragment;

/**
 * Makes the page of a tab and hears when the tab is selected or left.
 */
public interface FragmentProvider {

    Fragment getFragment();

    void onSelectionChanged(boolean selected);
}
