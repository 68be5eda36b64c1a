package us.tallerio.location.tracking.provider.google;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.d_2;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.e_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import e.a.a_2;
import us.tallerio.location.tracking.LocationListener;
import us.tallerio.location.tracking.provider.LocationProvider;

public class GoogleLocationProvider implements f_2.b_2, f_2.c_2, LocationProvider {

    private f_2 client;
    /**
     * Listeners with a registered repeating request, kept so removeUpdates can unregister them.
     */
    private Map<LocationListener, SingleUpdateCallback> activeUpdates;
    /**
     * Repeating requests built while the client was not connected, started from a(Bundle).
     */
    private Map<LocationListener, LocationRequest> pendingUpdates;
    private List<LocationListener> pendingSingleListeners;
    private Context context;
    /**
     * Starts true and changes only in the connection callbacks, so it reports the last outcome
     * rather than the live client state.
     */
    private boolean connected = true;


    public GoogleLocationProvider(Context context) {
        this.context = context;
        client = new f_2.a_2(context).a((com.google.android.gms.common.api.a_2) e_2.a).b();
        activeUpdates = Collections.synchronizedMap(new HashMap<LocationListener, SingleUpdateCallback>());
        pendingUpdates = Collections.synchronizedMap(new HashMap<LocationListener, LocationRequest>());
        pendingSingleListeners = Collections.synchronizedList(new ArrayList<LocationListener>());
        connect();
    }

    @Override
    public String getName() {
        return "Google";
    }

    @Override
    @SuppressLint("MissingPermission")
    public Location getLastLocation() {
        return toLocation(e_2.b.a(client));
    }

    @Override
    public void requestSingleUpdate(LocationListener listener) {
        // A queued listener is served from a(Bundle), or gets onError if the connection fails.
        if (!client.d()) {
            pendingSingleListeners.add(listener);
            connect();
            return;
        }

        requestSingleNow(listener);
    }

    @SuppressLint("MissingPermission")
    private void requestSingleNow(LocationListener listener) {
        // Priority 100 is the same high-accuracy value that priorityFor(1) returns.
        LocationRequest request = new LocationRequest()
                .a(500L)
                .a(100)
                .b(500L);
        // Single-shot callbacks are not stored in activeUpdates. They unregister themselves after
        // the first non-null fix.
        SingleUpdateCallback callback = new SingleUpdateCallback(client, listener, true);
        e_2.b.a(client, request, callback);
    }

    @Override
    public void requestUpdates(LocationListener listener, long interval, int priority) {
        // One repeating request per listener. To change interval or priority, call removeUpdates
        // first.
        if (isRegistered(listener)) {
            a_2.c("Callback has been registered!");
            return;
        }

        // The request is built here, so a queued request keeps the interval and priority given at
        // call time. The value passed is never below 500: 1000 stays 1000, 200 becomes 500.
        LocationRequest request = new LocationRequest()
                .a(Math.max(500L, interval))
                .a(priorityFor(priority))
                .b(500L);

        if (!client.d()) {
            pendingUpdates.put(listener, request);
            connect();
            return;
        }

        startRequest(listener, request);
    }

    @SuppressLint("MissingPermission")
    private void startRequest(LocationListener listener, LocationRequest request) {
        SingleUpdateCallback callback = new SingleUpdateCallback(client, listener, false);
        e_2.b.a(client, request, callback);
        // Stored so that removeUpdates can find this callback and unregister it.
        activeUpdates.put(listener, callback);
    }

    @Override
    public void removeUpdates(LocationListener listener) {
        // A queued request is simply dropped because nothing was registered with the client yet.
        if (activeUpdates.containsKey(listener)) {
            activeUpdates.remove(listener).removeUpdates();
        } else if (pendingUpdates.containsKey(listener)) {
            pendingUpdates.remove(listener);
        }

        // Disconnects once no repeating request remains.
        if (activeUpdates.isEmpty()) {
            disconnect();
        }
    }

    public boolean isRegistered(LocationListener listener) {
        // Counts both started and queued requests.
        return activeUpdates.containsKey(listener) ||
                pendingUpdates.containsKey(listener);
    }

    public void connect() {
        if (client.d() || client.e()) return;
        // This object receives the callbacks that flush or fail the queues.
        client.a((f_2.b_2) this);
        client.a((f_2.c_2) this);
        client.b();
    }

    public void disconnect() {
        if (client.d()) {
            client.c();
            // The callback listeners are removed, so the next connect adds them only once.
            client.b((f_2.b_2) this);
            client.b((f_2.c_2) this);
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    // Connected: flush the requests queued while the client was not connected
    @Override
    public void a(Bundle bundle) {
        a_2.a("Google Location 连接成功");
        // Each startRequest here moves a queued update into activeUpdates.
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
    public void a(com.google.android.gms.common.a_2 connectionResult) {
        a_2.c("Google Location 连接失败");
        d_2.a().a(context, connectionResult.c());
        // Only single listeners are told. Queued repeating requests stay in pendingUpdates and
        // start on the next successful connection.
        for (LocationListener listener : pendingSingleListeners) {
            listener.onError();
        }
        pendingSingleListeners.clear();
        connected = false;
    }

    @Override
    public void a(int i) {
    }

    /**
     * Used for both single and repeating requests. singleShot decides whether it removes itself
     * after a fix.
     */
    private static class SingleUpdateCallback implements com.google.android.gms.location.d_2 {

        private f_2 client;
        private LocationListener listener;
        private boolean singleShot;

        public SingleUpdateCallback(f_2 client,
                                    LocationListener listener,
                                    boolean singleShot) {
            this.client = client;
            this.listener = listener;
            this.singleShot = singleShot;
        }

        @Override
        public void a(Location location) {
            // A null fix is ignored and does not end a single-shot request.
            if (location == null) {
                a_2.c("Location update is null !");
                return;
            }
            // The listener becomes null once removal completes, and later fixes are then dropped.
            if (this.listener != null) {
                logLocation(location);
                listener.onLocationChanged(toLocation(location));
            }
            if (singleShot) {
                removeUpdates();
            }
        }

        public void removeUpdates() {
            e_2.b.a(client, this).a(new j<Status>() {
                @Override
                public void a(Status status) {
                    // References are cleared only after unregistration reports back, so fixes
                    // arriving in between still reach the listener.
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
        a_2.a("Location update => %f, %f", location.getLatitude(), location.getLongitude());
    }

    // 1 -> high accuracy (100), 3 -> low power (104), otherwise balanced (102)
    private int priorityFor(int priority) {
        switch (priority) {
            case 1:
                return 100;
            case 3:
                return 104;
            default:
                return 102;
        }
    }

    private static Location toLocation(Location location) {
        // Returns the same object, so listeners get the provider's own Location instance.
        return location;
    }
}
