package us.tallerio.ckf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import us.tallerio.ckf.ble.BleCommunicationService;
import us.tallerio.location.geo.GeocodeService;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.device.SelectedDevice;
import us.tallerio.ckf.ui.main.MainActivity;

/**
 * The system's part when the app runs under Robolectric: IHereApplication is created by
 * Robolectric from the manifest; this host sets the Bluetooth adapter, opens the launcher's
 * MainActivity and runs what the app asks for as Android would: the activities it starts (the one
 * below is paused and stopped), the ones it finishes, the BLE service it starts and binds, and
 * the permission requests, answered as the user chooses.
 */
public class AppHost {

    public static final String TAG_ADDRESS = "C0:FF:EE:00:00:01";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    public Application app;
    /** The task's activities, bottom first. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Permission requests are answered with this, as the user would. */
    public boolean grantPermissions = true;
    /** Every activity the app asked for, in order; those named in notOpened are not run. */
    public final List<Intent> started = new ArrayList<>();
    public final List<String> notOpened = new ArrayList<>();
    private ServiceController<BleCommunicationService> service;

    /** The phone: the application (already created from the manifest) and the Bluetooth adapter. */
    public void bootSystem(boolean bluetoothOn) {
        app = RuntimeEnvironment.getApplication();
        // Each run is a new process on a phone; here the app's singletons outlive a run.
        for (String address : DeviceSettings.getInstance().getAllAddresses()) {
            DeviceSettings.getInstance().removeItem(address);
        }
        SelectedDevice.getInstance().set(null);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        setAdapter(bluetoothOn);
    }

    public static void setAdapter(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
        shadowOf(adapter).setEnabled(on);
    }

    /** A GPS fix at the place, taken now. */
    public static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** Turns the adapter on or off and sends the broadcast the system sends for it. */
    public void switchBluetooth(boolean on) {
        setAdapter(on);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        follow();
    }

    /** The launcher's tap on the app icon. */
    public void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, MainActivity.class));
        open(intent);
        follow();
    }

    /**
     * Runs what the app asked the system for, until nothing is left: services started and bound,
     * activities started (the one below is paused and stopped), finished activities closed,
     * permission requests answered.
     */
    public void follow() {
        for (boolean busy = true; busy; ) {
            busy = false;
            settle();
            if (!stack.isEmpty()) frame(top());
            Intent serviceIntent;
            while ((serviceIntent = shadowOf(app).getNextStartedService()) != null) {
                if (GeocodeService.class.getName().equals(serviceIntent.getComponent().getClassName())) {
                    Robolectric.buildIntentService(GeocodeService.class, serviceIntent).create().handleIntent().destroy();
                } else {
                    ensureService().startCommand(0, 1);
                }
                busy = true;
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                started.add(intent);
                if (intent.getComponent() != null && notOpened.contains(intent.getComponent().getClassName())) {
                    System.out.println("Not run here: " + intent.getComponent().getClassName());
                } else if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                    open(intent);
                } else if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    answerPermissions(intent);
                } else {
                    System.out.println("System screen asked for: " + intent);
                }
                busy = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    if (wasTop && !stack.isEmpty()) {
                        controller.pause();
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    controller.stop().destroy();
                    busy = true;
                }
            }
        }
    }

    private void open(Intent intent) {
        ensureService();
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) below.pause();
        ActivityController<? extends Activity> controller;
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        stack.add(controller);
        controller.setup();
        if (below != null) below.stop();
    }

    /** The user's answer to the system's permission dialog, handed back as the system does. */
    private void answerPermissions(Intent request) {
        String[] names = request.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (grantPermissions) shadowOf(app).grantPermissions(names[i]);
        }
        Intent answer = new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.getFragmentManager().findFragmentByTag("RxPermissions") != null) {
                shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
                return;
            }
        }
    }

    /** The BLE service, created as the system creates it for the app's first start or bind. */
    private ServiceController<BleCommunicationService> ensureService() {
        if (service == null) {
            service = Robolectric.buildService(BleCommunicationService.class).create();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, BleCommunicationService.class), service.get().onBind(null));
        }
        return service;
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the loopers and lets the clock go on a little. */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Runs every looper (advancing the clock) until the condition holds, at most the given steps of 100 ms. */
    public static void await(int steps, BooleanSupplier condition) {
        for (int i = 0; i < steps && !condition.getAsBoolean(); i++) {
            settle(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Runs every looper, then the main one for the given time; a little real time passes too. */
    public static void settle(Duration duration) {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            try {
                shadowOf(looper).idle();
            } catch (IllegalStateException e) {
                // the looper of a device taken out of the pool has quit
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        // BleDevice takes two disconnects within a second of real time for a faulty link.
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (i == stack.size() - 1) controller.pause();
            controller.stop().destroy();
        }
        stack.clear();
        if (service != null) service.destroy();
    }

    /** The texts shown on screen (not hidden, transparent or scrolled out), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown() || view.getAlpha() == 0f || !view.getGlobalVisibleRect(new Rect())) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A frame of the display: drawing moves on the scrolls that frames drive (ViewPager's). */
    private static Bitmap frame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        frame(activity);
        Bitmap bitmap = frame(activity);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
