/*
 * Binds CarFinderActivity's annotated fields to views in its layout and routes the update button
 * to toUpdateGoogleService. The constructor looks up each required view by id and checks its type
 * where a class is given. A missing or mismatched view fails construction, with the quoted text
 * naming the member. unbind reverses this once: it nulls every bound field, removes the click
 * listener and drops the target, and a second call throws.
 */
package us.tallerio.ckf.ui.carfinder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;
import us.tallerio.ckf.widget.AutoTextSizeTextView;
import us.tallerio.ckf.widget.ClickTitleLayout;

/**
 * The target is held only between construction and unbind.
 */
public class CarFinderActivity_ViewBinding<T extends CarFinderActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can remove the listener installed on it.
     */
    private View updateGoogleView;

    public CarFinderActivity_ViewBinding(final T activity, View source) {
        this.target = activity;

        View view;
        activity.trueNorthView = Utils.findRequiredViewAsType(source, R.id.true_north_finder, "field 'trueNorthView'", TextView.class);
        activity.magNorthView = Utils.findRequiredViewAsType(source, R.id.mag_north_finder, "field 'magNorthView'", TextView.class);
        activity.declinationView = Utils.findRequiredViewAsType(source, R.id.declination_finder, "field 'declinationView'", TextView.class);
        activity.bearingView = Utils.findRequiredViewAsType(source, R.id.bearing_find, "field 'bearingView'", TextView.class);
        activity.rotationView = Utils.findRequiredViewAsType(source, R.id.rotation_find, "field 'rotationView'", TextView.class);
        activity.currLocation = Utils.findRequiredViewAsType(source, R.id.current_location, "field 'currLocation'", TextView.class);
        activity.lastLocation = Utils.findRequiredViewAsType(source, R.id.last_location, "field 'lastLocation'", TextView.class);
        activity.needCalibrate = Utils.findRequiredViewAsType(source, R.id.need_calibrate, "field 'needCalibrate'", TextView.class);
        activity.viewAnimator = Utils.findRequiredViewAsType(source, R.id.animator_finder, "field 'viewAnimator'", ViewAnimator.class);
        activity.debugLocationStub = Utils.findRequiredViewAsType(source, R.id.carfinder_debug_stub, "field 'debugLocationStub'", ViewStub.class);
        activity.clickTitleLayout = Utils.findRequiredViewAsType(source, R.id.car_finder_title, "field 'clickTitleLayout'", ClickTitleLayout.class);
        activity.mDistanceView = Utils.findRequiredViewAsType(source, R.id.distance_finder, "field 'mDistanceView'", AutoTextSizeTextView.class);
        activity.mDistanceUnit = Utils.findRequiredViewAsType(source, R.id.distance_unit, "field 'mDistanceUnit'", TextView.class);
        activity.mArrowView = Utils.findRequiredViewAsType(source, R.id.compass_car_finder, "field 'mArrowView'", ImageView.class);
        // Looked up as a plain View because the field's type is View, so no type check applies.
        activity.mGoogleNotUpdatedView = Utils.findRequiredView(source, R.id.update_google_layout_finder, "field 'mGoogleNotUpdatedView'");
        view = Utils.findRequiredView(source, R.id.update_google_finder, "method 'toUpdateGoogleService'");
        updateGoogleView = view;
        // Debounced so that taps arriving in quick succession reach toUpdateGoogleService as a
        // single call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.toUpdateGoogleService();
            }
        });
    }

    @Override
    public void unbind() {
        // A null target marks bindings that were already cleared.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target.trueNorthView = null;
        this.target.magNorthView = null;
        this.target.declinationView = null;
        this.target.bearingView = null;
        this.target.rotationView = null;
        this.target.currLocation = null;
        this.target.lastLocation = null;
        this.target.needCalibrate = null;
        this.target.viewAnimator = null;
        this.target.debugLocationStub = null;
        this.target.clickTitleLayout = null;
        this.target.mDistanceView = null;
        this.target.mDistanceUnit = null;
        this.target.mArrowView = null;
        this.target.mGoogleNotUpdatedView = null;

        // Removing the listener stops the view from holding the activity through the anonymous
        // listener class.
        this.updateGoogleView.setOnClickListener(null);
        this.updateGoogleView = null;

        this.target = null;
    }
}
