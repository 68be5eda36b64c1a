package us.tallerio.ckf.tracking.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.amplitude.api.Amplitude;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import us.tallerio.context.AppContextHolder;
import us.tallerio.ckf.tracking.impl.logic.BluetoothStartScanEvent;
import us.tallerio.ckf.tracking.impl.logic.IhereDeviceSeparationEvent;
import us.tallerio.ckf.tracking.impl.logic.LocationRequestFailEvent;
import us.tallerio.ckf.tracking.impl.pv.IherePage;
import us.tallerio.ckf.tracking.impl.uiaction.FindIHereStartEvent;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AmplitudeTrackerTest {

    @Test
    public void eventsReachAmplitudeAsTheTransformerWritesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.context = app;
        AmplitudeTracker tracker = AmplitudeTracker.getInstance();
        tracker.initialize(app);
        // Kept on the device: nothing is uploaded from a test.
        Amplitude.getInstance().setOffline(true);

        tracker.event(new FindIHereStartEvent("R.id.find_start", "find", "AA:BB:CC:DD:EE:FF"));
        // Bluetooth and location logic events stay out; other logic events go.
        tracker.event(new BluetoothStartScanEvent());
        tracker.event(new LocationRequestFailEvent());
        tracker.event(new IhereDeviceSeparationEvent("11:22:33:44:55:66"));
        tracker.pageIn(null);
        tracker.pageIn(new IherePage("help"));
        tracker.pageOut();

        List<JSONObject> sent = storedEvents(app, 3);
        assertEquals(3, sent.size());

        JSONObject click = sent.get(0);
        assertEquals("ui_action", click.getString("event_type"));
        JSONObject clickFields = click.getJSONObject("event_properties");
        assertEquals("find_ihere_start", clickFields.getString("evt_name"));
        assertEquals("find", clickFields.getString("page_name"));
        assertEquals("R.id.find_start", clickFields.getString("widget_id"));
        assertEquals("click", clickFields.getString("action"));
        assertEquals("AABBCCDDEEFF", clickFields.getString("ihere_mac"));
        assertEquals("android", clickFields.getString("platform"));

        JSONObject alarm = sent.get(1);
        assertEquals("logic", alarm.getString("event_type"));
        JSONObject alarmFields = alarm.getJSONObject("event_properties");
        assertEquals("ihere_device", alarmFields.getString("module"));
        assertEquals("separation_alarm", alarmFields.getString("state_trans"));
        assertEquals("112233445566", alarmFields.getString("ihere_mac"));

        JSONObject page = sent.get(2);
        assertEquals("pv", page.getString("event_type"));
        assertEquals("help", page.getJSONObject("event_properties").getString("evt_name"));
        assertFalse(page.getJSONObject("event_properties").has("ihere_mac"));
    }

    /**
     * The app's events that Amplitude's client has stored for upload, once `count` of them are in.
     */
    private static List<JSONObject> storedEvents(Application app, int count) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        long deadline = SystemClock.uptimeMillis() + 10000;
        while (events.size() < count && SystemClock.uptimeMillis() < deadline) {
            Thread.sleep(50);
            events.clear();
            if (!app.getDatabasePath("com.amplitude.api").exists()) {
                continue;
            }
            SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("com.amplitude.api").getPath(),
                    null, SQLiteDatabase.OPEN_READONLY);
            try (Cursor cursor = db.rawQuery("SELECT event FROM events ORDER BY id", null)) {
                while (cursor.moveToNext()) {
                    JSONObject event = new JSONObject(cursor.getString(0));
                    if (!event.getString("event_type").startsWith("session_")) {
                        events.add(event);
                    }
                }
            } catch (Exception notYetCreated) {
                // the events table is made on the client's first write
            } finally {
                db.close();
            }
        }
        return events;
    }
}
