/*
 * Reports when the installed APK's classes.dex entry was last modified, taken from the zip entry's
 * timestamp and formatted in the default locale's date-time style.
 */
package us.tallerio.context;

import android.content.pm.ApplicationInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BuildTimeUtil {

    public static String getBuildTime() {
        try {
            ApplicationInfo ai = AppContextHolder.context.getPackageManager().getApplicationInfo(
                    AppContextHolder.context.getPackageName(), 0);
            ZipFile zf = new ZipFile(ai.sourceDir);
            try {
                ZipEntry ze = zf.getEntry("classes.dex");
                long time = ze.getTime();
                return SimpleDateFormat.getInstance().format(new Date(time));
            } finally {
                zf.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as an unset context or an unreadable package, prints the stack trace
        // and returns null.
        return null;
    }

}
