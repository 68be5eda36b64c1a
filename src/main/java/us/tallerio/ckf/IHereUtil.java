/*
 * String helpers for version labels and durations: the installed app version, a firmware version
 * read from raw bytes, the trailing version number of that string, and a seconds count shown as
 * HH:MM:SS.
 */
package us.tallerio.ckf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.DecimalFormat;

public class IHereUtil {
    private static final int SECOND_PER_HOUR = 60 * 60;
    private static final int SECOND_PER_MINUTE = 60;

    /**
     * Pads each time field to at least two digits.
     */
    private static DecimalFormat format = new DecimalFormat("00");

    public static CharSequence appVersion(Context context) {
        // Fallback returned when the package manager cannot find this package.
        String versionName = "0.0.1";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), -1).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        return versionName;
    }

    public static String fwVersion(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte aByte : bytes) {
                // Zero bytes are dropped wherever they occur, not only at the end; every other
                // byte becomes one char.
                if (aByte != 0x00) {
                    sb.append((char) aByte);
                }
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    public static CharSequence versionNumber(String fwVersion) {
        if (TextUtils.isEmpty(fwVersion)) {
            return "";
        }

        int length = fwVersion.length();
        int startIndex;
        // Keeps the last 7 characters after a "version" or "FWV" prefix and the last 3 otherwise,
        // e.g. "FWV1.02.03" (length 10) gives "1.02.03"; input shorter than the kept length makes
        // the start index negative and subSequence throws.
        if (fwVersion.startsWith("version") || fwVersion.startsWith("FWV")) {
            startIndex = length - 7;
        } else {
            startIndex = length - 3;
        }
        return fwVersion.subSequence(startIndex, length);
    }

    public static CharSequence convertSecondToText(long seconds) {
        StringBuilder builder = new StringBuilder();
        // Negative input is shown as zero time.
        if (seconds < 0) {
            return builder.append("00:00:00").toString();
        }

        // Hours are not capped, e.g. 3725 s gives "01:02:05" and 90000 s gives "25:00:00".
        if (seconds >= SECOND_PER_HOUR) {
            builder.append(format.format(seconds / SECOND_PER_HOUR));
            seconds = seconds % SECOND_PER_HOUR;
        } else {
            builder.append("00");
        }
        builder.append(":");

        if (seconds >= SECOND_PER_MINUTE) {
            builder.append(format.format(seconds / SECOND_PER_MINUTE));
            seconds = seconds % SECOND_PER_MINUTE;
        } else {
            builder.append("00");
        }
        builder.append(":");
        builder.append(format.format(seconds));
        return builder.toString();
    }
}
