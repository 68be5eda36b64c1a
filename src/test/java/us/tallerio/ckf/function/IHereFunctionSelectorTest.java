/*
 * Runs each function that a tag's button press can start through IHereFunctionSelector: the car
 * finder, phone ringing, stopping a ringing tag, the camera shutter and the voice recorder, plus
 * their screens. setUp binds a hand-built BleCommunicationService, connects a StandInTag and waits
 * for it to be operable. It also fixes media length and runs AsyncTasks inline. Tests press the
 * button through click and open screens through open, which records them so tearDown can close
 * them before the service is destroyed. idle moves things forward.
 */
package us.tallerio.ckf.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.tallerio.ckf.AppHost.fix;
import static us.tallerio.ckf.AppHost.setAdapter;

import android.Manifest;
import android.animation.Animator;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import us.tallerio.ckf.R;
import us.tallerio.ckf.ble.BleCommunicationService;
import us.tallerio.ckf.ble.device.IHereDevice;
import us.tallerio.ckf.findihere.FindIhere;
import us.tallerio.ckf.gatts.IHereServices;
import us.tallerio.ckf.testing.StandInMicrophone;
import us.tallerio.ckf.testing.StandInTag;
import us.tallerio.ckf.ui.callphone.CallPhoneActivity;
import us.tallerio.ckf.ui.camerashutter.CameraShutterActivity;
import us.tallerio.ckf.ui.carfinder.CarFinderActivity;
import us.tallerio.ckf.ui.voicerecorder.VoiceRecorderActivity;
import us.tallerio.ckf.widget.CameraPreviewView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInMicrophone.class)
public class IHereFunctionSelectorTest {

    /**
     * Used both to install the tag and to look up its device in device().
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    private Application app;
    private ShadowLocationManager locationManager;
    private ServiceController<BleCommunicationService> service;
    private StandInTag tag;
    /**
     * Every MediaPlayer created during a test, in creation order; tests take the last one as the
     * player a function just made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Controllers from open(), closed in tearDown.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // IHereApplication.onCreate has run: context holder, prefs, saved tags, selector, location.
        app = RuntimeEnvironment.getApplication();
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // GPS is enabled so the car finder's location requests receive the simulated fixes.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The phone's Bluetooth is on and the BLE service is bound, as MainActivity leaves them.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        setAdapter(true);
        service = Robolectric.buildService(BleCommunicationService.class).create();
        // The hand-built service's binder is what bindService returns for this component, so
        // bind(app) connects to this instance and getBleService() returns it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BleCommunicationService.class), service.get().onBind(null));
        BleCommunicationService.bind(app);
        // Lets the bind's connection callback run on the main looper.
        idle();
        tag = StandInTag.install(ADDRESS, "iHere");
        // connectSafely starts the connection; the loop then allows up to 50 idle rounds of 50 ms,
        // 2.5 s of clock, without asserting the result.
        BleCommunicationService.getBleService().getDevicePool().getOrCreateDevice(ADDRESS).connectSafely();
        for (int i = 0; i < 50 && !device().isOperable(); i++) {
            idle();
        }

        // The speaker plays whatever it is given for three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Each new player is collected so tests can inspect the one a function just created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // AsyncTasks run at once on the calling thread, so their work is done when execute
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Screens left open would keep listening for the next test's clicks.
        for (ActivityController<?> screen : screens) {
            // Paused, stopped and destroyed in the order Android closes a resumed screen.
            screen.pause().stop().destroy();
        }
        service.destroy();
        StandInTag.uninstallAll();
    }

    @Test
    public void carFinderClickSavesTheFixAndTheScreenShowsTheDistance() {
        // The press alone shows the locating notification before any fix arrives.
        click(IHereFunctionSelector.TYPE_CAR_FINDER);
        assertNotNull(notification(R.string.locating));

        Location car = fix(52.52, 13.405);
        // The fix arrives after the press, so the pending request takes it and saves it.
        locationManager.simulateLocation(car);
        idle();

        assertEquals(52.52, CarFinderFunction.getInstance().getLastPosition().getLatitude(), 1e-9);
        assertNotNull(notification(R.string.location_marked));
        // The positions read back from the file, as after a restart.
        CarFinderFunction.getInstance().loadSavedPositions();
        assertEquals(13.405, CarFinderFunction.getInstance().getLastPosition().getLongitude(), 1e-9);

        // openCarFinder adds the compass sensors before the screen is built.
        CarFinderActivity screen = openCarFinder();
        // The phone is 0.002 degrees (about 222 m) south of the car.
        locationManager.simulateLocation(fix(52.518, 13.405));
        idle();
        // One accelerometer reading and one magnetic reading let the screen compute a heading.
        feedCompass();

        assertEquals(0, ((ViewAnimator) screen.findViewById(R.id.animator_finder)).getDisplayedChild());
        TextView distance = screen.findViewById(R.id.distance_finder);
        TextView unit = screen.findViewById(R.id.distance_unit);
        // en-US shows feet: 222.4 m is 730 ft.
        assertEquals("FEET", unit.getText().toString());
        // The tolerance of 2 absorbs rounding: 0.002 degrees of latitude is about 222.4 m, and
        // 222.4 / 0.3048 is about 729.7 ft.
        assertEquals(730, Integer.parseInt(distance.getText().toString()), 2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.compass_car_finder).getVisibility());
    }

    @Test
    public void carFinderClickStillTakesItsFixAfterTheScreenCloses() {
        // The screen is open when the press starts the request; removing the last controller
        // closes the screen and takes it off tearDown's list.
        openCarFinder();
        click(IHereFunctionSelector.TYPE_CAR_FINDER);
        // The user leaves the car finder before the phone has a fix.
        screens.remove(screens.size() - 1).pause().stop().destroy();

        locationManager.simulateLocation(fix(48.2, 16.37));
        idle();
        // The fix still reaches CarFinderFunction after the screen is destroyed.
        assertEquals(48.2, CarFinderFunction.getInstance().getLastPosition().getLatitude(), 1e-9);
    }

    @Test
    public void carFinderWithoutAFixSavesNothingAndShowsNoLocation() {
        // The count is taken first so the check is independent of positions already saved.
        int saved = CarFinderFunction.getInstance().getAllPositions().size();
        click(IHereFunctionSelector.TYPE_CAR_FINDER);
        assertNotNull(notification(R.string.locating));

        CarFinderActivity screen = openCarFinder();
        // No fix is ever simulated, so the request never completes.
        feedCompass();

        assertEquals(saved, CarFinderFunction.getInstance().getAllPositions().size());
        assertNull(notification(R.string.location_marked));
        assertEquals(app.getString(R.string.car_finder_no_location_text),
                ((TextView) screen.findViewById(R.id.distance_finder)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.compass_car_finder).getVisibility());
    }

    @Test
    public void phoneCallClickRingsAtFullVolumeAndTheNextClickStopsIt() {
        // the speaker's volume as the function sees it (it keeps the first AudioManager it gets)
        AudioManager audio = ReflectionHelpers.callInstanceMethod(PhoneCallFunction.getInstance(), "getAudioManager");
        // Starting at 5 lets the later check show that the function restores the volume it found.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        click(IHereFunctionSelector.TYPE_PHONE_CALL);
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // Ringing raises the music stream to its maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNotNull(notification(R.string.call_phone_is_on));

        // The user opens the app while it rings: stopping still takes the notification away.
        open(VoiceRecorderActivity.class, VoiceRecorderActivity.getStartIntent(app, false));
        // The second press stops the ringing with a screen open: the player ends, the volume
        // returns to 5 and the notification is cancelled.
        click(IHereFunctionSelector.TYPE_PHONE_CALL);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertNull(notification(R.string.call_phone_is_on));
    }

    @Test
    public void callPhoneScreenAnimatesWhileRingingAndClosesOnTap() {
        CallPhoneActivity screen = open(CallPhoneActivity.class, CallPhoneActivity.getStartIntent(app, false));
        Animator ringing = ReflectionHelpers.getField(screen, "mCallPhoneAnim");
        // Nothing rings when the screen opens, so the animation has not started.
        assertFalse(ringing.isStarted());

        // The shake repeats until it is cancelled, so only the tasks up to its start are run, and
        // the click goes straight to the selector.
        IHereFunctionSelector.getInstance().setAppFunction(IHereFunctionSelector.TYPE_PHONE_CALL);
        // selectFunction returns true when it handles the click; calling it directly skips the tag
        // press and the BLE threads.
        assertTrue(IHereFunctionSelector.getInstance().selectFunction(device(), IHereServices.CHARACTERISTIC_CLICK));
        // runTasksUntil stops as soon as the animator's state matches, after at most 20 single
        // tasks.
        runTasksUntil(ringing, true);
        assertTrue(IHereFunctionSelector.getInstance().selectFunction(device(), IHereServices.CHARACTERISTIC_CLICK));
        runTasksUntil(ringing, false);
        // Stopping the shake also stopped the player the first click started.
        assertFalse(players.get(players.size() - 1).isPlaying());

        screen.findViewById(R.id.call_phone_bg).performClick();
        // One second of clock lets the tap's close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clickWhileTheTagRingsStopsTheRingingInstead() throws Exception {
        FindIhere.getInstance().find(device());
        // The alert is written from a timer thread of its own.
        for (int i = 0; i < 100 && !tag.isRinging(); i++) {
            // Each round sleeps 10 ms of real time, up to 100 rounds (one second), because the
            // timer thread is not driven by the looper clock.
            Thread.sleep(10);
            idle();
        }
        assertTrue(tag.isRinging());
        // Players created so far; the press must not create another.
        int created = players.size();

        click(IHereFunctionSelector.TYPE_PHONE_CALL);

        assertFalse(FindIhere.getInstance().isFinding(ADDRESS));
        assertFalse(tag.isRinging());
        assertEquals(created, players.size());
    }

    @Test
    public void cameraShutterClickOpensTheScreenAndTheNextClickTakesAPhoto() {
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        // Both cameras are added; the screen is expected to open the front one.
        addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);

        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer lets the screen follow how the phone is held.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        click(IHereFunctionSelector.TYPE_CAMERA_SHUTTER);
        // The press asks to start CameraShutterActivity; Robolectric only records it, so the test
        // opens it itself.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraShutterActivity.class.getName(), started.getComponent().getClassName());

        CameraShutterActivity screen = open(CameraShutterActivity.class, started);
        CameraPreviewView preview = screen.findViewById(R.id.camera_shutter_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        // Iterating a copy keeps the loop intact if a callback changes the holder's list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
            // The surface is reported created, then sized 1080 by 1920, as the system reports a
            // new surface.
            callback.surfaceChanged(holder, 0, 1080, 1920);
        }
        // addCamera registers each camera under its facing value as id, so this compares against
        // CAMERA_FACING_FRONT directly.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());

        // With the screen open, the second press takes a photo.
        click(IHereFunctionSelector.TYPE_CAMERA_SHUTTER);

        // No shared storage is mounted here, so the photo goes to the app's own DCIM folder.
        File[] photos = new File(app.getExternalFilesDir(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        // Exactly one JPEG is written.
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));
        assertEquals(app.getString(R.string.new_picture), ShadowToast.getTextOfLatestToast());
        // No further screen is requested: the press acts on the open one.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Held upright, each camera the screen opens gets the photo's rotation.
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Gravity of 9.81 along y and none on x or z is the phone held upright.
        SensorEvent upright = SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 9.81f, 0f}).build();
        shadowOf(sensorManager).sendSensorEventToListeners(upright, accelerometer);
        assertNotNull(((Camera) ReflectionHelpers.getField(preview, "mCamera")).getParameters().get("rotation"));
        // The screen goes to the background and back: the surface, and the camera, are new. A
        // camera opens with its default parameters; Robolectric's keeps them, so the rotation goes.
        ((Camera) ReflectionHelpers.getField(preview, "mCamera")).getParameters().remove("rotation");
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceDestroyed(holder);
            callback.surfaceCreated(holder);
        }
        // The hand moves a little, within the same quarter turn.
        SensorEvent stillUpright = SensorEventBuilder.newBuilder(accelerometer, new float[] {-0.2f, 9.81f, 0f}).build();
        // -0.2 on x is a slight tilt; the new camera must still get a rotation.
        shadowOf(sensorManager).sendSensorEventToListeners(stillUpright, accelerometer);
        assertNotNull(((Camera) ReflectionHelpers.getField(preview, "mCamera")).getParameters().get("rotation"));
    }

    @Test
    public void voiceRecorderClickRecordsAMemoThatIsListedAndPlays() throws Exception {
        VoiceRecorderActivity screen = open(VoiceRecorderActivity.class, VoiceRecorderActivity.getStartIntent(app, false));
        TextView noFile = screen.findViewById(R.id.voice_recorder_no_file);
        // With no recordings, the empty-list text is shown.
        assertEquals(View.VISIBLE, noFile.getVisibility());

        click(IHereFunctionSelector.TYPE_VOICE_RECORDER);
        assertTrue(VoiceRecordingFunction.getInstance().isRecording());
        assertEquals(app.getString(R.string.recording), text(screen, R.id.voice_recorder_state));
        // 500 ms of clock lets the recording indicator appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.voice_recorder_recording).getVisibility());
        // The timer counts the phone's own time, on a thread of its own.
        Thread.sleep(2300);
        // After 2.3 s of real time the timer has counted two whole seconds; idle lets its text
        // reach the view.
        idle();
        assertEquals("00:00:02", text(screen, R.id.voice_recorder_time));

        click(IHereFunctionSelector.TYPE_VOICE_RECORDER);
        assertFalse(VoiceRecordingFunction.getInstance().isRecording());
        List<VoiceRecordItem> memos = VoiceRecordingFunction.getInstance().getIndexedRecords();
        assertEquals(1, memos.size());
        File memo = new File(memos.get(0).getAbsolutePath());
        assertTrue(memo.length() > 0);
        // The memo is saved in a folder named voiceRecords and is not empty.
        assertEquals("voiceRecords", memo.getParentFile().getName());

        // The drawer opens on a tap on its visible edge; the memo plays and a second tap stops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup drawer = screen.findViewById(R.id.voice_recorder_dragLayout);
        // The drawer's last child is tapped as its visible edge.
        drawer.getChildAt(drawer.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = screen.findViewById(R.id.voice_recorder_list);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        // A memo the player can't open plays nothing, and the next tap is taken again.
        ShadowMediaPlayer.addException(DataSource.toDataSource(memo.getAbsolutePath()), new IOException("unreadable"));
        // With the data source set to throw, the tap leaves the player stopped.
        row.performClick();
        MediaPlayer player = players.get(players.size() - 1);
        assertFalse(player.isPlaying());
        ShadowMediaPlayer.resetStaticState();
        // The reset also dropped the media info provider, so it is set again; the next tap is
        // checked on the same player the first tap created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        row.performClick();
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(memo.getAbsolutePath()), shadowOf(player).getDataSource());
        // A further tap on the row stops playback.
        list.getChildAt(0).performClick();
        assertFalse(player.isPlaying());
    }

    @Test
    public void recorderScreenOpensWhenTheRecordFolderCannotBeListed() throws IOException {
        // A file stands where the records folder should be.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "voiceRecords").createNewFile());
        // With a file where the folder should be, listing fails; indexing is reported as not done
        // and the screen stays open.
        VoiceRecorderActivity screen = open(VoiceRecorderActivity.class, VoiceRecorderActivity.getStartIntent(app, false));

        assertFalse(VoiceRecordingFunction.getInstance().isBackCompatIndexed());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void recordingStoppedFromTheScreenIsSavedFirstInTheList() {
        VoiceRecorderActivity screen = open(VoiceRecorderActivity.class, VoiceRecorderActivity.getStartIntent(app, false));
        click(IHereFunctionSelector.TYPE_VOICE_RECORDER);
        idle();
        idle();
        // The recorder is read by reflection and must be in Robolectric's recording state before
        // the screen's stop is tapped.
        MediaRecorder recorder = ReflectionHelpers.getField(VoiceRecordingFunction.getInstance(), "mRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, ((ShadowMediaRecorder) Shadow.extract(recorder)).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Tapping the recording indicator stops the recording from the screen rather than from the
        // tag.
        screen.findViewById(R.id.voice_recorder_recording).performClick();
        idle();

        assertFalse(VoiceRecordingFunction.getInstance().isRecording());
        assertEquals(app.getString(R.string.voice_recorder_hint), text(screen, R.id.voice_recorder_state));
        // Index 0 of the indexed records is checked as the newest, and it must exist on disk.
        File newest = new File(VoiceRecordingFunction.getInstance().getIndexedRecords().get(0).getAbsolutePath());
        assertTrue(newest.exists());
    }

    /**
     * The tag's button, with the function chosen on the Click tab.
     */
    private void click(int function) {
        // The function is set first, because the press runs whatever is set when it arrives.
        IHereFunctionSelector.getInstance().setAppFunction(function);
        // The press travels through the tag and the BLE loopers, so idle is needed for it to reach
        // the selector.
        tag.pressButton();
        idle();
    }

    /**
     * Runs single main-looper tasks, at most 20, until the animator's started state equals the
     * wanted one, then asserts it; a full idle would not end while a repeating animation keeps
     * posting.
     */
    private static void runTasksUntil(Animator animator, boolean started) {
        for (int i = 0; i < 20 && animator.isStarted() != started; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(started, animator.isStarted());
    }

    private IHereDevice device() {
        return (IHereDevice) BleCommunicationService.getBleService().getDevicePool().get(ADDRESS);
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible; the controller is
        // kept for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        // past the screen's fade-in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller.get();
    }

    private CarFinderActivity openCarFinder() {
        // The features are declared and both sensors added before open, so they exist when the
        // screen is created.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        return open(CarFinderActivity.class, CarFinderActivity.getStartIntent(app, false));
    }

    /**
     * The phone lies flat, its top to magnetic north.
     */
    private void feedCompass() {
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Gravity of 9.81 on z is the phone lying flat. The field's 20 on y and none on x put
        // north along the phone's top, and the -40 on z is the field's downward dip.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 9.81f}).build(), accelerometer);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[] {0f, 20f, -40f}).build(), magnetic);
    }

    private static void addCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        // The facing value doubles as the camera id.
        ShadowCamera.addCameraInfo(facing, info);
    }

    private Notification notification(int textId) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // String.valueOf keeps a notification without text from throwing; the match is on the
            // resolved resource string.
            if (app.getString(textId).equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return notification;
            }
        }
        // null means no notification shows that text, which tests use to check that one was
        // cancelled.
        return null;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Lets the next frames pass: messages wait behind a pending layout until its frame.
     */
    private static void idle() {
        // The BLE loopers are drained first, then the main looper gets 50 ms of clock.
        idleBleThreads();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void idleBleThreads() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // not the recording timer's thread, which is busy while a recording lasts
            if (looper != Looper.getMainLooper() && !"RecorderPresenter".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }
}
