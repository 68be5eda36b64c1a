/*
 * Looks up the device row's avatar and name views and assigns them into the holder. It also routes
 * debounced avatar clicks to onItemClicked, and unbind clears those fields and the listener.
 */
package us.tallerio.ckf.ui.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import us.tallerio.ckf.R;

public class DeviceViewHolder_ViewBinding<T extends DeviceViewHolder> implements Unbinder {
  protected T target;

  private View listItemDeviceImgView;

  public DeviceViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.list_item_device_img, "field 'imageView' and method 'onItemClicked'");
    // Checks that the avatar view is a CircleImageView before it is stored in the holder.
    target.imageView = Utils.castView(view, R.id.list_item_device_img, "field 'imageView'", CircleImageView.class);
    listItemDeviceImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked();
      }
    });
    target.nameView = Utils.findRequiredViewAsType(source, R.id.list_item_device_name, "field 'nameView'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is read into a local so the null check and the clearing below act on the same
    // holder.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Clearing the holder's view fields after unbind keeps it from holding the views.
    target.imageView = null;
    target.nameView = null;

    listItemDeviceImgView.setOnClickListener(null);
    listItemDeviceImgView = null;

    this.target = null;
  }
}
