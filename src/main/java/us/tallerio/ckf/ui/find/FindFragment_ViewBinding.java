/*
 * Attaches FindFragment's views and handlers to an inflated layout and detaches them again. The
 * constructor looks up each required view by id, casting where the field has a narrower type,
 * writes it into the fragment, and installs listeners. A long press on the avatar calls
 * switchFindAndLost, while the find button and the show-on-map button reach onFindClicked and
 * onShowOnMapClick through debouncing click listeners. The views that carry listeners are kept
 * here so unbind can remove them; unbind nulls every bound field and the target, so a second call
 * throws.
 */
package us.tallerio.ckf.ui.find;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.curioustechizen.ago.RelativeTimeTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import us.tallerio.ckf.R;
import us.tallerio.location.map.MapView;

public class FindFragment_ViewBinding<T extends FindFragment> implements Unbinder {
  protected T target;

  private View moveToMarkView;

  private View findAvatarView;

  private View findButtonView;

  public FindFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the binding in that error.
    target.radarView = Utils.findRequiredViewAsType(source, R.id.find_radar, "field 'radarView'", SwipeRadarView.class);
    // The avatar is both a field and a long-press source, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.find_avatar, "field 'avatarView' and method 'switchFindAndLost'");
    target.avatarView = Utils.castView(view, R.id.find_avatar, "field 'avatarView'", CircleImageView.class);
    findAvatarView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The handler's boolean becomes the long-click result, which decides whether the press is
        // consumed.
        return target.switchFindAndLost();
      }
    });
    target.viewSwitcher = Utils.findRequiredViewAsType(source, R.id.find_switch, "field 'viewSwitcher'", ViewSwitcher.class);
    target.lostMessageView = Utils.findRequiredView(source, R.id.lost_message, "field 'lostMessageView'");
    target.lostAvatarBackground = Utils.findRequiredView(source, R.id.lost_avatar_bg, "field 'lostAvatarBackground'");
    target.addressView = Utils.findRequiredViewAsType(source, R.id.lost_address, "field 'addressView'", TextView.class);
    target.lostTimeView = Utils.findRequiredViewAsType(source, R.id.lost_time, "field 'lostTimeView'", RelativeTimeTextView.class);
    view = Utils.findRequiredView(source, R.id.find_findBtn, "field 'findButton' and method 'onFindClicked'");
    target.findButton = Utils.castView(view, R.id.find_findBtn, "field 'findButton'", TextView.class);
    findButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFindClicked();
      }
    });
    target.addressSeparator = Utils.findRequiredViewAsType(source, R.id.lost_address_separator, "field 'addressSeparator'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.lost_btn_move_to_mark, "method 'onShowOnMapClick'");
    moveToMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowOnMapClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.radarView = null;
    target.avatarView = null;
    target.viewSwitcher = null;
    target.lostMessageView = null;
    target.lostAvatarBackground = null;
    target.addressView = null;
    target.lostTimeView = null;
    target.findButton = null;
    target.addressSeparator = null;
    target.mMapView = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the fragment.
    findAvatarView.setOnLongClickListener(null);
    findAvatarView = null;
    findButtonView.setOnClickListener(null);
    findButtonView = null;
    moveToMarkView.setOnClickListener(null);
    moveToMarkView = null;

    this.target = null;
  }
}
