/*
 * Resolves named files and folders in the app's internal files directory or the external storage
 * root, and creates each one the first time it is requested. The getFile and getDirectory
 * overloads that take no context read AppContextHolder.context, which must be set first.
 */
package us.tallerio.ckf.storage;

import android.content.Context;
import android.os.Environment;

import app.log.Logger;

import java.io.File;
import java.io.IOException;

import us.tallerio.context.AppContextHolder;

public class StorageCenter {
    public static final String DEVICE_SETTINGS = "iHereDevices";
    public static final String LOCATION_RECORDS = "locationRecords";
    public static final String CAR_FINDER = "carfinderRecordedPositions";
    public static final String EXTERNAL_VOICE_RECORDS_DIR = "voiceRecords";
    public static final String EXTERNAL_CACHE_VOICE_RECORDS_DIR = "cacheVoiceRecords";
    public static final String DEVICE_IMAGES_DIR = "iHereImages";
    public static final String DEBUG = "iHereDebugFile";


    @Deprecated
    public static File getFile(Context context, String fileName) {
        File file = new File(getInternalDir(context), fileName);
        // A missing file is created empty; if that fails, the error is only logged and the File is
        // still returned, so callers cannot assume it exists.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.d(e.getMessage());
            }
        }
        return file;
    }

    public static File getFile(String fileName) {
        File file = new File(getInternalDir(AppContextHolder.context), fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.d(e.getMessage());
            }
        }
        return file;
    }

    public static File getDirectory(String name) {
        File path = new File(getInternalDir(AppContextHolder.context), name);
        // mkdir creates only the last level, so nested names need their parent folders to exist
        // already.
        if (!path.exists()) {
            path.mkdir();
        }
        return path;
    }

    public static File getInternalDir(Context context) {
        return context.getFilesDir();
    }

    public static File getExternalDir(String name) {
        File path = new File(Environment.getExternalStorageDirectory(), name);
        if (!path.exists()) {
            path.mkdir();
        }
        return path;
    }

    public static String getDebugFilePath() {
        // Only builds the path; unlike the other helpers, it creates nothing.
        return new File(Environment.getExternalStorageDirectory(), DEBUG).getAbsolutePath();
    }
}
