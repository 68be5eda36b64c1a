/*
 * Rounds a location's latitude and longitude to five decimal places, changing the given object in
 * place. Callers get the single presenter through getInstance, and its formatter is set up once in
 * the constructor.
 */
package us.tallerio.ckf.ui.carfinder;

import android.location.Location;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CarFinderPresenter {

    /**
     * The JVM loads this holder on the first getInstance call, so the one instance is created
     * then.
     */
    private static final class InstanceHolder {
        private static final CarFinderPresenter INSTANCE = new CarFinderPresenter();
    }

    public static CarFinderPresenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Formats with a point, which parseDouble reads back in every locale.
    private DecimalFormat mDecimalFormat = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.US));

    private CarFinderPresenter() {
        // Five fixed fraction digits, with half-even rounding by default; e.g. 37.4219983 formats
        // to "37.42200" and parses back as 37.422.
        mDecimalFormat.applyPattern("#.00000");
    }

    /**
     * Returns the same object it was given. If formatting or parsing throws for one coordinate,
     * that coordinate keeps its old value and the other is still rounded.
     */
    public Location roundLocation(Location location) {

        if (location == null) {
            return null;
        }

        try {
            double lat = location.getLatitude();
            location.setLatitude(Double.parseDouble(mDecimalFormat.format(lat)));
        } catch (Exception e) {
        }

        try {
            double lon = location.getLongitude();
            location.setLongitude(Double.parseDouble(mDecimalFormat.format(lon)));
        } catch (Exception e) {
        }

        return location;
    }

    public boolean needDebugLocation() {
        return false;
    }

}
