/*
 * Turns a Distance into a value text and a unit label for display. Feet or miles are used for the
 * US locale, and metres or kilometres for every other locale. getDisplay also records whether the
 * length is under 30 metres. isRightHere reports that flag and stays false until getDisplay has
 * run.
 */
package us.tallerio.ckf.ui.carfinder;

import android.content.Context;
import android.support.v4.util.Pair;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import us.tallerio.util.unit.Distance;
import us.tallerio.util.unit.LengthUnit;

public class LengthDisplay {
    /**
     * Lengths strictly below this count as right here; e.g. 20 m sets rightHere true and 30 m
     * leaves it false.
     */
    private static final Distance NEAR_THRESHOLD = new Distance(30.0, LengthUnit.METER);

    private Distance length;
    private boolean rightHere;

    public LengthDisplay(Distance length) {
        this.length = length;
    }

    public boolean isRightHere() {
        return rightHere;
    }

    public Pair<String, String> getDisplay(Context context) {
        rightHere = length.compareValue(NEAR_THRESHOLD) < 0;

        Locale locale = context.getResources().getConfiguration().locale;
        // contains uses Locale.equals, so only a locale equal to Locale.US (en_US) gets imperial
        // units; en_GB and en_CA get metric.
        return getLocalesUsingImperialUnits().contains(locale)
                ? getDisplayImperialValueUnits() : getDisplayMetricValueUnits();
    }

    private List<Locale> getLocalesUsingImperialUnits() {
        Locale[] locales = {
                Locale.US
        };
        return Arrays.asList(locales);
    }

    /**
     * Single-string forms: whole feet below one mile, otherwise miles with one decimal, e.g. "2640
     * ft" or "1.5 mi".
     */
    private String getDisplayImperialUnits() {
        return length.compareValue(new Distance(1.0, LengthUnit.MILE)) < 0 ?
                String.format("%.0f ft", length.convertTo(LengthUnit.FOOT)) :
                String.format("%.1f mi", length.convertTo(LengthUnit.MILE));
    }

    private String getDisplayMetricUnits() {
        return length.compareValue(new Distance(1.0, LengthUnit.KILOMETER)) < 0 ?
                String.format("%.0f m", length.convertTo(LengthUnit.METER)) :
                String.format("%.1f km", length.convertTo(LengthUnit.KILOMETER));
    }

    /**
     * Half a mile gives ("2640", "FEET") and 1.5 miles gives ("1.5", "MILE"). String.format uses
     * the default locale, so the decimal separator follows the device setting.
     */
    private Pair<String, String> getDisplayImperialValueUnits() {
        return length.compareValue(new Distance(1.0, LengthUnit.MILE)) < 0 ?
                Pair.create(String.format("%.0f", length.convertTo(LengthUnit.FOOT)), "FEET") :
                Pair.create(String.format("%.1f", length.convertTo(LengthUnit.MILE)), "MILE");
    }

    /**
     * 1500 m gives ("1.5", "km"). 999.6 m is still under one kilometre, so it stays in metres and
     * rounds to ("1000", "m").
     */
    private Pair<String, String> getDisplayMetricValueUnits() {
        return length.compareValue(new Distance(1.0, LengthUnit.KILOMETER)) < 0 ?
                Pair.create(String.format("%.0f", length.convertTo(LengthUnit.METER)), "m") :
                Pair.create(String.format("%.1f", length.convertTo(LengthUnit.KILOMETER)), "km");
    }
}
