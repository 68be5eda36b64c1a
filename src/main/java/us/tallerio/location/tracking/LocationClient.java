/*
 * Process-wide facade over one LocationProvider. init builds the single instance, passing the
 * composite flag to LocationHelper to choose the provider. Every other method forwards to that
 * provider. init must run before getInstance, which otherwise returns null, and calling init again
 * replaces the instance and its provider.
 */
package us.tallerio.location.tracking;

import android.app.Application;
import android.location.Location;

import timber.log.Timber;
import us.tallerio.location.LocationHelper;
import us.tallerio.location.tracking.provider.LocationProvider;

public class LocationClient {

    private static LocationClient instance;

    public static LocationClient getInstance() {
        return instance;
    }

    public static void init(Application application, boolean composite) {
        instance = new LocationClient(application, composite);
    }

    private final LocationProvider provider;

    private LocationClient(Application app, boolean composite) {
        provider = LocationHelper.createLocationProvider(app, composite);
        Timber.d("定位初始化 => [%s]", provider.getName());
    }

    private LocationProvider getProvider() {
        return provider;
    }

    public Location getLocation() {
        return getProvider().getLastLocation();
    }

    public void requestSingleUpdate(ThrottledLocationListener listener) {
        getProvider().requestSingleUpdate(listener);
    }

    // 1 selects high accuracy in the provider's priority mapping
    public void startDefaultUpdates(ThrottledLocationListener callback) {
        // The priority code is app-level, not a platform constant. The Google provider maps 1 to
        // high accuracy.
        startUpdates(callback, 1);
    }

    /**
     * Defaults the interval to 1000 ms. GoogleLocationProvider raises any interval below 500 ms to
     * 500.
     */
    public void startUpdates(ThrottledLocationListener callback, int priority) {
        startUpdatesWithInterval(callback, 1000L, priority);
    }

    public void startUpdatesWithInterval(ThrottledLocationListener callback, long interval, int priority) {
        // Registering the same listener twice is ignored by the Google provider, so changing the
        // interval or priority needs stopUpdates first.
        getProvider().requestUpdates(callback, interval, priority);
    }

    public void stopUpdates(ThrottledLocationListener listener) {
        getProvider().removeUpdates(listener);
    }

    public boolean isConnected() {
        return getProvider().isConnected();
    }
}
