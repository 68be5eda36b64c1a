/*
 * Copies one file's bytes to another path, creating or overwriting the destination, and closes
 * both streams through StreamUtil.closeQuietly even when the copy fails.
 */
package us.tallerio.context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    private static final String TAG = "jraf-android-util/" + FileUtil.class.getSimpleName();

    public static void copyFile(File src, File dst) throws IOException {
        // Opened before the try, so if the source cannot be opened the exception propagates with
        // nothing to close; once it is open, the finally block closes it.
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(src));
        BufferedOutputStream out = null;

        try {
            out = new BufferedOutputStream(new FileOutputStream(dst));
            StreamUtil.copy(in, out);
            out.flush();
        } finally {
            StreamUtil.closeQuietly(in, out);
        }
    }

}
