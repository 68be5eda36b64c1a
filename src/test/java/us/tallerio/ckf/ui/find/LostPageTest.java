/*
 * Drives the Find tab's lost page through a full app start. setUp saves two tags and grants
 * location, open() launches the app and returns the FindFragment, dropOut() takes a tag out of
 * range, and fix() feeds a GPS position so the app can look up its address. Each test then checks
 * which ViewSwitcher page shows, the address text and the LocationRecorder record. It also checks
 * whether the lost-here mark sits on the map's centre, which markerAtCentre reads from pixels that
 * are really drawn. Geocoder answers come only from entries put in StandInGeocoder, and tearDown
 * resets them after every test.
 */
package us.tallerio.ckf.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import us.tallerio.ckf.AppHost;
import us.tallerio.ckf.R;
import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.device.SelectedDevice;
import us.tallerio.ckf.locationrecord.LocationRecordItem;
import us.tallerio.ckf.locationrecord.LocationRecorder;
import us.tallerio.ckf.storage.StorageCenter;
import us.tallerio.ckf.testing.StandInGeocoder;
import us.tallerio.ckf.testing.StandInTag;
import us.tallerio.ckf.ui.guide.GuideActivity;
import us.tallerio.ckf.ui.main.MainActivity;
import us.tallerio.location.CoordinateOffset;

/**
 * NATIVE graphics mode makes Robolectric draw real pixels into a Bitmap, which markerAtCentre
 * depends on; the shadows entry registers StandInGeocoder as a shadow class, so address lookups
 * answer with the entries the tests put.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LostPageTest {

    /**
     * Bluetooth addresses of the two saved tags; KEYS is the one most tests drop, BAG the one lost
     * in the China case, and open() waits for BAG to connect.
     */
    private static final String KEYS = "C0:FF:EE:00:00:07";
    private static final String BAG = "C0:FF:EE:00:00:08";
    /** Pariser Platz, Berlin. */
    private static final double LAT = 52.516275, LNG = 13.377704;
    /**
     * Futian, Shenzhen, just north of the Hong Kong border, as GPS gives it; maps of China show it
     * shifted.
     */
    private static final double CN_LAT = 22.5333, CN_LNG = 114.0550;

    /**
     * Shared by setUp, the helpers and tearDown; JUnit builds a new test instance for each test,
     * so each test gets its own host.
     */
    private final AppHost host = new AppHost();
    /**
     * Used by fix() and by one test directly to inject positions.
     */
    private ShadowLocationManager locationManager;

    /** A returning user with two saved tags in range, "Keys" selected. */
    @Before
    public void setUp() {
        // The argument is the Bluetooth state, as startReturning in MainActivityTest passes it; it
        // is on here so the tags can connect.
        host.bootSystem(true);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE));
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With SHOW_GUIDE off, launch opens the main screen rather than GuideActivity, which
        // GuideActivityTest shows is what a first start gets.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean(GuideActivity.SHOW_GUIDE, false).apply();
        StandInTag.install(BAG, "iHere");
        StandInTag.install(KEYS, "iHere");
        DeviceSettings.getInstance().addItemIfNew(new BleDeviceSettingItem(BAG, "Bag", 1L));
        DeviceSettings.getInstance().addItemIfNew(new BleDeviceSettingItem(KEYS, "Keys", 2L));
        // Only this exact point has an address; placeWithoutAddressSaysSo relies on LAT + 0.01
        // having none.
        StandInGeocoder.put(LAT, LNG, "Pariser Platz 1", "10117 Berlin");
    }

    @After
    public void tearDown() {
        host.closeAll();
        // The geocoder entries are put through static calls, so without this reset they would
        // reach the next test.
        StandInGeocoder.reset();
    }

    @Test
    public void tagThatDropsOutIsShownWhereItWasLost() {
        FindFragment page = open();
        assertEquals(R.id.find_find, page.viewSwitcher.getCurrentView().getId());

        dropOut(KEYS);
        // The fix comes after the drop-out. The lost page then shows "Just Now" and the address,
        // whose two geocoder lines are joined with one space.
        fix(LAT, LNG);

        assertEquals(R.id.find_lost, page.viewSwitcher.getCurrentView().getId());
        assertEquals("Just Now", page.lostTimeView.getText().toString());
        assertEquals(View.VISIBLE, page.addressSeparator.getVisibility());
        assertEquals("Pariser Platz 1 10117 Berlin", page.addressView.getText().toString());
        assertTrue(markerAtCentre(page));

        // the user drags the map away; the move-to-mark button brings the mark back to the middle
        map(page).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT + 0.01, LNG), 16));
        // Moving the camera 0.01 degrees of latitude north (about 1.1 km) takes the mark off the
        // scanned centre column, and lost_btn_move_to_mark recentres the camera on the record.
        assertFalse(markerAtCentre(page));
        page.getView().findViewById(R.id.lost_btn_move_to_mark).performClick();
        assertTrue(markerAtCentre(page));
    }

    @Test
    public void withoutAFixNothingIsRecorded() {
        FindFragment page = open();
        dropOut(KEYS);

        assertEquals(R.id.find_lost, page.viewSwitcher.getCurrentView().getId());
        // No fix follows the drop-out. The page still turns to lost, but no record exists, so the
        // address separator is GONE and no mark is drawn.
        assertNull(LocationRecorder.getInstance().getLocationRecord(KEYS));
        assertEquals(View.GONE, page.addressSeparator.getVisibility());
        assertFalse(markerAtCentre(page));
    }

    @Test
    public void placeWithoutAddressSaysSo() {
        FindFragment page = open();
        dropOut(KEYS);
        // LAT + 0.01 has no geocoder entry, so the no-address string shows; the mark is still
        // centred because the fix itself was recorded.
        fix(LAT + 0.01, LNG);

        assertEquals(host.app.getString(R.string.reverse_geocoding_no_address_found), page.addressView.getText().toString());
        assertTrue(markerAtCentre(page));
    }

    @Test
    public void addressLookupEndingAfterTheUserLeftShowsNothing() {
        FindFragment page = open();
        dropOut(KEYS);
        // The fix is injected with settle() rather than fix(), and closeAll comes before the next
        // follow(). The address answer therefore lands after the app is closed; the test passes if
        // nothing throws and the fragment is detached.
        locationManager.simulateLocation(AppHost.fix(LAT + 0.01, LNG));
        AppHost.settle();
        host.closeAll();

        host.follow();
        assertNull(page.getActivity());
    }

    /** The other tag was lost in China: its address and mark are those of the shifted place. */
    @Test
    public void selectingAnotherTagShowsItsRecord() {
        // offsetCoordinates takes longitude first; the test reads index 1 as latitude and index 0
        // as longitude when putting geocoder entries and moving the camera.
        double[] shifted = CoordinateOffset.offsetCoordinates(CN_LNG, CN_LAT);
        StandInGeocoder.put(shifted[1], shifted[0], "Futian, Shenzhen");
        // The raw point gets an entry too, so a lookup on the unshifted coordinates would show
        // "not shifted" and fail the address check.
        StandInGeocoder.put(CN_LAT, CN_LNG, "not shifted");
        FindFragment page = open();
        // Bag is dropped and fixed first, then Keys. Keys, still selected, shows Berlin before the
        // switch.
        dropOut(BAG);
        fix(CN_LAT, CN_LNG);
        dropOut(KEYS);
        fix(LAT, LNG);
        assertEquals("Pariser Platz 1 10117 Berlin", page.addressView.getText().toString());

        SelectedDevice.getInstance().set(BAG);
        host.follow();

        assertEquals(R.id.find_lost, page.viewSwitcher.getCurrentView().getId());
        assertEquals("Futian, Shenzhen", page.addressView.getText().toString());
        assertTrue(markerAtCentre(page));
        // Centring the camera on the raw GPS point leaves the mark off centre, while centring on
        // the shifted point brings it back, so the mark is drawn at the shifted place.
        map(page).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(CN_LAT, CN_LNG), 16));
        assertFalse(markerAtCentre(page));
        map(page).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(shifted[1], shifted[0]), 16));
        assertTrue(markerAtCentre(page));
    }

    @Test
    public void recordIsReadBackAfterRestart() throws Exception {
        open();
        dropOut(KEYS);
        fix(LAT, LNG);
        // The in-memory record and the raw file bytes are captured before closing, so a restart
        // state can be rebuilt from them.
        LocationRecordItem saved = LocationRecorder.getInstance().getLocationRecord(KEYS);
        File file = StorageCenter.getFile("locationRecords");
        byte[] written = Files.readAllBytes(file.toPath());
        host.closeAll();

        // in this process the record has moved on since; a new start reads the file alone
        LocationRecorder.getInstance().record(KEYS, 1, 1);
        // After record(KEYS, 1, 1), the in-memory latitude is 1. Writing the saved bytes back and
        // calling load() must yield LAT and LNG again, which proves the values come from the file.
        Files.write(file.toPath(), written);
        LocationRecorder.getInstance().load();
        FindFragment page = open();

        LocationRecordItem loaded = LocationRecorder.getInstance().getLocationRecord(KEYS);
        // A delta of 0 demands exact equality, so any rounding in the stored form fails here.
        assertEquals(saved.time, loaded.time);
        assertEquals(LAT, loaded.lat, 0);
        assertEquals(LNG, loaded.lng, 0);
        assertEquals(R.id.find_lost, page.viewSwitcher.getCurrentView().getId());
        assertEquals("Pariser Platz 1 10117 Berlin", page.addressView.getText().toString());
        assertTrue(markerAtCentre(page));
    }

    private FindFragment open() {
        // The main activity is taken as the first entry of host.stack; if none of its fragments is
        // a FindFragment, the helper throws AssertionError.
        host.launch();
        await(() -> StandInTag.get(BAG).isConnected());
        MainActivity main = (MainActivity) host.stack.get(0).get();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FindFragment) {
                return (FindFragment) fragment;
            }
        }
        throw new AssertionError("no Find tab");
    }

    private void dropOut(String address) {
        // Waiting for the connection first makes the later disconnect a real drop-out rather than
        // a tag that never connected.
        StandInTag tag = StandInTag.get(address);
        await(tag::isConnected);
        tag.inRange(false);
        await(() -> !tag.isConnected());
    }

    /** The phone's next position fix; the app takes it, then asks the geocoder for the address. */
    private void fix(double lat, double lng) {
        // The position built by AppHost.fix goes to the shadow location manager, and follow() lets
        // the app react to it and to the address lookup.
        locationManager.simulateLocation(AppHost.fix(lat, lng));
        host.follow();
    }

    private void await(BooleanSupplier condition) {
        // Polls for up to 100 follow() rounds, and a condition still false after that fails the
        // assertion. The trailing follow() runs one more round after success, which the
        // MainActivityTest version of this helper leaves out.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.follow();
        }
        assertTrue(condition.getAsBoolean());
        host.follow();
    }

    /** The map stand-in's map, as the map view hands it out. */
    private static GoogleMap map(FindFragment page) {
        // A one-element array is used because the anonymous callback can only write to an
        // effectively final local; the assertion catches a map that never arrived during settle().
        final GoogleMap[] map = new GoogleMap[1];
        mapView(page).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        AppHost.settle();
        assertNotNull(map[0]);
        return map[0];
    }

    private static MapView mapView(FindFragment page) {
        // The MapView is the first child of map_container inside mMapView.
        return (MapView) ((ViewGroup) page.mMapView.findViewById(R.id.map_container)).getChildAt(0);
    }

    /** Draws the map and looks for the orange lost-here mark standing on the middle of it. */
    private static boolean markerAtCentre(FindFragment page) {
        // Lays the map out at 400 × 400 px and draws it. It then scans column x = 200 upward from
        // y = 199 to y = 101, where a mark standing on the centre would show. A pixel counts as
        // orange when red > 200, 80 < green < 200 and blue < 80: (255, 165, 0) passes, while
        // yellow (255, 255, 0) fails on green.
        View map = mapView(page);
        map.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        for (int y = 199; y > 100; y--) {
            int pixel = bitmap.getPixel(200, y);
            if (Color.red(pixel) > 200 && Color.green(pixel) > 80 && Color.green(pixel) < 200 && Color.blue(pixel) < 80) {
                return true;
            }
        }
        return false;
    }
}
