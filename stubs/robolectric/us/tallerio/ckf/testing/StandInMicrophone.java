// Stand-in: the phone's microphone under Robolectric's MediaRecorder shadow, which writes no file; this one writes what a recording of silence would.
package us.tallerio.ckf.testing;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@Implements(MediaRecorder.class)
public class StandInMicrophone extends ShadowMediaRecorder {

    /** An AMR-NB "no data" frame header: one byte per 20 ms frame of silence. */
    private static final int NO_DATA_FRAME = 0x7C;

    private long startedAt;

    /**
     * The device creates the output file when the recorder is prepared.
     */
    @Implementation
    @Override
    protected void prepare() {
        super.prepare();
        write(false, "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    /**
     * Appends one frame for every 20 ms recorded.
     */
    @Implementation
    @Override
    protected void stop() {
        super.stop();
        byte[] frames = new byte[(int) ((SystemClock.uptimeMillis() - startedAt) / 20)];
        java.util.Arrays.fill(frames, (byte) NO_DATA_FRAME);
        write(true, frames);
    }

    private void write(boolean append, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(getOutputPath(), append)) {
            out.write(data);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
