/*
 * Wires ChooseAvatarDialogFragment to its inflated layout. The constructor looks up eight views by
 * id and stores the camera and photo views in the fragment's fields. It attaches a click listener
 * to each of the eight views that forwards to the matching fragment method. Each view is also kept
 * privately so that unbind can detach its listener. All six default-avatar views share
 * chooseFromDefault and pass in the clicked view, which the fragment maps to a drawable. unbind
 * may run once; a second call throws.
 */
package us.tallerio.ckf.ui.devicedetail;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

public class ChooseAvatarDialogFragment_ViewBinding<T extends ChooseAvatarDialogFragment> implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  private View viewDialogFromCamera;

  private View viewDialogFromPhoto;

  private View viewDefaultAvatarIhere;

  private View viewDefaultAvatarCarKey;

  private View viewDefaultAvatarKey;

  private View viewDefaultAvatarBox;

  private View viewDefaultAvatarBriefcase;

  private View viewDefaultAvatarUmbrella;

  @UiThread
  public ChooseAvatarDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the quoted text names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.dialog_from_camera, "field 'cameraView' and method 'chooseFromCamera'");
    target.cameraView = view;
    viewDialogFromCamera = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, guarding against a
    // quick double tap reaching chooseFromCamera twice before the dialog is dismissed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseFromCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_from_photo, "field 'photoView' and method 'chooseFromPhoto'");
    target.photoView = view;
    viewDialogFromPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseFromPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.default_avatar_ihere, "method 'chooseFromDefault'");
    viewDefaultAvatarIhere = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view v, because chooseFromDefault reads its id to pick the drawable.
        target.chooseFromDefault(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.default_avatar_car_key, "method 'chooseFromDefault'");
    viewDefaultAvatarCarKey = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseFromDefault(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.default_avatar_key, "method 'chooseFromDefault'");
    viewDefaultAvatarKey = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseFromDefault(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.default_avatar_box, "method 'chooseFromDefault'");
    viewDefaultAvatarBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseFromDefault(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.default_avatar_briefcase, "method 'chooseFromDefault'");
    viewDefaultAvatarBriefcase = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseFromDefault(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.default_avatar_umbrella, "method 'chooseFromDefault'");
    viewDefaultAvatarUmbrella = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseFromDefault(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the two bound fields are cleared; the default-avatar views were never stored on the
    // fragment.
    target.cameraView = null;
    target.photoView = null;

    // Listeners are removed before the references are dropped, so the views no longer reach the
    // fragment through their anonymous listeners.
    viewDialogFromCamera.setOnClickListener(null);
    viewDialogFromCamera = null;
    viewDialogFromPhoto.setOnClickListener(null);
    viewDialogFromPhoto = null;
    viewDefaultAvatarIhere.setOnClickListener(null);
    viewDefaultAvatarIhere = null;
    viewDefaultAvatarCarKey.setOnClickListener(null);
    viewDefaultAvatarCarKey = null;
    viewDefaultAvatarKey.setOnClickListener(null);
    viewDefaultAvatarKey = null;
    viewDefaultAvatarBox.setOnClickListener(null);
    viewDefaultAvatarBox = null;
    viewDefaultAvatarBriefcase.setOnClickListener(null);
    viewDefaultAvatarBriefcase = null;
    viewDefaultAvatarUmbrella.setOnClickListener(null);
    viewDefaultAvatarUmbrella = null;

    // Marks the binder as cleared; the null check at the top of unbind relies on this.
    this.target = null;
  }
}
