package us.tallerio.debug;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import timber.log.Timber;

public class FileDebugLogger extends Timber.DebugTree {

    private String logDir = Environment.getExternalStorageDirectory().getPath();

    @Override
    public void w(String message, Object... label) {
        super.w(message, label);
        try {
            // Only the first label is used, as a file-name suffix under external storage; with no
            // label the message only goes to super.w.
            if (label.length > 0) {
                File logFile = new File(logDir, "debug_tracking_" + label[0]);
                // Opened in append mode and closed on every call, so each message adds one line to
                // the file.
                PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)), true);
                pw.println(message);
                pw.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
