/*
 * Fills the four TextView fields of a LocationHolder from its item view and clears them again on
 * unbind. A missing or wrongly typed view makes construction fail, with the quoted text naming the
 * field in the error.
 */
package us.tallerio.ckf.ui.carfinder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

public class CarFinderActivity$LocationHolder_ViewBinding<T extends CarFinderActivity.LocationHolder> implements Unbinder {
    protected T target;

    public CarFinderActivity$LocationHolder_ViewBinding(T locationHolder, View source) {
        this.target = locationHolder;

        locationHolder.lat = Utils.findRequiredViewAsType(source, R.id.item_carfinder_lat, "field 'lat'", TextView.class);
        locationHolder.lng = Utils.findRequiredViewAsType(source, R.id.item_carfinder_lng, "field 'lng'", TextView.class);
        locationHolder.time = Utils.findRequiredViewAsType(source, R.id.item_carfinder_time, "field 'time'", TextView.class);
        locationHolder.accuracy = Utils.findRequiredViewAsType(source, R.id.item_carfinder_accuracy, "field 'accuracy'", TextView.class);
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target.lat = null;
        this.target.lng = null;
        this.target.time = null;
        this.target.accuracy = null;

        this.target = null;
    }
}
