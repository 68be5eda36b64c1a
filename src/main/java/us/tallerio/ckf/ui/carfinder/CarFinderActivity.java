/*
 * Points an arrow toward the saved car position and shows the distance to it. The car location
 * comes from CarFinderFunction on resume and on position events, while the phone's own location
 * arrives through mLocationCallback; both pass through CarFinderPresenter.roundLocation.
 * onSensorChanged combines accelerometer and magnetic readings with the geomagnetic declination to
 * derive a target angle, which a repeating ValueAnimator moves the arrow toward every 320 ms.
 * Sensors, location updates and animations start in onResume only when GPS is on and stop in
 * onPause, while the EventBus registration spans onCreate to onDestroy.
 */
package us.tallerio.ckf.ui.carfinder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import us.tallerio.ckf.R;
import us.tallerio.ckf.function.CarFinderFunction;
import us.tallerio.ckf.notification.ForegroundNotificationEvent;
import us.tallerio.ckf.toast.ToastTool;
import us.tallerio.ckf.toast.crouton.CroutonHelper;
import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.pv.IherePage;
import us.tallerio.ckf.ui.BaseActivity;
import us.tallerio.ckf.ui.Navigator;
import us.tallerio.ckf.ui.click.ClickPresenter;
import us.tallerio.ckf.widget.AutoTextSizeTextView;
import us.tallerio.ckf.widget.ClickTitleLayout;
import us.tallerio.location.tracking.LocationClient;
import us.tallerio.location.tracking.ThrottledLocationListener;
import us.tallerio.context.GpsUtil;
import us.tallerio.util.unit.Distance;
import us.tallerio.util.unit.LengthUnit;

public class CarFinderActivity extends BaseActivity implements SensorEventListener,
        EnableGpsDialogFragment.EnableGpsDelegate {

    /**
     * When true, a crouton is shown on the next onResume, which then removes the extra from the
     * intent.
     */
    private static final String EXTRA_SHOW_NOTIFICATION = "extra_show_notification";
    /**
     * Child positions inside viewAnimator, which checkLocationServiceAvailable switches between.
     */
    private static final int VIEW_INDEX_NORMAL = 0;
    private static final int VIEW_INDEX_NO_SRVICE = 1;
    private static final int VIEW_INDEX_NO_LOCATION = 2;

    /**
     * Passing true makes the next onResume show the car-finder-activated crouton once.
     */
    public static Intent getStartIntent(Context context, boolean showNotification) {
        Intent intent = new Intent(context, CarFinderActivity.class);
        intent.putExtra(EXTRA_SHOW_NOTIFICATION, showNotification);
        return intent;
    }

    @BindView(R.id.bearing_find)
    TextView bearingView;
    @BindView(R.id.rotation_find)
    TextView rotationView;
    @BindView(R.id.current_location)
    TextView currLocation;
    @BindView(R.id.mag_north_finder)
    TextView magNorthView;
    @BindView(R.id.true_north_finder)
    TextView trueNorthView;
    @BindView(R.id.declination_finder)
    TextView declinationView;
    @BindView(R.id.last_location)
    TextView lastLocation;
    @BindView(R.id.need_calibrate)
    TextView needCalibrate;
    @BindView(R.id.compass_car_finder)
    ImageView mArrowView;
    @BindView(R.id.carfinder_debug_stub)
    ViewStub debugLocationStub;
    @BindView(R.id.car_finder_title)
    ClickTitleLayout clickTitleLayout;
    @BindView(R.id.distance_finder)
    AutoTextSizeTextView mDistanceView;
    @BindView(R.id.distance_unit)
    TextView mDistanceUnit;
    @BindView(R.id.update_google_layout_finder)
    View mGoogleNotUpdatedView;
    private static final int DEGREE_180 = 180;
    private static final int DEGREE_360 = 360;

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagneticField;
    /**
     * Latest three-axis readings, overwritten in place by onSensorChanged and passed together to
     * getRotationMatrix; each stays all zeros until its sensor first reports.
     */
    private float[] mAccelerometerData = new float[3];
    private float[] mMagneticData = new float[3];
    /**
     * Buffers reused on every sensor event: a 3x3 rotation matrix, and the azimuth, pitch and roll
     * that getOrientation writes in radians.
     */
    private float[] mRotationMatrix = new float[9];
    private float[] mOrientation = new float[3];
    /**
     * mTargetRotation is the arrow angle in degrees, from 0 to under 360, that onSensorChanged
     * aims for; mLastRotation is where the current animation cycle started and is updated at each
     * repeat.
     */
    private float mTargetRotation;
    private float mLastRotation;
    ValueAnimator animator;
    private boolean mAccelerometerDataUpdated;
    private boolean mMagneticDataUpdated;
    private CroutonHelper croutonHelper;


    @BindView(R.id.animator_finder)
    ViewAnimator viewAnimator;

    RecyclerView debugLocationsRecyclerView;

    /**
     * mCurrentLocation is the phone's rounded position and mCarLocation the saved car's; both must
     * be non-null before onSensorChanged draws the arrow or the distance.
     */
    private Location mCurrentLocation;
    private Location mCarLocation;
    /**
     * roundLocation's result replaces mCurrentLocation even when it is null; in that case the
     * debug text keeps its old value and the next sensor event shows the no-location state.
     */
    private final ThrottledLocationListener mLocationCallback = new ThrottledLocationListener() {
        @Override
        public void onLocationAccepted(Location location) {
            mCurrentLocation = CarFinderPresenter.getInstance().roundLocation(location);
            if (mCurrentLocation != null) {
                currLocation.setText("Current=lat: " + mCurrentLocation.getLatitude()
                        + " lng:" + mCurrentLocation.getLongitude());
            }
        }

        @Override
        public void onError() {
        }
    };
    private ClickPresenter clickPresenter;
    /**
     * True while the right-here state is on screen, so that showDistance does not redraw it on
     * every sensor event.
     */
    private boolean isRightHere = false;

    /**
     * Opens the store listing for the com.google.android.gms package through a market URI.
     */
    @OnClick(R.id.update_google_finder)
    public void toUpdateGoogleService() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
    }

    /**
     * Views are bound before anything touches them. The title's close action is wired to the
     * animated exit, and the activity registers for EventBus events until onDestroy. The two
     * sensors are only looked up here; they are registered later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_finder);
        ButterKnife.bind(this);
        croutonHelper = new CroutonHelper(this, R.id.activity_carFinder);

        clickPresenter = new ClickPresenter();
        clickPresenter.windowEnterWithTitle(this, clickTitleLayout, getString(R.string.car_finder), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });

        EventBus.getDefault().register(this);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Needs the sensor lookup above. When either feature is missing it shows a toast and calls
        // finish, yet the setup calls below still run in this pass.
        checkSystemFeature();
        initAnimator();
        initDebugLocationList();
    }

    /**
     * Back uses the same animated exit as the title's close button instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        clickPresenter.windowExitWithAnim(getThisActivity());
    }

    /**
     * Appends the current car location to the debug list, but only when the presenter asks for
     * debug locations and the list view exists.
     */
    private void addDebugLocation() {
        if (!CarFinderPresenter.getInstance().needDebugLocation()) {
            return;
        }
        if (mCarLocation != null && debugLocationsRecyclerView != null) {
            LocationAdapter adapter = (LocationAdapter) debugLocationsRecyclerView.getAdapter();
            adapter.addLocation(mCarLocation);
        }
    }

    /**
     * The arrow needs both an accelerometer and a compass, so a device lacking either ends the
     * screen.
     */
    private void checkSystemFeature() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)
                || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            ToastTool.lackCompass();
            finish();
        }
    }

    /**
     * Sets up an endless 320 ms animation whose value is the arrow rotation. At each repeat the
     * range is picked again, from mLastRotation to mTargetRotation, so the arrow follows the
     * latest target one step per cycle.
     */
    private void initAnimator() {
        animator = new ValueAnimator();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mArrowView.setRotation((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Angles are truncated to whole degrees. Example: from 350 to 10, (350+180)%360 =
                // 170, which is greater than 10, so the arrow animates from 350 to 370. That shows
                // as 10 and crosses north clockwise instead of sweeping back 340 degrees.
                int fromValue = (int) mLastRotation;
                int toValue = (int) mTargetRotation;
                // Recorded before the range is chosen, so the next repeat starts at the target; in
                // the example the next cycle starts from 10, not 370.
                mLastRotation = mTargetRotation;
                // shorter way turns clockwise through 0 degrees
                if (fromValue > DEGREE_180 && ((fromValue + DEGREE_180) % DEGREE_360) > toValue) {
                    animator.setFloatValues(fromValue, toValue + DEGREE_360);
                    return;
                }

                // shorter way turns counter-clockwise through 0 degrees
                if (fromValue < DEGREE_180 && ((fromValue + DEGREE_180) % DEGREE_360) < toValue) {
                    animator.setFloatValues(fromValue + DEGREE_360, toValue);
                    return;
                }

                // general condition
                animator.setFloatValues(fromValue, toValue);
            }
        });
        // Equal start and end values make the first cycle hold the arrow still until the first
        // repeat picks a real range.
        animator.setFloatValues(mArrowView.getRotation(), mArrowView.getRotation());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(320);
        // A null interpolator makes the animation linear, so each cycle turns at a constant speed.
        animator.setInterpolator(null);
    }

    /**
     * Reads the saved car position. A null result switches the screen to the no-location state,
     * while a valid one waits for onSensorChanged to draw it.
     */
    private void updateCarPosition() {
        mCarLocation = CarFinderPresenter.getInstance().roundLocation(CarFinderFunction.getInstance().getLastPosition());
        showLocationValid(mCarLocation != null);
    }

    private void showLocationValid(boolean valid) {
        if (!valid) {
            showNoLocation();
        }
    }

    /**
     * The service check picks the view child, and the car position is refreshed before the GPS
     * test, so the no-location state can show even with GPS off. When GPS is off, the dialog
     * appears and sensors, location updates and animations stay stopped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showNotificationIfFunctionChanged();
        checkLocationServiceAvailable();

        updateCarPosition();
        if (!GpsUtil.isGpsEnabled()) {
            showGpsDialog();
            return;
        }

        registerSensors();
        LocationClient.getInstance().startDefaultUpdates(mLocationCallback);
        startArrowTwinkle();
        animator.start();
    }

    private void showNotificationIfFunctionChanged() {
        Intent intent = getIntent();
        if (intent != null) {
            boolean showNotification = intent.getBooleanExtra(EXTRA_SHOW_NOTIFICATION, false);
            if (showNotification) {
                croutonHelper.activatedCarFinder();
                // Shown once, not again on the next resume.
                intent.removeExtra(EXTRA_SHOW_NOTIFICATION);
            }
        }
    }

    /**
     * The dialog reports the user's choice back through enableGps.
     */
    private void showGpsDialog() {
        EnableGpsDialogFragment dialogFragment = new EnableGpsDialogFragment();
        dialogFragment.show(getFragmentManager(), "EnableGpsDialogFragment");
    }

    /**
     * Page-view record tagged car_finder for tracking.
     */
    @Override
    protected Page newPageView() {
        return new IherePage("car_finder");
    }

    /**
     * Shows the normal content when the LocationClient is connected, otherwise the no-service
     * child.
     */
    private void checkLocationServiceAvailable() {
        viewAnimator.setDisplayedChild(LocationClient.getInstance().isConnected() ? VIEW_INDEX_NORMAL : VIEW_INDEX_NO_SRVICE);
    }

    /**
     * Registers this activity with both sensors at normal delay; unregisterSensors removes exactly
     * these two registrations in onPause.
     */
    private void registerSensors() {
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mMagneticField, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void unregisterSensors() {
        mSensorManager.unregisterListener(this, mAccelerometer);
        mSensorManager.unregisterListener(this, mMagneticField);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationClient.getInstance().stopUpdates(mLocationCallback);
        unregisterSensors();
        stopArrowTwinkle();
        animator.cancel();
    }

    /**
     * The arrow drawable may not be an AnimationDrawable. The failed cast is swallowed, so only
     * animated drawables blink.
     */
    private void stopArrowTwinkle() {
        try {
            ((AnimationDrawable) mArrowView.getDrawable()).stop();
        } catch (ClassCastException ignored) {
        }
    }

    private void startArrowTwinkle() {
        try {
            ((AnimationDrawable) mArrowView.getDrawable()).start();
        } catch (ClassCastException ignored) {
        }
    }

    /**
     * Clears croutons and leaves EventBus, ending the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        croutonHelper.clear();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs for each reading from either sensor. It stores the reading and shows the field
     * strength. When both locations are known it computes the arrow angle and the distance;
     * otherwise it shows the no-location state.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Only the first three values are copied, into arrays reused across events.
                System.arraycopy(event.values, 0, mAccelerometerData, 0, 3);
                mAccelerometerDataUpdated = true;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, mMagneticData, 0, 3);
                mMagneticDataUpdated = true;
                break;
            default:
                break;
        }
        // Magnitude of the magnetic vector, sqrt(x^2 + y^2 + z^2) in microtesla, shown as raw
        // text; for example, readings of 30, 40 and 0 show 50.0.
        double magneticData = Math.pow(mMagneticData[0], 2) + Math.pow(mMagneticData[1], 2) + Math.pow(mMagneticData[2], 2);
        needCalibrate.setText("sum : " + Math.sqrt(magneticData));

        if (mCurrentLocation != null && mCarLocation != null) {
            // getRotationMatrix returns false when the readings cannot give an orientation, such
            // as in free fall. The arrow then keeps its previous target, but the distance is still
            // updated.
            boolean rotationMatrixReady = SensorManager.getRotationMatrix(mRotationMatrix, null, mAccelerometerData, mMagneticData);
            if (rotationMatrixReady) {
                SensorManager.getOrientation(mRotationMatrix, mOrientation);
                // Device azimuth against magnetic north, converted from radians to degrees in the
                // range -180 to 180.
                float rotationInDegrees = (float) Math.toDegrees(mOrientation[0]);
                // Declination at the phone's rounded position, altitude and current time; it turns
                // the magnetic azimuth into a true heading.
                GeomagneticField geomagneticField = new GeomagneticField(
                        (float) mCurrentLocation.getLatitude(),
                        (float) mCurrentLocation.getLongitude(),
                        (float) mCurrentLocation.getAltitude(),
                        System.currentTimeMillis());
                float declination = geomagneticField.getDeclination();
                float bearing = mCurrentLocation.bearingTo(mCarLocation);

                // The arrow angle is the true bearing to the car minus the true heading. Example:
                // bearing 90, declination 5 and azimuth 40 give 45. Bearing -90, declination 0 and
                // azimuth 30 give -120, which wraps to 240.
                updateLatestWithDeviation(toCircleDegree(bearing - declination - rotationInDegrees));
            }
            // Distance in meters between the two rounded locations.
            showDistance(mCurrentLocation.distanceTo(mCarLocation));
            mAccelerometerDataUpdated = false;
            mMagneticDataUpdated = false;
        } else {
            showNoLocation();
        }
    }

    /**
     * Accepts a new target only when it differs by more than 3 percent of the current target, so
     * small jitter is ignored. Example: a target of 200 gives a margin of 6, so 195 is ignored and
     * 210 is taken. At a target of 0 the margin is 0, and any other value is taken.
     */
    private void updateLatestWithDeviation(float degree) {
        float deviationPercent = 3;
        float originDeviation = (mTargetRotation / 100) * deviationPercent;
        if (degree < mTargetRotation - originDeviation
                || degree > mTargetRotation + originDeviation) {
            mTargetRotation = degree;
        }
    }

    /**
     * Wraps any angle into the range 0 to under 360; adding 360 handles Java's negative remainder.
     * Example: -30 % 360 = -30, plus 360 is 330, and 330 % 360 = 330; an input of 400 gives 40.
     */
    private float toCircleDegree(float originDegree) {
        return (originDegree % DEGREE_360 + DEGREE_360) % DEGREE_360;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //DO NOTHING
    }

    /**
     * LengthDisplay turns meters into a value and unit text pair and decides whether the car
     * counts as right here.
     */
    private void showDistance(float distance) {
        LengthDisplay lengthDisplay = new LengthDisplay(new Distance(distance, LengthUnit.METER));
        Pair<String, String> distanceText = lengthDisplay.getDisplay(this);
        // switch to the "right here" state only once
        if (lengthDisplay.isRightHere()) {
            if (!isRightHere) {
                showRightHere();
                stopArrowTwinkle();
                isRightHere = true;
            }
        } else {
            showNormalDistance(distanceText);
            startArrowTwinkle();
            isRightHere = false;
        }
    }

    /**
     * Hides the arrow and the unit and shows the no-location text at a fixed 60 sp; visibility is
     * set only when it actually changes.
     */
    private void showNoLocation() {
        if (mArrowView.getVisibility() != View.GONE) {
            mArrowView.setVisibility(View.GONE);
        }
        if (mDistanceUnit.getVisibility() != View.GONE) {
            mDistanceUnit.setVisibility(View.GONE);
        }
        mDistanceView.requestSpecificTextSizeInSp(60);
        mDistanceView.setText(R.string.car_finder_no_location_text);
        // The next distance in range draws the right-here state again.
        isRightHere = false;
    }

    /**
     * Same layout change as the no-location state, but with the right-here text at 42 sp.
     */
    private void showRightHere() {
        if (mArrowView.getVisibility() != View.GONE) {
            mArrowView.setVisibility(View.GONE);
        }
        if (mDistanceUnit.getVisibility() != View.GONE) {
            mDistanceUnit.setVisibility(View.GONE);
        }
        mDistanceView.requestSpecificTextSizeInSp(42);
        mDistanceView.setText(R.string.car_finder_right_here_text);
    }

    /**
     * Shows the arrow and the unit again and returns the distance text to automatic sizing, with
     * the value in mDistanceView and the unit in mDistanceUnit.
     */
    private void showNormalDistance(Pair<String, String> distancePair) {
        if (mArrowView.getVisibility() != View.VISIBLE) {
            mArrowView.setVisibility(View.VISIBLE);
        }
        if (mDistanceUnit.getVisibility() != View.VISIBLE) {
            mDistanceUnit.setVisibility(View.VISIBLE);
        }
        mDistanceView.cancelSpecificMode();
        mDistanceView.setText(distancePair.first);
        mDistanceUnit.setText(distancePair.second);
    }

    /**
     * EventBus calls this on the main thread when CarFinderFunction reports a new car position.
     * Because the registration spans onCreate to onDestroy, it also runs while the screen is
     * paused.
     */
    public void onEventMainThread(CarFinderFunction.CarFinderPositionEvent event) {
        mCarLocation = CarFinderPresenter.getInstance().roundLocation(CarFinderFunction.getInstance().getLastPosition());
        showLocationValid(mCarLocation != null);
        addDebugLocation();
    }

    /**
     * Shows a crouton when the car finder starts locating or records a new position.
     */
    public void onEventMainThread(ForegroundNotificationEvent event) {
        // Other types are ignored.
        if (event.type == ForegroundNotificationEvent.TYPE_CAR_FINDER_START_LOCATING) {
            croutonHelper.showLocating();
        } else if (event.type == ForegroundNotificationEvent.TYPE_CAR_FINDER_NEW_LOCATION) {
            croutonHelper.showNewCarPosition();
        }
    }

    /**
     * The action bar home item closes the screen directly, without the exit animation that back
     * uses.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback from EnableGpsDialogFragment. Accepting opens the system location settings, and
     * onResume runs again on return; declining closes this screen.
     */
    @Override
    public void enableGps(boolean enable) {
        if (enable) {
            Navigator.getInstance().startSystemActivity(this, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        } else {
            finish();
        }
    }

    private void initDebugLocationList() {
    }

    /**
     * Debug list of car locations; addLocation appends to it and nothing removes from it.
     */
    private static class LocationAdapter extends RecyclerView.Adapter<LocationHolder> {

        private List<Location> locations = new ArrayList<>();
        /**
         * One formatter and one Date serve every bind, so binding has to stay on a single thread.
         */
        private SimpleDateFormat dateFormat;
        private Date date;

        public LocationAdapter() {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            date = new Date();
        }

        @Override
        public LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_carfinder_location, parent, false);
            return new LocationHolder(itemView);
        }

        @Override
        public void onBindViewHolder(LocationHolder holder, int position) {
            Location location = locations.get(position);
            holder.lat.setText("lat: " + location.getLatitude());
            holder.lng.setText("lng: " + location.getLongitude());
            // The shared Date is reset to this fix's time in milliseconds before formatting.
            date.setTime(location.getTime());
            holder.time.setText("time: " + dateFormat.format(date));
            holder.accuracy.setText("accuracy: " + location.getAccuracy() + " meters");
        }

        @Override
        public int getItemCount() {
            return locations.size();
        }

        /**
         * Notifies only the new last position, so existing rows are not rebound.
         */
        public void addLocation(Location location) {
            locations.add(location);
            notifyItemInserted(locations.size() - 1);
        }
    }

    /**
     * Row views for the debug list, filled by ButterKnife from the item layout.
     */
    static class LocationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_carfinder_lat)
        TextView lat;
        @BindView(R.id.item_carfinder_lng)
        TextView lng;
        @BindView(R.id.item_carfinder_time)
        TextView time;
        @BindView(R.id.item_carfinder_accuracy)
        TextView accuracy;

        public LocationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
