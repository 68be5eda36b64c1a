package us.tallerio.ckf.ui.camerashutter;

/**
 * Posted by a tag click while the camera shutter screen listens: take a picture.
 */
public class CameraShutterEvent {
}
