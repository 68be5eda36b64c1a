// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (needs the Play services app, which these machines lack): an opaque marker image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
