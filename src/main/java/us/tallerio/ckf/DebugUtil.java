/*
 * Formats wall-clock times as "yyyy/MM/dd:HH:mm:ss" in the default time zone, either logging the
 * current time through Timber or returning given epoch milliseconds as text.
 */
package us.tallerio.ckf;

import timber.log.Timber;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugUtil {

    public static void timestamp() {
        SimpleDateFormat sf = getFormat();
        Timber.d(sf.format(new Date()));
    }

    public static String timeToString(long timeMillis) {
        SimpleDateFormat sf = getFormat();
        return sf.format(new Date(timeMillis));
    }

    private static SimpleDateFormat getFormat() {
        return new SimpleDateFormat("yyyy/MM/dd:HH:mm:ss");
    }
}
