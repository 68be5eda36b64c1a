// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (needs the Play services app, which these machines lack): keeps the camera and markers of its MapView.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoogleMap {

    private final MapView mapView;
    LatLng target = new LatLng(0, 0);
    float zoom = 2;
    final List<Marker> markers = new CopyOnWriteArrayList<>();

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        mapView.postInvalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mapView);
        markers.add(marker);
        mapView.postInvalidate();
        return marker;
    }
}
