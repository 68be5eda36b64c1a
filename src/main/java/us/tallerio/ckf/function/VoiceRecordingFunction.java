/*
 * Toggles microphone recording to 3GP files each time the device function fires, with all start
 * and stop work posted to a main-thread handler. A recording goes to a UUID-named file in the
 * cache directory, and stop() moves it into the record directory, adds an index entry and posts
 * NewVoiceRecordEvent. The index is a JSON list kept in an "index" file beside the recordings,
 * loaded lazily into memory and built once from existing files by CreateIndexTask. A single shared
 * instance also listens on EventBus and stops recording when the last device is removed.
 */
package us.tallerio.ckf.function;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.github.johnpersano.supertoasts.SuperToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import timber.log.Timber;
import us.tallerio.context.AppContextHolder;
import us.tallerio.context.StreamUtil;
import us.tallerio.ckf.ble.ss.IFunction;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.device.DeviceSettingsChangedEvent;
import us.tallerio.ckf.json.Jackson;
import us.tallerio.ckf.notification.NotificationTool;
import us.tallerio.ckf.storage.StorageCenter;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.logic.FunctionVoiceRecorderActivatedEvent;
import us.tallerio.ckf.tracking.impl.logic.MediaRecorderNewFileEvent;
import us.tallerio.ckf.tracking.impl.logic.MediaRecorderStartEvent;
import us.tallerio.ckf.tracking.impl.logic.MediaRecorderStopEvent;

public class VoiceRecordingFunction implements IFunction {

    /**
     * The same suffix names new recordings and filters the directory scan in CreateIndexTask,
     * which is what keeps the "index" file out of the list.
     */
    private static final String SUFFIX_RECORD_FILE = ".3gp";

    private MediaRecorder mRecorder;
    private boolean mIsRecording;
    /**
     * Path of the file being recorded in the cache directory; saveRecordFile clears it once the
     * file has been moved.
     */
    private String mTempFilePath;
    /**
     * Wall-clock milliseconds; endTime is set on every stop, even when nothing was recording.
     */
    private long startTime, endTime;
    /**
     * In-memory copy of the index, newest entries first because saves insert at position 0; null
     * until first loaded or rebuilt.
     */
    private List<VoiceRecordItem> indexedRecords;

    /**
     * Both serve and device removal post here, so start and stop always run on the main thread.
     */
    private Handler mHandler;

    private VoiceRecordingFunction() {
        // AppContextHolder.context must already be set when getInstance is first called.
        mHandler = new Handler(AppContextHolder.context.getMainLooper());
        EventBus.getDefault().register(this);
    }

    /**
     * The holder class delays creation until the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final VoiceRecordingFunction INSTANCE = new VoiceRecordingFunction();
    }

    public static VoiceRecordingFunction getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * File.listFiles returns null when the directory is missing or unreadable, and the listing
     * also includes the "index" file.
     */
    public File[] getAllRecordFiles() {
        return getRecordFileDirectory().listFiles();
    }

    @Override
    public boolean serve(UUID sourceUUID) {
        AmplitudeTracker.getInstance().event(new FunctionVoiceRecorderActivatedEvent());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (VoiceRecordingFunction.this) {
                    if (mIsRecording) {
                        stop();
                        AmplitudeTracker.getInstance().event(new MediaRecorderStopEvent());
                    } else {
                        start();
                        // start swallows its own failures, so the flag is checked before the start
                        // event is tracked.
                        if (mIsRecording) {
                            AmplitudeTracker.getInstance().event(new MediaRecorderStartEvent());
                        }
                    }
                }
            }
        });
        return true;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    private synchronized void start() {
        // Releasing any leftover recorder first keeps the microphone held by one recorder only.
        if (mRecorder != null) {
            mRecorder.release();
        }
        mRecorder = new MediaRecorder();
        File outputTempDirectory = getCacheDirectory();
        if (!outputTempDirectory.exists()) {
            outputTempDirectory.mkdir();
        }
        File outputFile = new File(outputTempDirectory, UUID.randomUUID().toString() + SUFFIX_RECORD_FILE);
        mTempFilePath = outputFile.getAbsolutePath();
        try {
            // MediaRecorder needs this order: source, then output format, then file and encoder,
            // then prepare before start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setOutputFile(mTempFilePath);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.prepare();
            mRecorder.start();
            // The flag and start time change only after start succeeded; on any exception they
            // keep their previous values.
            mIsRecording = true;
            startTime = System.currentTimeMillis();

            showNotification();
            notifyRecordStart();
        } catch (Exception e) {
            e.printStackTrace();
            // Gives the microphone back; nothing is recording.
            mRecorder.release();
            mRecorder = null;
        }
        Timber.i(outputFile.getAbsolutePath());
    }

    private synchronized void stop() {
        // MediaRecorder.stop throws when no valid audio was captured, so the error is caught and
        // the cleanup below still runs.
        try {
            if (mRecorder != null) {
                mRecorder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
        // State is reset and the stop event posted even when there was no recorder.
        mIsRecording = false;
        endTime = System.currentTimeMillis();

        notifyRecordStop();
        hideNotification();
        saveRecordFile();
    }

    /**
     * Moves the finished file into the record directory under the same UUID name. When no index
     * file exists yet, the index is left alone and the file is found later by the CreateIndexTask
     * scan.
     */
    private void saveRecordFile() {
        if (!TextUtils.isEmpty(mTempFilePath)) {
            File tempFile = new File(mTempFilePath);
            if (tempFile.exists()) {
                File recordFileDir = getRecordFileDirectory();
                File targetFile = new File(recordFileDir, tempFile.getName());
                tempFile.renameTo(targetFile);
                if (getIndexFile().exists()) {
                    // Inserted at the front so the list stays newest first.
                    getIndexedRecords().add(0, createIndexForFile(targetFile));
                    persistIndex(getIndexedRecords());
                }
                EventBus.getDefault().post(new NewVoiceRecordEvent());

                Timber.i("saved: %s", targetFile.getAbsolutePath());

                AmplitudeTracker.getInstance().event(new MediaRecorderNewFileEvent());
            }
            // Cleared so a later stop without a new start does not save the file again.
            mTempFilePath = null;
        }
    }

    private VoiceRecordItem createIndexForFile(File targetFile) {
        String absolutePath = targetFile.getAbsolutePath();
        long lastModifiedTime = targetFile.lastModified();
        // The display text has two lines, hour:minute on the first and two-digit year-month-day on
        // the second.
        String displayDataTime = new SimpleDateFormat("HH:mm\nyy-MM-dd", Locale.US).format(new Date(lastModifiedTime));
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(absolutePath);
            retriever.setDataSource(inputStream.getFD());
            // Duration is in milliseconds; if the file can't be read or the metadata is absent,
            // parseLong or setDataSource throws and duration stays 0.
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ignored) {
        } finally {
            StreamUtil.closeQuietly(inputStream);
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return new VoiceRecordItem(absolutePath, displayDataTime, lastModifiedTime, duration);
    }

    /**
     * Returns the live cached list, so callers that change it change the shared index. A failed
     * read, such as a missing index file, is logged and an empty list is cached instead.
     */
    public List<VoiceRecordItem> getIndexedRecords() {
        if (indexedRecords == null) {
            try {
                indexedRecords = Jackson.getMapper().readValue(getIndexFile(), new TypeReference<List<VoiceRecordItem>>() {
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (indexedRecords == null) {
            indexedRecords = new ArrayList<>();
        }

        return indexedRecords;
    }

    private File getIndexFile() {
        return new File(getRecordFileDirectory(), "index");
    }

    /**
     * Rewrites the whole file from the given list; failures are only logged.
     */
    private void persistIndex(List<VoiceRecordItem> list) {
        try {
            Jackson.getMapper().writeValue(getIndexFile(), list);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File getRecordFileDirectory() {
        return StorageCenter.getExternalDir(StorageCenter.EXTERNAL_VOICE_RECORDS_DIR);
    }

    private File getCacheDirectory() {
        return StorageCenter.getExternalDir(StorageCenter.EXTERNAL_CACHE_VOICE_RECORDS_DIR);
    }

    private void showNotification() {
        NotificationTool.getInstance().showVoiceRecorderStarted();
    }

    private void notifyRecordStart() {
        EventBus.getDefault().post(new VoiceRecordingEvent(true));
    }

    private void notifyRecordStop() {
        EventBus.getDefault().post(new VoiceRecordingEvent(false));
    }

    private void hideNotification() {
        NotificationTool.getInstance().cancelVoiceRecorderStarted();
    }

    /**
     * EventBus delivers this method on the main thread. A removal that leaves no saved devices
     * stops any recording in progress.
     */
    public void onEventMainThread(DeviceSettingsChangedEvent event) {
        if (event.isRemove() && DeviceSettings.getInstance().getAll().isEmpty()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsRecording) {
                        stop();
                    }
                }
            });
        }
    }

    /**
     * The index file's existence also marks that the one-time scan of older recordings has been
     * done.
     */
    public boolean isBackCompatIndexed() {
        return getIndexFile().exists();
    }

    public void backCompatIndex() {
        new CreateIndexTask().execute();
    }

    /**
     * Builds the index off the main thread from the recordings already in the directory.
     */
    public class CreateIndexTask extends AsyncTask<Void, Integer, List<VoiceRecordItem>> {

        @Override
        protected void onPreExecute() {
            if (getIndexFile().exists()) {
                // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so an existing
                // index is never replaced.
                this.cancel(true);
            }
        }

        @Override
        protected List<VoiceRecordItem> doInBackground(Void... params) {
            List<VoiceRecordItem> indexRecords = new ArrayList<>();
            // The listing is null while the record directory is missing or unreadable.
            File[] recordFiles = getAllRecordFiles();
            for (File file : recordFiles != null ? recordFiles : new File[0]) {
                if (file.getName().endsWith(SUFFIX_RECORD_FILE)) {
                    indexRecords.add(createIndexForFile(file));
                }
            }
            // Order comes from VoiceRecordItem's own compareTo.
            Collections.sort(indexRecords);
            return indexRecords;
        }

        @Override
        protected void onPostExecute(List<VoiceRecordItem> indexedRecords) {
            File indexFile = getIndexFile();
            // Checked again because an index may have appeared while the scan ran; createNewFile
            // returns false in that case and nothing is written.
            if (!indexFile.exists()) {
                try {
                    if (indexFile.createNewFile()) {
                        // Replacing the cache means later getIndexedRecords calls use the scanned
                        // list instead of rereading the file.
                        VoiceRecordingFunction.this.indexedRecords = indexedRecords;
                        persistIndex(indexedRecords);
                        EventBus.getDefault().post(new NewVoiceRecordEvent());
                    }
                } catch (IOException e) {
                    // An IOException while creating the index file is shown to the user as a
                    // storage warning.
                    SuperToast.create(AppContextHolder.context, "Not enough available storage!", SuperToast.Duration.MEDIUM).show();
                }
            }
        }

    }

    /**
     * Deletes only files that have index entries, removing each entry and its file, then rewrites
     * the index once. A null or empty list does nothing.
     */
    public void deleteRecords(List<String> targetPaths) {
        if (targetPaths != null && !targetPaths.isEmpty()) {
            for (Iterator<VoiceRecordItem> iterator = getIndexedRecords().iterator(); iterator.hasNext(); ) {
                VoiceRecordItem currentItem = iterator.next();
                if (targetPaths.contains(currentItem.getAbsolutePath())) {
                    iterator.remove();
                    File targetFile = new File(currentItem.getAbsolutePath());
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                }
            }
            persistIndex(getIndexedRecords());
        }
    }

    /**
     * Carries no data; subscribers reread getIndexedRecords when they receive it.
     */
    public static class NewVoiceRecordEvent {
    }

}
