/*
 * Wires the activity's Bluetooth button to turnOnBluetooth and removes that link again. The
 * constructor finds the view, keeps it for unbind, and routes taps through a debouncing listener
 * so rapid repeats collapse into one call. unbind can run only once, because a second call finds
 * target already null and throws.
 */
package us.tallerio.ckf.ui.disconnected;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

public class BluetoothDisabledActivity_ViewBinding<T extends BluetoothDisabledActivity> implements Unbinder {
  protected T target;

  private View activityBluetoothView;

  public BluetoothDisabledActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id; the quoted text names the
    // binding in that error.
    view = Utils.findRequiredView(source, R.id.activity_bluetooth, "method 'turnOnBluetooth'");
    activityBluetoothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.turnOnBluetooth();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    activityBluetoothView.setOnClickListener(null);
    activityBluetoothView = null;

    this.target = null;
  }
}
