/*
 * Fills the activity's annotated view fields from views found by id in source. If a view is
 * missing or has the wrong type, it fails and names the field in the message. It also sends clicks
 * on the help view to onHelpClicked through a debouncing listener. unbind clears those fields and
 * the click listener, and a second call throws IllegalStateException.
 */
package us.tallerio.ckf.ui.main;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;
import us.tallerio.ckf.widget.NonScrollableViewPager;
import us.tallerio.ckf.widget.resideMenu.DragLayout;
import us.tallerio.ckf.widget.resideMenu.MainContentLayout;
import us.tallerio.ckf.widget.slidingtab.SlidingTabLayout;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  /**
   * The help view is kept so unbind can detach its click listener.
   */
  private View helpView;

  public MainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.too_bar, "field 'mToolbar'", Toolbar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.main_viewPager, "field 'mViewPager'", NonScrollableViewPager.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.main_slidingTab, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.dragLayout = Utils.findRequiredViewAsType(source, R.id.main_dragLayout, "field 'dragLayout'", DragLayout.class);
    target.mainContentLayout = Utils.findRequiredViewAsType(source, R.id.main_mainContent, "field 'mainContentLayout'", MainContentLayout.class);
    target.deviceRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_deviceList, "field 'deviceRecyclerView'", RecyclerView.class);
    target.versionView = Utils.findRequiredViewAsType(source, R.id.main_version, "field 'versionView'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.main_help, "method 'onHelpClicked'");
    helpView = view;
    // A DebouncingOnClickListener, so rapid repeated taps on help do not open several help
    // screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null after a first unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mViewPager = null;
    target.mSlidingTabLayout = null;
    target.dragLayout = null;
    target.mainContentLayout = null;
    target.deviceRecyclerView = null;
    target.versionView = null;

    helpView.setOnClickListener(null);
    helpView = null;

    // Nulling target last marks the binding as cleared for any later unbind call.
    this.target = null;
  }
}
