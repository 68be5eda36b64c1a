/*
 * Checks that LocationClient.requestSingleUpdate delivers the next fix from an enabled GPS
 * provider to onLocationAccepted with its coordinates unchanged. The test drives the main looper
 * by hand: once after the request, and once after the simulated fix.
 */
package us.tallerio.location.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import us.tallerio.ckf.AppHost;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationClientTest {

    @Test
    public void singleUpdateDeliversTheNextFix() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager locationManager =
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // GPS is enabled on the shadow manager before LocationClient is initialised.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationClient.init(app, false);

        // A one-element array lets the anonymous listener store the fix, since a captured local
        // must be effectively final.
        final Location[] accepted = new Location[1];
        LocationClient.getInstance().requestSingleUpdate(new ThrottledLocationListener() {
            @Override
            public void onLocationAccepted(Location location) {
                accepted[0] = location;
            }

            @Override
            public void onError() {
            }
        });
        // Runs work posted by the request, so it is in place before the fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();

        locationManager.simulateLocation(AppHost.fix(52.52, 13.405));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(accepted[0]);
        // Coordinates are compared within 1e-9 to allow for floating-point error.
        assertEquals(52.52, accepted[0].getLatitude(), 1e-9);
        assertEquals(13.405, accepted[0].getLongitude(), 1e-9);
    }
}
