// Stand-in for the platform's geocoding backend on Robolectric: every Geocoder answers from the street addresses put in for places.
package us.tallerio.ckf.testing;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class StandInGeocoder {

    /**
     * How far from a place a point may lie and still get the place's address, in metres.
     */
    private static final float REACH = 50f;

    private static final List<Address> places = new ArrayList<>();

    /**
     * The address lines of the place at lat, lng.
     */
    public static synchronized void put(double lat, double lng, String... lines) {
        Address address = new Address(Locale.getDefault());
        address.setLatitude(lat);
        address.setLongitude(lng);
        for (int i = 0; i < lines.length; i++) {
            address.setAddressLine(i, lines[i]);
        }
        places.add(address);
    }

    /**
     * The places within reach, nearest first; an empty list where there is none.
     */
    @Implementation
    protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        List<Float> distances = new ArrayList<>();
        synchronized (StandInGeocoder.class) {
            for (Address place : places) {
                float[] distance = new float[1];
                Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), distance);
                if (distance[0] > REACH) {
                    continue;
                }
                int at = 0;
                while (at < distances.size() && distances.get(at) <= distance[0]) {
                    at++;
                }
                found.add(at, place);
                distances.add(at, distance[0]);
            }
        }
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    @Resetter
    public static synchronized void reset() {
        places.clear();
    }
}
