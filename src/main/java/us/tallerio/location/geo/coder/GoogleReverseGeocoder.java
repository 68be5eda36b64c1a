/*
 * Turns a coordinate into one address string and reports it through ReverseGeocoder.deliverResult.
 * geocode first shifts the coordinate with CoordinateOffset, then tries the platform Geocoder. On
 * an IOException it falls back to queryGoogleApi, which fetches Google Geocoding JSON through
 * HttpFetcher and maps each result into an android.location.Address. Both paths feed the same
 * line-joining step. The receiver always gets the caller's original, unshifted lat and lon, not
 * the shifted pair used for the lookup.
 */
package us.tallerio.location.geo.coder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;
import us.tallerio.location.CoordinateOffset;
import us.tallerio.location.net.HttpFetcher;

public class GoogleReverseGeocoder extends ReverseGeocoder {

    public GoogleReverseGeocoder(Context context, ResultReceiver receiver) {
        super(context, receiver);
    }

    @Override
    public void geocode(double lat, double lon) {
        // offsetCoordinates takes (lon, lat) and returns the same order: offset[0] is longitude
        // and offset[1] is latitude, which is why the calls below pass offset[1] first.
        double[] offset = CoordinateOffset.offsetCoordinates(lon, lat);
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(offset[1], offset[0], 1);
        } catch (IOException e) {
            // Only an IOException triggers the web fallback. A RuntimeException from a non-OK API
            // status becomes null, so it ends as a failure result instead of escaping the worker
            // thread.
            try {
                addresses = queryGoogleApi(offset[1], offset[0], 1);
            } catch (RuntimeException ex) {
                addresses = null;
            }
        }

        // Covers a failed fallback and ZERO_RESULTS alike: the receiver gets result code 1 with a
        // null result.
        if (addresses == null || addresses.size() == 0) {
            deliverResult(lat, lon, null, false);
            return;
        }

        Address address = addresses.get(0);
        StringBuilder sb = new StringBuilder();
        // Each line is followed by a space, and the trailing space is cut below. For example, "12
        // Main St" and "Springfield" become "12 Main St Springfield". If the address has no lines
        // (max index -1), an empty string is still delivered as a success.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i ++) {
            sb.append(address.getAddressLine(i)).append(" ");
        }

        deliverResult(lat, lon,
                sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "", true);
    }

    /**
     * Returns at most maxResults addresses in an unmodifiable list. A status other than OK or
     * ZERO_RESULTS throws RuntimeException. JSON or network errors are only logged, and whatever
     * was parsed so far (possibly nothing) is returned.
     */
    private List<Address> queryGoogleApi(double lat, double lon, int maxResults) {
        List<Address> addresses = new ArrayList<>();
        try {
            // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale. %f
            // prints six decimals, so 31.2304 is sent as 31.230400.
            String url = String.format(Locale.ENGLISH,
                    "https://maps.googleapis.com/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&language=%3$s",
                    lat, lon, Locale.getDefault().getLanguage());
            JSONObject jsonObject = new JSONObject(HttpFetcher.fetch(url));

            if ("ZERO_RESULTS".equalsIgnoreCase(jsonObject.getString("status"))) {
                return Collections.emptyList();
            }

            if (!"OK".equalsIgnoreCase(jsonObject.getString("status"))) {
                throw new RuntimeException("Wrong API Response");
            }

            JSONArray results = jsonObject.getJSONArray("results");
            int index = 0;
            while (index < results.length() && index < maxResults) {
                Address addr = new Address(Locale.getDefault());
                JSONObject result = results.getJSONObject(index);
                JSONArray addressComponents = result.getJSONArray("address_components");
                String thoroughfare = "";
                // Only the first entry of each component's types array decides how that component
                // is used.
                for (int i = 0; i < addressComponents.length(); i++) {
                    String longName = addressComponents.getJSONObject(i).getString("long_name");
                    String shortName = addressComponents.getJSONObject(i).getString("short_name");
                    String type = addressComponents.getJSONObject(i)
                            .getJSONArray("types").getString(0);

                    if (TextUtils.isEmpty(longName)) {
                        continue;
                    }

                    // A street number is appended after the route and a route is prepended before
                    // a number, so either arrival order yields "Main St 12" from the parts "Main
                    // St" and "12".
                    if (type.equalsIgnoreCase("street_number")) {
                        if (!TextUtils.isEmpty(thoroughfare)) {
                            thoroughfare += " " + longName;
                        } else {
                            thoroughfare = longName;
                        }
                    } else if (type.equalsIgnoreCase("route")) {
                        if (!TextUtils.isEmpty(thoroughfare)) {
                            thoroughfare = longName + " " + thoroughfare;
                        } else {
                            thoroughfare = longName;
                        }
                    } else if (type.equalsIgnoreCase("sublocality")) {
                        addr.setSubLocality(longName);
                    } else if (type.equalsIgnoreCase("locality")) {
                        addr.setLocality(longName);
                    } else if (type.equalsIgnoreCase("administrative_area_level_2")) {
                        addr.setSubAdminArea(longName);
                    } else if (type.equalsIgnoreCase("administrative_area_level_1")) {
                        addr.setAdminArea(longName);
                    } else if (type.equalsIgnoreCase("country")) {
                        addr.setCountryName(longName);
                        addr.setCountryCode(shortName);
                    } else if (type.equalsIgnoreCase("postal_code")) {
                        addr.setPostalCode(longName);
                    }
                }

                // formatted_address is split at commas, and each trimmed part becomes one address
                // line. "12 Main St, Springfield, USA" gives three lines, which geocode rejoins
                // with spaces. The thoroughfare is used only when formatted_address is empty.
                String formattedAddress = result.getString("formatted_address");
                if (!TextUtils.isEmpty(formattedAddress)) {
                    String[] parts = formattedAddress.split(",");
                    for (int i = 0; i < parts.length; i++) {
                        addr.setAddressLine(i, parts[i].trim());
                    }
                } else if (!TextUtils.isEmpty(thoroughfare)) {
                    addr.setAddressLine(0, thoroughfare);
                }

                addresses.add(addr);
                index++;
            }
        } catch (JSONException | IOException e) {
            Timber.i(e, "geo encode error");
        }
        return Collections.unmodifiableList(addresses);
    }
}
