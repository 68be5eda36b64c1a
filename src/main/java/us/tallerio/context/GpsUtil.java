/*
 * Reports whether the GPS location provider is enabled, using the static application context,
 * which must be set first.
 */
package us.tallerio.context;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil {

    public static boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) AppContextHolder.context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
