// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (needs the Play services app, which these machines lack): a marker on the map view it redraws.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {

    private final View mapView;
    private LatLng position;
    private final BitmapDescriptor icon;

    /**
     * Made by GoogleMap.addMarker; the view is redrawn when the marker moves.
     */
    public Marker(MarkerOptions options, View mapView) {
        this.mapView = mapView;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    /**
     * The image drawn for the marker; null for the default dot.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mapView.postInvalidate();
    }
}
