/*
 * Contract a map backend fulfils for MapView: supplying a view, moving camera and marker,
 * reporting readiness and following lifecycle calls.
 */
package us.tallerio.location.map.provider;

import android.os.Bundle;
import android.view.View;

public interface MapProvider {

  View getView();

  void moveCamera(double lat, double lng);

  void updateMarker(double lat, double lng, int here);

  void onCreate(Bundle savedInstanceState);

  String getName();

  void onSaveInstanceState(Bundle outState);

  void onResume();

  void onPause();

  void onDestroy();

  boolean isReady();


}
