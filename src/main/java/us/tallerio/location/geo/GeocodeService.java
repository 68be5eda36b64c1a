/*
 * Runs reverse-geocoding requests on the IntentService worker thread. start packs the coordinates,
 * a ResultReceiver and an action code into an Intent. onHandleIntent unpacks them, gets a
 * ReverseGeocoder bound to that receiver from LocationHelper, and dispatches on the action code.
 * The caller sees results only through the receiver, which the geocoder fills via deliverResult.
 */
package us.tallerio.location.geo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import timber.log.Timber;
import us.tallerio.location.LocationHelper;
import us.tallerio.location.geo.coder.ReverseGeocoder;

public class GeocodeService extends IntentService {

    public GeocodeService() {
        super("GeocodeService");
    }

    public static void start(Context context,
                             double lat,
                             double lon,
                             ResultReceiver resultReceiver) {
        // startRequest is private and called only here, so every Intent this class builds asks for
        // a reverse geocode (564).
        startRequest(context, lat, lon, resultReceiver, 564);
    }

    private static void startRequest(Context context,
                                     double lat,
                                     double lon,
                                     ResultReceiver resultReceiver,
                                     int action) {
        Intent intent = new Intent(context, GeocodeService.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        intent.putExtra("receiver", resultReceiver);
        intent.putExtra("type", action);

        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing coordinates default to Double.MAX_VALUE and are passed on unchecked. A missing
        // action defaults to -1, which matches neither case, so nothing runs.
        double lat = intent.getDoubleExtra("lat", Double.MAX_VALUE);
        double lon = intent.getDoubleExtra("lon", Double.MAX_VALUE);
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        int action = intent.getIntExtra("type", -1);

        ReverseGeocoder geocoder = LocationHelper.createGeocoder(this, receiver);
        // When no geocoder can be built, the request is dropped and the receiver never gets a
        // callback.
        if (geocoder == null) return;

        Timber.d("初始化 GeoCoder => [%s]", geocoder.getClass().getSimpleName());

        // 564: reverse geocode, 563: cancel
        switch (action) {
            case 564:
                geocoder.geocode(lat, lon);
                break;
            case 563:
                geocoder.cancel();
                break;
        }
    }
}
