/*
 * Shows a live camera preview in a SurfaceView and saves captured photos as JPEG files. Surface
 * callbacks drive the camera: surfaceCreated opens it and starts the preview, surfaceChanged
 * applies display orientation, JPEG quality, GPS timestamp and the largest picture size and
 * enables aspect-ratio measuring, and surfaceDestroyed releases it. While attached, an orientation
 * listener keeps the capture rotation in step with the device. takePhoto optionally autofocuses,
 * then captures; onPictureTaken writes the bytes to a DCIM Camera file on a background task and
 * hands the file's Uri, or null, to the PictureUriCallback. Every parameter read and write goes
 * through helpers that log and swallow failures.
 */
package us.tallerio.ckf.widget;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import timber.log.Timber;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.tallerio.context.CameraUtil;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.logic.MediaCameraNewPhotoEvent;

public class CameraPreviewView extends SurfaceView implements Camera.AutoFocusCallback, Camera.PictureCallback, SurfaceHolder.Callback {

    /**
     * While mCameraId holds this value, the orientation listener and toggleCamera do nothing.
     */
    private static final int NO_CAMERA_ID = -1;

    private SurfaceHolder mSurfaceHolder;
    private Camera         mCamera;

    /**
     * Set by takePhoto and read when the capture is requested and when the file is saved; a later
     * takePhoto replaces it, so a pending result goes to the newer callback.
     */
    private PictureUriCallback mPictureUriCallback;

    private OrientationEventListener mEventListener;

    /**
     * Passed to Camera.open; starts as the front-facing constant, and toggleCamera flips it
     * between the two facing constants.
     */
    private int     mCameraId = NO_CAMERA_ID;
    /**
     * Read only when takePhoto starts.
     */
    private boolean mAutoFocusEnable = false;

    /**
     * True from surfaceChanged until the next surfaceCreated or surfaceDestroyed; before that,
     * onMeasure uses default measuring because the camera parameters are not yet applied.
     */
    private boolean  mCameraAdjustCompleted = false;

    /**
     * The rotation set on the open camera. Each camera open clears it, so the first sensor event
     * after that always applies a rotation to the new camera.
     */
    private int mLastRotation = OrientationEventListener.ORIENTATION_UNKNOWN;

    public CameraPreviewView(Context context) {
        super(context);

        init();
    }

    public CameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CameraPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }


    private void init() {
        mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The callback is registered on attach and removed on detach, so surface events drive the
        // camera only while the view is attached.
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Sensor events can arrive before a camera is open or after it is released.
                if (mCamera == null || mCameraId == NO_CAMERA_ID) {
                    return;
                }

                // 取得當前旋轉角度
                final int rotation = CameraUtil.getCaptureOrientation(orientation, mCameraId);
                // 旋轉狀態改變或尚未設置
                if (mLastRotation != rotation) {
                    Camera.Parameters params = loadParametersSafely();
                    // If parameters cannot be read, mLastRotation stays as it was and the next
                    // event tries again.
                    if (params != null) {
                        params.setRotation(rotation);
                        saveParametersSafely(params);
                        // rotation changed successfully
                        mLastRotation = rotation;
                    }
                }
            }
        };

        // Without a usable sensor the listener stays off, and the capture rotation is never set
        // from the device orientation.
        if (mEventListener.canDetectOrientation()) {
            mEventListener.enable();
        } else {
            mEventListener.disable();
        }

        // Orders sizes by width plus height; for example, 4000x3000 (7000) beats 3840x2160 (6000).
        // adjustCameraParameters uses it to pick the largest picture size.
        comparator = new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return compareSizes(lhs, rhs);
            }

            public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
                return lhs.width + lhs.height - (rhs.width + rhs.height);
            }
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float ratio;
        int width;
        int height;

        // Until surfaceChanged has run on an open camera, the preview size is not settled, so
        // default measuring applies.
        if (!mCameraAdjustCompleted || mCamera == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Width comes from the spec; height is derived from the preview's aspect ratio below.
        width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final Camera.Parameters params = loadParametersSafely();

        if (params != null) {
            final Camera.Size previewSize = params.getPreviewSize();
            final int previewWidth = previewSize.width;
            final int previewHeight = previewSize.height;

            // The ratio is always long side over short side, so the view is at least as tall as it
            // is wide. For example, preview 1920x1080 gives 1.777, and a width of 1080 px yields a
            // height of 1919 px after truncation.
            if (previewHeight >= previewWidth) {
                // normal is portrait
                // therefore choose ratio = Height/Width
                ratio = (float) previewHeight / (float) previewWidth;
            } else {
                // normal is landscape
                // therefore choose ratio = Width/Height
                ratio = (float) previewWidth / (float) previewHeight;
            }
        } else {
            // When the parameters cannot be read, there is no ratio, so default measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        height = (int) (width * ratio);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mSurfaceHolder.removeCallback(this);
        // Cleared so that adjustCameraParameters returns early once the view is detached.
        mSurfaceHolder = null;

        if (mEventListener != null) {
            mEventListener.disable();
            mEventListener = null;
        }

        // Set again on the next attach.
        comparator = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps onMeasure on default measuring until surfaceChanged applies the parameters for the
        // camera that is about to open.
        mCameraAdjustCompleted = false;

        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mCameraAdjustCompleted = true;

        adjustCameraParameters();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCameraAdjustCompleted = false;

        releaseCamera();
    }

    private void openCamera() {
        // Opening twice is avoided; toggleCamera relies on releaseCamera clearing mCamera before
        // it reopens.
        if (mCamera != null) {
            return;
        }

        try {
            mCamera = Camera.open(mCameraId);
            mLastRotation = OrientationEventListener.ORIENTATION_UNKNOWN;
            // The preview must be bound to the surface before it starts.
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();

            // Any failure in open, bind or start releases what was opened, so mCamera is null
            // afterwards rather than half set up.
            releaseCamera();
        }
    }

    private void adjustCameraParameters() {
        if (mCamera == null || mSurfaceHolder == null) {
            return;
        }

        // Lets onMeasure recompute the height from the preview size now that
        // mCameraAdjustCompleted is true.
        requestLayout();

        // getContext() is cast to Activity, so a non-Activity context throws here and is caught
        // below, and no parameters are applied.
        try {
            // set default orientation
            int orientation = CameraUtil.getDisplayOrientation((Activity) getContext(), mCameraId);
            mCamera.setDisplayOrientation(orientation);

            // set default parameters
            Camera.Parameters params = loadParametersSafely();
            if (params != null) {
                // The GPS timestamp is in seconds since the epoch, hence the division by 1000.
                params.setGpsTimestamp(System.currentTimeMillis() / 1000L);
                params.setJpegQuality(100);

                // Takes the largest supported size by the comparator's width-plus-height order.
                Camera.Size maxSize = Collections.max(params.getSupportedPictureSizes(), comparator);
                params.setPictureSize(maxSize.width, maxSize.height);

                saveParametersSafely(params);
            }
        } catch (Exception e) {
            // Logs any failure and leaves the camera as it was.
            Log.e("", "", e);
        }
    }

    /**
     * Stops the preview, releases the camera, and nulls the field so openCamera can open a camera
     * again.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Loading parameters from {@link Camera} sometimes may throw an runtime exception.
     * It prevents our app crashing.
     *
     * @return {@link Camera.Parameters}
     */
    private Camera.Parameters loadParametersSafely() {
        // A null mCamera also ends here, since its NullPointerException is caught, so every caller
        // treats null as no usable camera.
        try {
            return mCamera.getParameters();
        } catch (Throwable e) {
            Timber.w(e, "#loadParametersSafely()");
            return null;
        }
    }

    /**
     * Saving parameters to {@link Camera} sometimes may throw an runtime exception.
     * It prevents our app crashing.
     *
     * @param parameters {@link Camera.Parameters}
     */
    private void saveParametersSafely(Camera.Parameters parameters) {
        // Nothing is written for null, which lets callers pass a failed load straight through.
        if (parameters == null) {
            return;
        }

        try {
            mCamera.setParameters(parameters);
        } catch (Throwable e) {
            Timber.w(e, "#saveParameters()");
        }
    }

    /**
     * Only the JPEG callback is passed, so onPictureTaken receives JPEG bytes. onPictureFocus
     * fires right after the request, before the picture arrives. If takePicture throws, the
     * callback is never told.
     */
    private void readyToTakePhoto() {
        try {
            mCamera.takePicture(null, null, CameraPreviewView.this);

            if (mPictureUriCallback != null) {
                mPictureUriCallback.onPictureFocus();
            }
        } catch (Exception ignored) {
        }
    }

    // public interface
    public void takePhoto(PictureUriCallback callback) {
        // Without a camera there is nothing to shoot; the callback is not called.
        if (callback == null || mCamera == null) {
            // callback is required.
            return;
        }

        mPictureUriCallback = callback;

        Camera.Parameters params = loadParametersSafely();
        // If the parameters cannot be read, no picture is taken and the callback is never called.
        if (params != null) {
            List<String> supportedFocusModes = params.getSupportedFocusModes();

            // Autofocus is used only when enabled and supported; onAutoFocus then captures
            // whatever the focus result.
            if (mAutoFocusEnable && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                mCamera.autoFocus(CameraPreviewView.this);
            } else {
                readyToTakePhoto();
            }
        }
    }

    public boolean isFacingBack() {
        return mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public String getFlashMode() {
        Camera.Parameters params = loadParametersSafely();
        // Reports FLASH_MODE_OFF when the parameters cannot be read.
        return (params != null) ? params.getFlashMode() : Camera.Parameters.FLASH_MODE_OFF;
    }

    public boolean setFLashMode(String mode) {
        if (mCamera == null) {
            return false;
        }

        Camera.Parameters params = loadParametersSafely();
        if (params == null) {
            return false;
        }

        List<String> supported = params.getSupportedFlashModes();
        // Fails when the device lists no flash modes or does not list the requested one.
        if (supported == null || supported.size() <= 0 || !supported.contains(mode)) {
            return false;
        }

        params.setFlashMode(mode);
        // Returns true even if the save itself failed, because saveParametersSafely swallows the
        // error.
        saveParametersSafely(params);
        return true;
    }

    public void setAutoFocus(boolean autoFocus) {
        mAutoFocusEnable = autoFocus;
    }

    public void toggleCamera() {
        if (mCameraId == NO_CAMERA_ID) {
            return;
        }

        // Flips between front and back; the new id takes effect on the reopen below.
        if (isFacingBack()) {
            mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }

        // Release must come first, because openCamera returns early while a camera is held.
        // Parameters are applied again for the new camera.
        try {
            releaseCamera();
            openCamera();
            adjustCameraParameters();
        } catch (Exception e) {
            // switch camera failed
            releaseCamera();
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // The focus result is ignored, so a photo is taken whether or not focusing succeeded.
        readyToTakePhoto();
    }

    @Override
    public void onPictureTaken(final byte imageData[], final Camera camera) {
        // onPreExecute runs first on the calling thread, preparing the file and restarting the
        // preview. doInBackground then writes the bytes off the main thread, and onPostExecute
        // reports the result. All three stages share photoFile.
        new AsyncTask<Void, Void, Void>() {

            private File photoFile = null;

            @Override
            protected Void doInBackground(Void... params) {
                writeJpegFile(imageData);
                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                prepareOutputFile();

                // The camera stops its preview after takePicture, so it is restarted here to keep
                // the view live.
                camera.startPreview();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                notifyPictureSaved(aVoid);
            }

            // Sends the file's Uri only when the file exists after writing, and logs the tracking
            // event only then; otherwise the callback receives null.
            protected void notifyPictureSaved(Void aVoid) {
                super.onPostExecute(aVoid);

                if (mPictureUriCallback != null) {
                    if (photoFile != null && photoFile.exists()) {
                        AmplitudeTracker.getInstance().event(new MediaCameraNewPhotoEvent());
                        mPictureUriCallback.onPictureUri(Uri.fromFile(photoFile));
                    } else {
                        mPictureUriCallback.onPictureUri(null);
                    }
                }
            }

            private void writeJpegFile(byte[] imageData) {
                BufferedOutputStream bos = null;

                try {
                    // A null photoFile means no storage directory was found, so nothing is written
                    // and the callback receives null.
                    if (photoFile != null) {
                        bos = new BufferedOutputStream(new FileOutputStream(photoFile));
                        bos.write(imageData);
                        bos.flush();
                    }
                } catch (IOException e) {
                    // A partly written file is no photo.
                    photoFile.delete();
                } finally {
                    // Closing in finally releases the stream whether the write succeeded or not.
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

            // Prefers the public DCIM directory when external storage is mounted and otherwise
            // uses the app's own external DCIM directory; either can yield null.
            private void prepareOutputFile() {
                // external storage is NOT always available.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    photoFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                } else {
                    Timber.i("CameraPreviewView", "createPicture with Context.getExternalFilesDir");
                    photoFile = getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM);
                }

                if (photoFile == null) {
                    Timber.e("CameraPreviewView", "external storage is not available");
                    return;
                }

                // If this folder cannot be made, opening the stream fails, writeJpegFile handles
                // the IOException, and the callback receives null.
                File camera = new File(photoFile, File.separator + "Camera" + File.separator);
                if (!camera.exists()) {
                    camera.mkdirs();
                }

                // The file name is the current time in milliseconds plus ".jpg".
                photoFile = new File(camera, String.valueOf(System.currentTimeMillis()) + ".jpg");
            }
        }.execute();
    }

    /**
     * onPictureFocus is called once the capture is requested; onPictureUri then receives the saved
     * file's Uri, or null if saving failed.
     */
    public interface PictureUriCallback {
        void onPictureFocus();

        void onPictureUri(Uri pictureUri);
    }

    /**
     * Created on attach and cleared on detach.
     */
    private Comparator<Camera.Size> comparator = null;
}
