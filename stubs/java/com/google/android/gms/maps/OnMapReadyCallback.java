// Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (needs the Play services app, which these machines lack).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
