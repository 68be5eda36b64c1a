/*
 * Callback pair through which providers hand over fixes or report that a request could not be
 * served.
 */
package us.tallerio.location.tracking;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);

    void onError();
}
