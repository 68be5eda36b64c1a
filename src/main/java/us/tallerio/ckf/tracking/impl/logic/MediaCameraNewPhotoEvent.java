/*
 * Parameterless logic event recording that the camera produced a new photo.
 */
package us.tallerio.ckf.tracking.impl.logic;

public class MediaCameraNewPhotoEvent extends LogicEvent {
    public MediaCameraNewPhotoEvent() {
        super("media_camera_new_photo", "media", "camera", "new_photo");
    }
}
