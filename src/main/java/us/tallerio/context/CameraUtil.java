/*
 * Computes rotation angles for the android.hardware.Camera API: the preview display rotation that
 * shows the camera image upright on screen, and the rotation to record for a captured picture from
 * a device orientation reading.
 */
package us.tallerio.context;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CameraUtil {

    public static int getDisplayOrientation(Activity activity, int cameraIndex) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, camInfo);

        WindowManager wm = activity.getWindowManager();
        int rotation = wm.getDefaultDisplay().getRotation();
        int degree = 0;
        // An unexpected rotation value leaves the degree at 0.
        switch (rotation) {
            case Surface.ROTATION_0: degree = 0; break;
            case Surface.ROTATION_90: degree = 90; break;
            case Surface.ROTATION_180: degree = 180; break;
            case Surface.ROTATION_270: degree = 270; break;
        }

        int result;
        // Front camera at sensor orientation 270 with display at 90: (270+90)%360 = 0, mirrored to
        // (360-0)%360 = 0; a back camera at 90 with display at 90 gives (90-90+360)%360 = 0.
        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // compensate the mirror
            result = (camInfo.orientation + degree) % 360;
            result = (360 - result) % 360;
        } else {
            // back-facing
            result = (camInfo.orientation - degree + 360) % 360;
        }
        return result;
    }

    public static int getCaptureOrientation(int orientation, int cameraIndex) {
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraIndex, camInfo);
        // Rounds the reading to the nearest multiple of 90, e.g. 130 becomes 175/90*90 = 90 and
        // 320 becomes 360, which the modulo below wraps back into range.
        orientation = ((orientation + 45) / 90 * 90);
        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (camInfo.orientation - orientation + 360) % 360;
        } else { // back-facing camera
            orientation = (camInfo.orientation + orientation) % 360;
        }
        return orientation;
    }

}
