/*
 * Binds EditDeviceActivity's fields to its layout and routes clicks on five views to its handlers.
 * The constructor resolves every required view by id, casting wherever the field has a specific
 * widget type. It keeps the clickable views privately so that unbind can strip their listeners.
 * The name row and the name EditText both call switchNameView, and the separation row calls
 * separationClicked. unbind nulls the activity's fields and removes the listeners, and it may run
 * only once.
 */
package us.tallerio.ckf.ui.devicedetail;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

public class EditDeviceActivity_ViewBinding<T extends EditDeviceActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null value makes a second unbind throw.
   */
  protected T target;

  private View viewNameEdit;

  private View viewSeparationAlarm;

  private View viewName;

  private View viewRemove;

  private View viewAvatar;

  @UiThread
  public EditDeviceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a Toolbar; the quoted
    // text names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.device_settings_toolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.device_settings_nameEdit, "field 'mNameEditText' and method 'switchNameView'");
    // The same view serves both as the field and as a click target, so it is fetched once untyped
    // and then cast to EditText.
    target.mNameEditText = Utils.castView(view, R.id.device_settings_nameEdit, "field 'mNameEditText'", EditText.class);
    viewNameEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchNameView();
      }
    });
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.device_settings_avatarImageView, "field 'mAvatarImageView'", ImageView.class);
    target.mBatteryView = Utils.findRequiredViewAsType(source, R.id.device_settings_battery, "field 'mBatteryView'", TextView.class);
    target.mFirmwareView = Utils.findRequiredViewAsType(source, R.id.device_settings_firmware, "field 'mFirmwareView'", TextView.class);
    target.mSeparationAlarmSwitch = Utils.findRequiredViewAsType(source, R.id.device_settings_separationAlarm_switch, "field 'mSeparationAlarmSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.device_settings_separationAlarm, "field 'separationAlarmLayout' and method 'separationClicked'");
    target.separationAlarmLayout = view;
    viewSeparationAlarm = view;
    // Clicking the row forwards to separationClicked, which toggles the switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.separationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.device_settings_name, "method 'switchNameView'");
    viewName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchNameView();
      }
    });
    view = Utils.findRequiredView(source, R.id.device_settings_remove, "method 'onRemoveClick'");
    viewRemove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.device_settings_avatar, "method 'onImageClicked'");
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view, which onImageClicked only logs.
        target.onImageClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields bound without listeners, such as mToolbar and mBatteryView, are only nulled; the five
    // clickable views lose their listeners below.
    target.mToolbar = null;
    target.mNameEditText = null;
    target.mAvatarImageView = null;
    target.mBatteryView = null;
    target.mFirmwareView = null;
    target.mSeparationAlarmSwitch = null;
    target.separationAlarmLayout = null;

    // Removing each listener first stops the views from calling into the activity after unbinding.
    viewNameEdit.setOnClickListener(null);
    viewNameEdit = null;
    viewSeparationAlarm.setOnClickListener(null);
    viewSeparationAlarm = null;
    viewName.setOnClickListener(null);
    viewName = null;
    viewRemove.setOnClickListener(null);
    viewRemove = null;
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;

    this.target = null;
  }
}
