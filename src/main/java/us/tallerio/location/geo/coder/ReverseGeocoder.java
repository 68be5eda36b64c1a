/*
 * Base class for reverse geocoders. It holds the Context and ResultReceiver given at construction.
 * Subclasses implement geocode and report through deliverResult, and cancel does nothing unless
 * overridden.
 */
package us.tallerio.location.geo.coder;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import timber.log.Timber;

public abstract class ReverseGeocoder {

    protected Context context;
    protected ResultReceiver receiver;

    public ReverseGeocoder(Context context, ResultReceiver receiver) {
        this.context = context;
        this.receiver = receiver;
    }

    public abstract void geocode(double lat, double lon);

    /**
     * Sends a Bundle with keys "lat", "lon" and "result". When there is no receiver the result is
     * discarded and not even logged.
     */
    protected void deliverResult(double lat, double lon, String result, boolean success) {
        if (receiver == null) {
            return;
        }

        Bundle data = new Bundle();
        data.putDouble("lat", lat);
        data.putDouble("lon", lon);
        data.putString("result", result);

        // result code 0 on success, 1 on failure
        receiver.send(success
                ? 0
                : 1, data);
        Timber.d("GeoCoder result: %f, %f => %s", lat, lon, result);
    }

    public void cancel() {
    }
}
