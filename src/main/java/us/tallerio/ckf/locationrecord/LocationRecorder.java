/*
 * Keeps the last known location for each device address in a map that is saved as JSON through
 * StorageCenter. When a device that is still configured goes from connected to disconnected, it
 * remembers that address and restarts location updates on one shared listener. The first accepted
 * fix is recorded, the file is rewritten, LocationRecordChangedEvent is posted and updates stop.
 * Removing a device from settings drops its record and stops updates. The single instance
 * registers on the default EventBus in its constructor, so its main-thread handlers run only after
 * getInstance has first been called.
 */
package us.tallerio.ckf.locationrecord;

import android.location.Location;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import us.tallerio.ckf.ble.event.BleStateEvent;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.device.DeviceSettingsChangedEvent;
import us.tallerio.ckf.json.Jackson;
import us.tallerio.ckf.storage.StorageCenter;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.logic.LocationReceivedEvent;
import us.tallerio.ckf.tracking.impl.logic.LocationRequestFailEvent;
import us.tallerio.location.tracking.LocationClient;
import us.tallerio.location.tracking.ThrottledLocationListener;

public class LocationRecorder {

    /**
     * Keyed by device address, so each address has at most one record; load swaps in the map read
     * from file.
     */
    private Map<String, LocationRecordItem> mRecords;

    private LocationRecorder() {
        mRecords = Collections.synchronizedMap(new HashMap<String, LocationRecordItem>());
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    public static LocationRecorder getInstance() {
        return InstanceHolder.instance;
    }

    public void load() {
        File file = getFile();
        // The anonymous subclass keeps the generic map type, so Jackson builds LocationRecordItem
        // values rather than plain maps.
        TypeReference typeRef = new TypeReference<HashMap<String, LocationRecordItem>>() {};

        try {
            // If reading fails, for example because the file is missing, the current map stays as
            // it was and only an error is logged.
            mRecords = Jackson.getMapper().readValue(file, typeRef);
            timber.log.Timber.i(Jackson.getMapper().writeValueAsString(mRecords));

            timber.log.Timber.i("load location record success: " + mRecords.size());
        } catch (IOException exception) {
            timber.log.Timber.e("load location records failed");
            exception.printStackTrace();
        }
    }

    private File getFile() {
        return StorageCenter.getFile(StorageCenter.LOCATION_RECORDS);
    }

    /**
     * A later record for the same address replaces the earlier one, and the whole map is written
     * back before listeners hear of the change.
     */
    public void record(LocationRecordItem locationRecordItem) {
        mRecords.put(locationRecordItem.address, locationRecordItem);
        save();
        de.greenrobot.event.EventBus.getDefault().post(new LocationRecordChangedEvent(locationRecordItem.address));
    }

    private void save() {
        try {
            File file = getFile();
            // Rewrites the file with every record on each change; on IOException the change still
            // lives in memory only.
            Jackson.getMapper().writeValue(file, mRecords);
            timber.log.Timber.e("save location record success: " + mRecords.size());
        } catch (IOException exception) {
            timber.log.Timber.e("save location record failed");
            exception.printStackTrace();
        }
    }

    /**
     * The new item is stamped with the current time.
     */
    public void record(String address, double lat, double lng) {
        LocationRecordItem locationRecordItem = new LocationRecordItem(address, lat, lng);
        record(locationRecordItem);
    }

    public void remove(String address) {
        mRecords.remove(address);
        save();
    }

    public LocationRecordItem getLocationRecord(String address) {
        return mRecords.get(address);
    }

    /**
     * Address of the device whose disconnect started the pending location request; it is read when
     * the fix arrives, so a newer disconnect overwrites it first.
     */
    private String address;

    /**
     * One listener serves every request, which lets stopUpdates cancel a pending request before a
     * new one starts.
     */
    ThrottledLocationListener locationCallback = new ThrottledLocationListener() {
        @Override
        public void onLocationAccepted(Location location) {
            timber.log.Timber.d("onLocationUpdate: " + location);
            LocationRecorder.getInstance().record(address, location.getLatitude(), location.getLongitude());
            AmplitudeTracker.getInstance().event(new LocationReceivedEvent(location.getTime(), location.getLatitude(), location.getLongitude(), location.getAccuracy()));
            // Stopping after the first accepted fix means each disconnect records one location.
            LocationClient.getInstance().stopUpdates(this);
        }

        @Override
        public void onError() {
            timber.log.Timber.d("onLocationFailed");
            AmplitudeTracker.getInstance().event(new LocationRequestFailEvent());
        }
    };

    /**
     * Previous connected flag for each address. An address not yet seen yields null, so its first
     * event can never count as a disconnect.
     */
    private Map<String, Boolean> lastConnectedState = new HashMap<>();

    /**
     * Triggers only on a connected-to-disconnected change for a device still in DeviceSettings.
     * lastConnectedState holds each address's previous state.
     */
    public void onEventMainThread(BleStateEvent event) {
        // Example: events connected then disconnected for a configured address start locating;
        // disconnected then disconnected, or a first disconnected event, do not.
        if (Boolean.TRUE.equals(lastConnectedState.get(event.address)) && !event.connected
                && DeviceSettings.getInstance().hasItem(event.address)) { // device disconnected
            address = event.address;
            timber.log.Timber.i("device disconnected: " + address);

            // Cancels any request still pending on the shared listener before starting one for
            // this address.
            LocationClient.getInstance().stopUpdates(locationCallback); // stop first
            LocationClient.getInstance().startDefaultUpdates(locationCallback);
        }
        // Updated after the check so the test above compares against the previous state; addresses
        // outside DeviceSettings are tracked too.
        lastConnectedState.put(event.address, event.connected);
    }

    public void onEventMainThread(DeviceSettingsChangedEvent event) {
        if (event.isRemove()) {
            // Updates stop even if the pending request was started for another device.
            getInstance().remove(event.address);
            LocationClient.getInstance().stopUpdates(locationCallback);
        }
    }

    /**
     * Picks the record with the largest time, or returns null when there are none.
     */
    public LocationRecordItem getLastRecord() {
        return  mRecords.isEmpty() ? null : Collections.max(mRecords.values(), new Comparator<LocationRecordItem>() {
            @Override public int compare(LocationRecordItem lhs, LocationRecordItem rhs) {
                // compare without narrowing the difference to int, which overflows for distant times
                return lhs.time < rhs.time ? -1 : (lhs.time == rhs.time ? 0 : 1);
            }
        });
    }

    /**
     * The holder class defers building the instance, and its EventBus registration, until
     * getInstance first runs.
     */
    private static class InstanceHolder {
        private static final LocationRecorder instance = new LocationRecorder();
    }
}
