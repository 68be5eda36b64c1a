/*
 * Tests TaskDispatcher as its builder makes it by default, using one Request type that is both the
 * request and its own callback. Every run, success and failure is appended to one shared log. Each
 * test then compares the whole log, so it checks the order of events as well as the outcomes. The
 * Bluetooth adapter's state is set through Robolectric's shadow before tasks are added.
 */
package task.dispatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ble.request.BleRequest;
import app.ble.request.callback.RequestCallback;

/**
 * The queue that every tag's GATT requests go through, as the BLE service builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {

    /**
     * Shared record of events, in the order they happen, for both tests.
     */
    private final List<String> log = new ArrayList<>();
    /**
     * A fresh dispatcher for each test, since JUnit creates a new instance of the class for every
     * test method.
     */
    private final TaskDispatcher dispatcher = new TaskDispatcher.TaskQueueBuilder().build();

    /** A request that notes when it runs and what its caller is told. */
    private class Request implements BleRequest, RequestCallback {
        private final String address;
        private final boolean starts;

        Request(String address, boolean starts) {
            this.address = address;
            this.starts = starts;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public RequestCallback getCallback() {
            return this;
        }

        @Override
        public boolean execute() {
            log.add(address + " runs");
            // The flag lets a test choose whether execute reports that the request started.
            return starts;
        }

        @Override
        public void onSuccess() {
            log.add(address + " succeeded");
        }

        @Override
        public void onFailure() {
            log.add(address + " failed");
        }
    }

    @Test
    public void aRequestThatDoesNotRunIsReportedFailed() {
        // With the adapter off, A is expected to be reported failed without ever running.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        dispatcher.addTask(new Request("A", true));

        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // B runs but reports that it did not start, so the log expects it to be reported failed
        // after running.
        dispatcher.addTask(new Request("B", false));
        dispatcher.addTask(new Request("C", true));

        // C, added after B, is expected to run and succeed, so B's failure does not hold up the
        // queue.
        assertEquals(List.of("A failed", "B runs", "B failed", "C runs", "C succeeded"), log);
    }

    @Test
    public void cancellingTheRunningRequestStartsTheNextPendingOne() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        dispatcher.addTask(new Request("A", true));
        dispatcher.addTask(new Request("A", true));
        dispatcher.addTask(new Request("B", true));

        // The predicate matches both A requests; the expected log has only one A run, and it
        // succeeds, and then B runs.
        dispatcher.cancelTasks(request -> "A".equals(request.getAddress()));

        assertEquals(List.of("A runs", "A succeeded", "B runs", "B succeeded"), log);
    }
}
