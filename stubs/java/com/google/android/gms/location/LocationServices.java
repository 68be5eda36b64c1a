// Stand-in for Google Play services' com.google.android.gms.location.LocationServices (needs the Play services app, which these machines lack): hands on to the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new PlatformFusedLocationApi();

    private LocationServices() {
    }

    /**
     * Ends every location request made through the client; called when it disconnects.
     */
    public static void dropUpdates(GoogleApiClient client) {
        ((PlatformFusedLocationApi) FusedLocationApi).dropUpdates(client);
    }

    /**
     * Serves the fused API from the platform's GPS and network providers.
     */
    private static final class PlatformFusedLocationApi implements FusedLocationProviderApi {

        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();
        private final Map<LocationListener, GoogleApiClient> clients = new HashMap<>();

        void dropUpdates(GoogleApiClient client) {
            List<LocationListener> ended = new ArrayList<>();
            synchronized (listeners) {
                for (Map.Entry<LocationListener, GoogleApiClient> entry : clients.entrySet()) {
                    if (entry.getValue() == client) {
                        ended.add(entry.getKey());
                    }
                }
            }
            for (LocationListener listener : ended) {
                removeLocationUpdates(client, listener);
            }
        }

        private static LocationManager locationManager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        /**
         * The newest fix any provider has.
         */
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            // Play services throws when the client is not connected; this stub reads the providers
            // whatever the client's state.
            LocationManager manager = locationManager(client);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        }

        /**
         * High accuracy listens to GPS and network, balanced and low power to the network, no
         * power only to fixes others asked for. Fixes from all of them are delivered no more often
         * than the request's fastest interval, on the calling thread's looper (or the main one).
         */
        @Override
        public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, final LocationRequest request,
                                                            final LocationListener listener) {
            // As with getLastLocation, this stub registers without checking that the client is
            // connected, whereas Play services throws if it is not.
            LocationManager manager = locationManager(client);
            List<String> providers = new ArrayList<>();
            if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                providers.add(LocationManager.GPS_PROVIDER);
                providers.add(LocationManager.NETWORK_PROVIDER);
            } else if (request.getPriority() == LocationRequest.PRIORITY_NO_POWER) {
                providers.add(LocationManager.PASSIVE_PROVIDER);
            } else {
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
            providers.retainAll(manager.getAllProviders());
            if (providers.isEmpty()) {
                providers.add(LocationManager.PASSIVE_PROVIDER);
            }

            removeLocationUpdates(client, listener);
            android.location.LocationListener platformListener = new android.location.LocationListener() {
                private long lastDelivered = Long.MIN_VALUE;

                @Override
                public void onLocationChanged(Location location) {
                    long now = android.os.SystemClock.elapsedRealtime();
                    if (lastDelivered != Long.MIN_VALUE && now - lastDelivered < request.getFastestInterval()) {
                        return;
                    }
                    lastDelivered = now;
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, platformListener, looper);
            }
            synchronized (listeners) {
                listeners.put(listener, platformListener);
                clients.put(listener, client);
            }
            // This stub always reports SUCCESS, even when the only provider left is the passive
            // one.
            return new DonePendingResult<>(new Status(ConnectionResult.SUCCESS));
        }

        @Override
        public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platformListener;
            synchronized (listeners) {
                platformListener = listeners.remove(listener);
                clients.remove(listener);
            }
            if (platformListener != null) {
                locationManager(client).removeUpdates(platformListener);
            }
            return new DonePendingResult<>(new Status(ConnectionResult.SUCCESS));
        }
    }

    /**
     * A result that is already there; its callback is posted to the main thread.
     */
    private static final class DonePendingResult<R extends Result> extends PendingResult<R> {

        private final R result;

        DonePendingResult(R result) {
            this.result = result;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super R> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
