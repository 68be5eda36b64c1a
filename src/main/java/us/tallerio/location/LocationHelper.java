/*
 * Factory methods that always return the Google-backed location provider, reverse geocoder and map
 * provider. updateChinaStatus records the caller's force flag in a static field. It then computes
 * whether the given location, or LocationClient's current one when none is given, lies inside
 * ChinaRegion's area.
 */
package us.tallerio.location;

import android.content.Context;
import android.location.Location;
import android.os.ResultReceiver;
import app.log.Logger;
import us.tallerio.location.geo.coder.GoogleReverseGeocoder;
import us.tallerio.location.geo.coder.ReverseGeocoder;
import us.tallerio.location.map.provider.MapProvider;
import us.tallerio.location.map.provider.google.GoogleMapProvider;
import us.tallerio.location.tracking.LocationClient;
import us.tallerio.location.tracking.provider.LocationProvider;
import us.tallerio.location.tracking.provider.google.GoogleLocationProvider;

public class LocationHelper {

    private static boolean forceChina;
    private static boolean inChina;

    public static LocationProvider createLocationProvider(Context context, boolean lowBattery) {
        return new GoogleLocationProvider(context);
    }

    public static ReverseGeocoder createGeocoder(Context context, ResultReceiver receiver) {
        return new GoogleReverseGeocoder(context, receiver);
    }

    public static MapProvider createMapProvider(Context context) {
        return new GoogleMapProvider(context);
    }

    public static void updateChinaStatus(Location location, boolean forceInChina) {
        forceChina = forceInChina;

        // A null argument falls back to the location held by the LocationClient singleton.
        if (location == null) {
            location = LocationClient.getInstance().getLocation();
        }

        // If neither a location argument nor a client location exists, the status becomes false
        // and is not left at its previous value.
        inChina = location != null && ChinaRegion.isInChina(location);

        Logger.log("Last record in China is [%s]", inChina);
    }
}
