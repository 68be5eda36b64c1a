// Stand-in for Google Play services' com.google.android.gms.location.LocationListener (needs the Play services app, which these machines lack).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
