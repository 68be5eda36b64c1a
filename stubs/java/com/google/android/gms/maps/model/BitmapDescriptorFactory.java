// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptorFactory (needs the Play services app, which these machines lack).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
