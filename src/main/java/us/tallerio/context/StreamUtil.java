/*
 * Copies a stream in 1500-byte reads and closes any number of streams while ignoring errors on
 * close.
 */
package us.tallerio.context;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

    public static long copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1500];
        long count = 0;
        int length;
        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
            // Flushes after every chunk, so a buffered output writes through on each read.
            os.flush();
            count += length;
        }
        // Returns the total number of bytes copied; neither stream is closed here.
        return count;
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            try {
                // Null entries are skipped, and an IOException from one stream does not stop the
                // others from closing.
                if (closeable != null) {
                    closeable.close();
                }
            } catch (IOException ex) {
                // Do nothing
            }
        }
    }
}
