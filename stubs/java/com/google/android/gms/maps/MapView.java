// Stand-in for Google Maps' com.google.android.gms.maps.MapView (needs the Play services app, which these machines lack): draws a plain background and each marker's icon (or a dot).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

public class MapView extends FrameLayout {

    private static final String KEY_CAMERA = "MapView.camera";
    private static final int TILE_SIZE = 256;

    private final GoogleMap map = new GoogleMap(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<Integer, Bitmap> icons = new HashMap<>();

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        markerPaint.setColor(Color.rgb(219, 68, 55));
    }

    /**
     * Restores the camera that onSaveInstanceState kept.
     */
    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null) {
            map.target = new LatLng(camera[0], camera[1]);
            map.zoom = (float) camera[2];
        }
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Nothing runs in the background, so there is nothing to pause.
     */
    public void onPause() {
    }

    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        map.markers.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDoubleArray(KEY_CAMERA, new double[]{map.target.latitude, map.target.longitude, map.zoom});
    }

    /**
     * The callback gets this view's map on the main thread, after this call returns.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * Web Mercator at the camera's zoom, with the camera target in the middle of the view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(232, 228, 216));
        double scale = TILE_SIZE * Math.pow(2, map.zoom);
        double centerX = x(map.target) * scale;
        double centerY = y(map.target) * scale;
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers) {
            LatLng position = marker.getPosition();
            if (position == null) {
                continue;
            }
            float px = (float) (getWidth() / 2.0 + x(position) * scale - centerX);
            float py = (float) (getHeight() / 2.0 + y(position) * scale - centerY);
            Bitmap icon = icon(marker.getIcon());
            if (icon != null) {
                // anchored at the middle of its bottom edge, on the marker's place
                canvas.drawBitmap(icon, px - icon.getWidth() / 2f, py - icon.getHeight(), null);
            } else {
                canvas.drawCircle(px, py, radius, markerPaint);
            }
        }
    }

    private Bitmap icon(BitmapDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        if (!icons.containsKey(descriptor.getResourceId())) {
            icons.put(descriptor.getResourceId(), BitmapFactory.decodeResource(getResources(), descriptor.getResourceId()));
        }
        return icons.get(descriptor.getResourceId());
    }

    private static double x(LatLng latLng) {
        return (latLng.longitude + 180.0) / 360.0;
    }

    private static double y(LatLng latLng) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latLng.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
