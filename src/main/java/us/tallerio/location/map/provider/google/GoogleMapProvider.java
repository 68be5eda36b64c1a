/*
 * Implements the map contract with the Google Maps SDK view. The constructor initialises the Maps
 * SDK once per process and builds the map view. onCreate starts an asynchronous map load, and
 * onMapReady stores the map and sets the ready flag. Camera and marker calls use the stored map,
 * so they need readiness first, and every coordinate passes through CoordinateOffset before use.
 */
package us.tallerio.location.map.provider.google;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.log.Logger;
import us.tallerio.location.CoordinateOffset;
import us.tallerio.location.map.provider.MapProvider;

public class GoogleMapProvider implements OnMapReadyCallback, MapProvider {

  /**
   * Static, so MapsInitializer runs only for the first provider created in the process.
   */
  private static boolean mapsInitialized;

  private MapView mapView;

  private GoogleMap googleMap;

  private Marker marker;

  private boolean ready;

  public GoogleMapProvider(Context context) {
    if (!mapsInitialized) {
      MapsInitializer.initialize(context.getApplicationContext());
      mapsInitialized = true;
    }
    mapView = new MapView(context);
  }

  @Override
  public View getView() {
    return mapView;
  }

  @Override
  public void moveCamera(double lat, double lng) {
    // googleMap is null until onMapReady, so callers must check isReady first. 16 is the zoom
    // level passed to the camera update.
    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(lat, lng), 16));
  }

  @Override
  public void updateMarker(double lat, double lng, int here) {
    LatLng latLng = toLatLng(lat, lng);

    Logger.log("[%s] Update iHere mark to %f, %f", getName(), latLng.latitude, latLng.longitude);

    // The icon is set only when the marker is first created. Later calls move it and ignore a
    // different here value.
    if (marker != null) {
      marker.setPosition(latLng);
    } else {
      MarkerOptions options = new MarkerOptions()
          .position(latLng)
          .icon(BitmapDescriptorFactory.fromResource(here));
      marker = googleMap.addMarker(options);
    }
  }

  private LatLng toLatLng(double lat, double lng) {
    // offsetCoordinates takes longitude first and its result is read the same way, with index 0 as
    // longitude and index 1 as latitude, so LatLng gets them back in latitude-first order.
    double[] offset = CoordinateOffset.offsetCoordinates(lng, lat);
    return new LatLng(offset[1], offset[0]);
  }

  /*
   * Map ready callback
   */

  @Override
  public void onMapReady(GoogleMap map) {
    googleMap = map;
    // The SDK calls this on the main thread after getMapAsync; from here on isReady returns true.
    ready = true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    mapView.onCreate(null);
    // Registers this object as the callback, so the map arrives later through onMapReady.
    mapView.getMapAsync(this);
  }

  @Override
  public void onResume() {
    mapView.onResume();
  }

  @Override
  public void onPause() {
    mapView.onPause();
  }

  @Override
  public void onDestroy() {
    mapView.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    mapView.onSaveInstanceState(outState);
  }

  @Override
  public boolean isReady() {
    return ready;
  }

  @Override
  public String getName() {
    return "GoogleMap";
  }
}
