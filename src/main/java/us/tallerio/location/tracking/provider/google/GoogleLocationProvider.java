/*
 * Implements LocationProvider on the Google Play services fused location API through one
 * GoogleApiClient. Requests made while the client is not connected are parked and trigger connect.
 * onConnected replays them, and onConnectionFailed sends onError to the parked single-shot
 * listeners. Every registered request is wrapped in a SingleUpdateCallback. Repeating callbacks
 * are tracked in activeUpdates by listener, and single-shot ones in singleUpdates until their
 * listener is cleared. removeUpdates disconnects the client once neither collection holds a live
 * request.
 */
package us.tallerio.location.tracking.provider.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;
import us.tallerio.location.tracking.LocationListener;
import us.tallerio.location.tracking.provider.LocationProvider;

public class GoogleLocationProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationProvider {

    private GoogleApiClient client;
    /**
     * Maps each caller listener to its registered callback, which is needed to unregister it
     * later.
     */
    private Map<LocationListener, SingleUpdateCallback> activeUpdates;
    /**
     * Repeating requests built while the client was not connected, started from onConnected(Bundle).
     */
    private Map<LocationListener, LocationRequest> pendingUpdates;
    /**
     * Single-shot listeners waiting for a connection. onConnected and onConnectionFailed drain
     * this list.
     */
    private List<LocationListener> pendingSingleListeners;
    /**
     * Single-shot requests registered with the client; one is done once its listener is cleared.
     */
    private List<SingleUpdateCallback> singleUpdates;
    private Context context;
    /**
     * Starts true and changes only in onConnected and onConnectionFailed. isConnected therefore
     * reports the outcome of the last connection attempt, not client.isConnected(), and stays true
     * after disconnect().
     */
    private boolean connected = true;


    public GoogleLocationProvider(Context context) {
        this.context = context;
        client = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        // The synchronized wrappers guard single calls only. Iterating still needs a lock on the
        // collection itself, as removeUpdates takes for singleUpdates.
        activeUpdates = Collections.synchronizedMap(new HashMap<LocationListener, SingleUpdateCallback>());
        pendingUpdates = Collections.synchronizedMap(new HashMap<LocationListener, LocationRequest>());
        pendingSingleListeners = Collections.synchronizedList(new ArrayList<LocationListener>());
        singleUpdates = Collections.synchronizedList(new ArrayList<SingleUpdateCallback>());
        connect();
    }

    @Override
    public String getName() {
        return "Google";
    }

    @Override
    @SuppressLint("MissingPermission")
    public Location getLastLocation() {
        // toLocation returns its argument unchanged, so callers get the fused API's own Location
        // object.
        return toLocation(LocationServices.FusedLocationApi.getLastLocation(client));
    }

    @Override
    public void requestSingleUpdate(LocationListener listener) {
        // A queued listener is served from onConnected(Bundle), or gets onError if the connection fails.
        if (!client.isConnected()) {
            pendingSingleListeners.add(listener);
            connect();
            return;
        }

        requestSingleNow(listener);
    }

    @SuppressLint("MissingPermission")
    private void requestSingleNow(LocationListener listener) {
        // High accuracy with a 500 ms interval. The callback unregisters itself after the first
        // non-null fix.
        LocationRequest request = new LocationRequest()
                .setInterval(500L)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setFastestInterval(500L);
        SingleUpdateCallback callback = new SingleUpdateCallback(client, listener, true);
        // The callback is added before registering so that removeUpdates counts it as outstanding
        // and keeps the client connected while it waits.
        singleUpdates.add(callback);
        LocationServices.FusedLocationApi.requestLocationUpdates(client, request, callback);
    }

    @Override
    public void requestUpdates(LocationListener listener, long interval, int priority) {
        // A listener already active or parked is ignored, and its original interval and priority
        // are kept. For example, a second call with priority 3 does not switch an existing request
        // to low power.
        if (isRegistered(listener)) {
            Timber.w("Callback has been registered!");
            return;
        }

        // The interval is clamped to at least 500 ms: 200 becomes 500, while 1000 stays 1000.
        LocationRequest request = new LocationRequest()
                .setInterval(Math.max(500L, interval))
                .setPriority(priorityFor(priority))
                .setFastestInterval(500L);

        if (!client.isConnected()) {
            pendingUpdates.put(listener, request);
            connect();
            return;
        }

        startRequest(listener, request);
    }

    @SuppressLint("MissingPermission")
    private void startRequest(LocationListener listener, LocationRequest request) {
        SingleUpdateCallback callback = new SingleUpdateCallback(client, listener, false);
        LocationServices.FusedLocationApi.requestLocationUpdates(client, request, callback);
        // The callback is stored under the listener so that removeUpdates can find it and
        // unregister it.
        activeUpdates.put(listener, callback);
    }

    @Override
    public void removeUpdates(LocationListener listener) {
        // An active request is unregistered from the fused API, and a parked one is simply
        // dropped. A listener that only has single-shot requests matches neither branch.
        if (activeUpdates.containsKey(listener)) {
            activeUpdates.remove(listener).removeUpdates();
        } else if (pendingUpdates.containsKey(listener)) {
            pendingUpdates.remove(listener);
        }

        // Disconnects once no repeating request remains and no single-shot request still waits
        // for its fix.
        synchronized (singleUpdates) {
            // A single-shot callback has a null listener only after its removal result has
            // arrived. Callbacks still waiting for a fix, or for that result, stay in the list.
            for (Iterator<SingleUpdateCallback> it = singleUpdates.iterator(); it.hasNext(); ) {
                if (it.next().listener == null) {
                    it.remove();
                }
            }
        }
        // Example: removing the last repeating listener while a single-shot request still waits
        // keeps the client connected. Because pruning happens only here, the disconnect comes on a
        // later removeUpdates call.
        if (activeUpdates.isEmpty() && singleUpdates.isEmpty()) {
            disconnect();
        }
    }

    public boolean isRegistered(LocationListener listener) {
        return activeUpdates.containsKey(listener) ||
                pendingUpdates.containsKey(listener);
    }

    public void connect() {
        // The guard keeps callbacks from being registered and connect from being called again
        // while an attempt is in progress or already connected.
        if (client.isConnected() || client.isConnecting()) return;
        client.registerConnectionCallbacks(this);
        client.registerConnectionFailedListener(this);
        client.connect();
    }

    public void disconnect() {
        // Acts only on a connected client. A client that is still connecting keeps its callbacks
        // and will still reach onConnected.
        if (client.isConnected()) {
            client.disconnect();
            client.unregisterConnectionCallbacks(this);
            client.unregisterConnectionFailedListener(this);
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    // Connected: flush the requests queued while the client was not connected
    @Override
    public void onConnected(Bundle bundle) {
        Timber.d("Google Location 连接成功");
        // Parked single-shot requests are started before repeating ones. Each collection is
        // cleared only after all its entries have been registered.
        for (LocationListener listener : pendingSingleListeners) {
            requestSingleNow(listener);
        }
        pendingSingleListeners.clear();

        for (Map.Entry<LocationListener, LocationRequest> entry : pendingUpdates.entrySet()) {
            startRequest(entry.getKey(), entry.getValue());
        }
        pendingUpdates.clear();
        connected = true;
    }

    // Connection failed: notify the waiting single-update listeners
    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        Timber.w("Google Location 连接失败");
        // Shows the Play services error notification for the failure code. Parked repeating
        // requests stay in pendingUpdates until a later connect succeeds or removeUpdates drops
        // them.
        GoogleApiAvailability.getInstance().showErrorNotification(context, connectionResult.getErrorCode());
        for (LocationListener listener : pendingSingleListeners) {
            listener.onError();
        }
        pendingSingleListeners.clear();
        connected = false;
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Adapts fused API callbacks to this package's LocationListener. With singleShot true, it
     * unregisters after the first non-null fix. Its fields are nulled only when the removal result
     * arrives, which is the signal removeUpdates uses to prune it.
     */
    private static class SingleUpdateCallback implements com.google.android.gms.location.LocationListener {

        private GoogleApiClient client;
        private LocationListener listener;
        private boolean singleShot;

        public SingleUpdateCallback(GoogleApiClient client,
                                    LocationListener listener,
                                    boolean singleShot) {
            this.client = client;
            this.listener = listener;
            this.singleShot = singleShot;
        }

        @Override
        public void onLocationChanged(Location location) {
            // A null fix is skipped and does not end a single-shot request, so the request keeps
            // waiting for a real fix.
            if (location == null) {
                Timber.w("Location update is null !");
                return;
            }
            // Once removal has completed the listener is null, so any late fix is dropped instead
            // of reaching the caller.
            if (this.listener != null) {
                logLocation(location);
                listener.onLocationChanged(toLocation(location));
            }
            if (singleShot) {
                removeUpdates();
            }
        }

        /**
         * Removal is asynchronous. The fields are cleared in onResult whatever the returned status
         * is, so until then the callback still counts as live.
         */
        public void removeUpdates() {
            LocationServices.FusedLocationApi.removeLocationUpdates(client, this).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    listener = null;
                    client = null;
                }
            });
        }
    }

    private static void logLocation(Location location) {
        if (null == location) {
            return;
        }
        Timber.d("Location update => %f, %f", location.getLatitude(), location.getLongitude());
    }

    // 1 -> high accuracy (100), 3 -> low power (104), otherwise balanced (102)
    private int priorityFor(int priority) {
        // For example, a priority code of 2 falls through to balanced power accuracy.
        switch (priority) {
            case 1:
                return LocationRequest.PRIORITY_HIGH_ACCURACY;
            case 3:
                return LocationRequest.PRIORITY_LOW_POWER;
            default:
                return LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        }
    }

    private static Location toLocation(Location location) {
        return location;
    }
}
