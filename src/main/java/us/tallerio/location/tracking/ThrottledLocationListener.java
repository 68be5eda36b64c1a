/*
 * Filters raw fixes before onLocationAccepted. Null fixes and fixes at exactly (0, 0) are dropped,
 * and a fix passes only if it lies farther than getMinDistance metres from the last accepted one.
 */
package us.tallerio.location.tracking;

import android.location.Location;

public abstract class ThrottledLocationListener implements LocationListener {

    protected Location lastLocation;

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) return;
        if (location.getLatitude() == 0 && location.getLongitude() == 0) return;
        if (lastLocation == null || lastLocation.distanceTo(location) > getMinDistance()) {
            lastLocation = location;
            onLocationAccepted(lastLocation);
        }
    }

    public abstract void onLocationAccepted(Location location);

    /**
     * The default of -1 lets every non-null distance pass, so even a repeat of the same spot
     * (distance 0 > -1) is accepted.
     */
    protected int getMinDistance() {
        return -1;
    }
}
