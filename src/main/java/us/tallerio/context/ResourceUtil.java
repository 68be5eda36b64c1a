/*
 * Resolves resource ids to their entry name, or to an android.resource Uri built from the package,
 * type and entry name.
 */
package us.tallerio.context;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

public class ResourceUtil {

    public static String getResourceName(int resId) {
        String resName;
        try {
            resName = AppContextHolder.context.getResources().getResourceEntryName(resId);
        } catch (Exception e) {
            // An id that cannot be resolved, or an unset context, falls back to the decimal id.
            resName = String.valueOf(resId);
        }
        return resName;
    }

    public static Uri getResourceUri(Context context, int resId) {
        Resources r = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + r.getResourcePackageName(resId)
                + '/' + r.getResourceTypeName(resId) + '/' + r.getResourceEntryName(resId));
    }
}
