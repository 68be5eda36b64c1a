/*
 * Hosts a map inside a custom FrameLayout. It inflates its layout, puts the view of a lazily
 * created MapProvider into the container, and forwards the host's lifecycle calls and its camera
 * and marker requests to that provider. Camera and marker requests are dropped silently until the
 * provider reports ready.
 */
package us.tallerio.location.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.log.Logger;
import us.tallerio.location.LocationHelper;
import us.tallerio.location.ResourceIds;
import us.tallerio.location.map.provider.MapProvider;

public class MapView extends FrameLayout {

  private ViewGroup mapContainer;

  private MapProvider provider;

  public MapView(Context context) {
    super(context);

    init(context);
  }

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init(context);
  }

  public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init(context);
  }

  private void init(Context context) {
    LayoutInflater.from(context).inflate(ResourceIds.Layout.layout_map, this);
    mapContainer = (ViewGroup) findViewById(ResourceIds.Id.map_container);
    // Calling getProvider here creates the provider, so it exists as soon as any constructor
    // finishes.
    mapContainer.addView(getProvider().getView());
    Logger.log("\u5730\u56fe\u521d\u59cb\u5316 => [%s]", getProvider().getName());
  }

  /**
   * Created once per view, and every later call returns the same instance, so all lifecycle and
   * map calls reach one provider.
   */
  private MapProvider getProvider() {
    if (provider == null) {
      provider = LocationHelper.createMapProvider(getContext());
    }

    return provider;
  }

  public void moveCamera(double lat, double lng) {
    if (getProvider().isReady()) {
      getProvider().moveCamera(lat, lng);
    }
  }

  /**
   * Moves the marker, or creates it with the resource id here, then centres the camera on the same
   * point. Nothing happens before the map is ready.
   */
  public void setLocation(double lat, double lng, int here) {
    if (getProvider().isReady()) {
      getProvider().updateMarker(lat, lng, here);
      moveCamera(lat, lng);
    }
  }

  /**
   * Must be called for the provider to start loading its map; GoogleMapProvider's isReady stays
   * false until that load completes.
   */
  public void create(Bundle savedInstanceState) {
    getProvider().onCreate(savedInstanceState);
  }

  public void resume() {
    getProvider().onResume();
  }

  public void pause() {
    getProvider().onPause();
  }

  public void destroy() {
    getProvider().onDestroy();
  }

  public void saveState(Bundle outState) {
    getProvider().onSaveInstanceState(outState);
  }

}
