/*
 * Sets up a camera preview with title, shutter, camera-switch, flash and guide controls, each
 * tracked through AmplitudeTracker. Both the shutter button and a CameraShutterEvent end in
 * takePhoto. The preview reports back through onPictureUri, which shows a toast and, on success, a
 * notification. The event bus subscription lasts from onResume to onPause, and leaving through the
 * title or the back key goes through exit, which tracks the widget and plays the exit animation.
 */
package us.tallerio.ckf.ui.camerashutter;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import de.greenrobot.event.EventBus;

import us.tallerio.ckf.R;
import us.tallerio.ckf.notification.NotificationTool;
import us.tallerio.ckf.toast.ToastTool;
import us.tallerio.ckf.toast.crouton.CroutonHelper;
import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.pv.IherePage;
import us.tallerio.ckf.tracking.impl.uiaction.QuitCameraShutterEvent;
import us.tallerio.ckf.tracking.impl.uiaction.SwitchFacingEvent;
import us.tallerio.ckf.tracking.impl.uiaction.SwitchFlashEvent;
import us.tallerio.ckf.tracking.impl.uiaction.TakePicEvent;
import us.tallerio.ckf.ui.BaseActivity;
import us.tallerio.ckf.ui.click.ClickPresenter;
import us.tallerio.ckf.widget.CameraPreviewView;
import us.tallerio.ckf.widget.ClickTitleLayout;
import us.tallerio.ckf.widget.statebutton.DoubleStateOnClickListener;
import us.tallerio.ckf.widget.statebutton.StateOnClickBridge;

/**
 * Selfie screen: a camera preview that takes a picture on the shutter button or on a tag click
 * (CameraShutterEvent, received while the screen is in front).
 */
public class CameraShutterActivity extends BaseActivity implements CameraPreviewView.PictureUriCallback {

    /**
     * Key for the boolean that asks the first onResume to show the crouton announcing that selfies
     * are activated.
     */
    private static final String EXTRA_SHOW_NOTIFICATION = "extra_show_notification";

    private CameraPreviewView mPreview;
    private View mFlashButton;
    private CroutonHelper croutonHelper;
    private ClickPresenter clickPresenter;

    /**
     * With showNotification true, the first onResume shows the crouton; the flag is then cleared
     * from the intent.
     */
    public static Intent getStartIntent(Context context, boolean showNotification) {
        Intent intent = new Intent(context, CameraShutterActivity.class);
        intent.putExtra(EXTRA_SHOW_NOTIFICATION, showNotification);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_shutter);
        // Croutons attach to this layout's root view and are cleared again in onDestroy.
        croutonHelper = new CroutonHelper(this, R.id.activity_cameraShutter);
        mPreview = (CameraPreviewView) findViewById(R.id.camera_shutter_preview);
        mFlashButton = findViewById(R.id.camera_shutter_flash);

        clickPresenter = new ClickPresenter();
        // The title's click listener leaves the screen the same way the back key does, tagged with
        // the title widget's id.
        clickPresenter.windowEnterWithTitle(this, (ClickTitleLayout) findViewById(R.id.camera_shutter_title),
                getString(R.string.camera_shutter), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit("camera_shutter_title");
            }
        });

        findViewById(R.id.camera_shutter_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is tracked before the picture is requested, so it is recorded even when
                // the capture fails.
                AmplitudeTracker.getInstance().event(new TakePicEvent("camera_shutter_take"));
                takePhoto();
            }
        });

        // The preview starts on the front camera: stateA is front, stateB is back.
        findViewById(R.id.camera_shutter_switch).setOnClickListener(new StateOnClickBridge(
                DoubleStateOnClickListener.stateA, new DoubleStateOnClickListener() {
            @Override
            public boolean onSateClick(View view, int state) {
                mPreview.toggleCamera();
                // Read after toggleCamera, so the event reports the facing that was just switched
                // to.
                AmplitudeTracker.getInstance().event(new SwitchFacingEvent("camera_shutter_switch",
                        mPreview.isFacingBack() ? SwitchFacingEvent.BACK : SwitchFacingEvent.FRONT));
                return true;
            }
        }));

        // stateA is flash off, stateB is flash on; the state changes only when the camera takes
        // the mode.
        mFlashButton.setOnClickListener(new StateOnClickBridge(
                DoubleStateOnClickListener.stateA, new DoubleStateOnClickListener() {
            @Override
            public boolean onSateClick(View view, int state) {
                // The mode asked for is the opposite of the current state: from stateA (off) it
                // asks for ON, and from stateB it asks for OFF.
                String mode = state == stateA ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
                boolean set = mPreview.setFLashMode(mode);
                if (set) {
                    // Selected means flash on, which is true only when leaving stateA.
                    view.setSelected(state == stateA);
                    AmplitudeTracker.getInstance().event(new SwitchFlashEvent("camera_shutter_flash", mode));
                }
                return set;
            }
        }));

        findViewById(R.id.camera_shutter_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap.
                new GuideDialog(CameraShutterActivity.this).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening only while in front: otherwise a tag click starts this screen instead.
        EventBus.getDefault().register(this);
        // getIntent returns the same object on later resumes, so removing the extra below is what
        // keeps the crouton from showing again.
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_NOTIFICATION, false)) {
            croutonHelper.activatedTakeSelfies();
            // Shown once, not again on the next resume.
            intent.removeExtra(EXTRA_SHOW_NOTIFICATION);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so tag clicks stop reaching this screen once it
        // leaves the front.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        croutonHelper.clear();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CameraShutterEvent event) {
        takePhoto();
    }

    private void takePhoto() {
        // The activity is the callback, and the result arrives later in onPictureUri.
        mPreview.takePhoto(this);
    }

    @Override
    public void onPictureFocus() {
    }

    @Override
    public void onPictureUri(Uri pictureUri) {
        // A null uri means no picture was obtained: the toast then reports failure and no
        // notification is shown.
        ToastTool.newCameraShutterPicture(pictureUri != null);
        if (pictureUri != null) {
            NotificationTool.getInstance().showPictureGot(pictureUri);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through exit instead of the default finish, so it is tracked and animated like
        // a tap on the title.
        exit("back");
    }

    private void exit(String widgetId) {
        AmplitudeTracker.getInstance().event(new QuitCameraShutterEvent(widgetId));
        clickPresenter.windowExitWithAnim(this);
    }

    @Override
    protected Page newPageView() {
        // Page name under which views of this screen are tracked.
        return new IherePage("camera_shutter");
    }
}
