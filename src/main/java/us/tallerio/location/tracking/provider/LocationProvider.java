/*
 * Contract that LocationClient uses for any location backend: one-shot and repeating requests,
 * removal, and connection state.
 */
package us.tallerio.location.tracking.provider;

import android.location.Location;

import us.tallerio.location.tracking.LocationListener;

public interface LocationProvider {

    String getName();

    Location getLastLocation();

    void requestSingleUpdate(LocationListener listener);

    /**
     * priority is an app-level code, which each implementation maps to its own accuracy setting.
     */
    void requestUpdates(LocationListener listener, long interval, int priority);

    void removeUpdates(LocationListener listener);

    boolean isConnected();
}
