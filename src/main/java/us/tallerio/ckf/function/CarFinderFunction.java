/*
 * Records car positions when the device button is clicked and keeps them on disk. serve asks
 * LocationClient for one location; when it arrives it is put at the front of mCarPositions, and
 * save trims the list to 50, writes it as JSON to the car finder file and posts
 * CarFinderPositionEvent. The list is loaded when the singleton is built, newest first, and is
 * non-null after loading even if the file cannot be read.
 */
package us.tallerio.ckf.function;

import android.location.Location;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import us.tallerio.ckf.ble.ss.IFunction;
import us.tallerio.ckf.gatts.IHereServices;
import us.tallerio.ckf.json.Jackson;
import us.tallerio.ckf.notification.NotificationTool;
import us.tallerio.ckf.storage.StorageCenter;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.logic.FunctionCarFinderActivatedEvent;
import us.tallerio.location.tracking.LocationClient;
import us.tallerio.location.tracking.ThrottledLocationListener;

public class CarFinderFunction implements IFunction {
    /**
     * Ordered newest first: index 0 is the last recorded position.
     */
    private List<Location> mCarPositions;

    private CarFinderFunction() {
        loadSavedPositions();
    }

    public static CarFinderFunction getInstance() {
        return CarFinderHolder.instance;
    }

    public Location getLastPosition() {
        if (mCarPositions == null || mCarPositions.isEmpty()) {
            return null;
        }
        return mCarPositions.get(0);
    }

    /**
     * A read-only view of the list held now; save replaces the list when it trims past 50, so a
     * view taken before that stops following later additions.
     */
    public List<Location> getAllPositions() {
        return Collections.unmodifiableList(mCarPositions);
    }

    public void loadSavedPositions() {
        File file = StorageCenter.getFile(StorageCenter.CAR_FINDER);
        try {
            // Location has read-only getters that Jackson writes and cannot set back.
            mCarPositions = Jackson.getMapper().readerFor(new TypeReference<ArrayList<Location>>() {
            }).without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).readValue(file);
            // Nulls are dropped before sorting because the comparator calls getTime on both
            // entries.
            mCarPositions.removeAll(Collections.singleton(null));
            // newest position first, as positions are added at the front
            Collections.sort(mCarPositions, new Comparator<Location>() {
                @Override
                public int compare(Location lhs, Location rhs) {
                    // Compares instead of subtracting, so larger times sort first without long
                    // overflow: times 2000 and 1000 give -1, putting 2000 at index 0.
                    return lhs.getTime() == rhs.getTime() ? 0
                            : (lhs.getTime() > rhs.getTime() ? -1 : 1);
                }
            });

        } catch (IOException ex) {
            // On a read failure the list is left as it was; the finally block only fills in an
            // empty list when none exists yet.
            timber.log.Timber.e("car finder position load error");
            ex.printStackTrace();
        } finally {
            if (mCarPositions == null) {
                mCarPositions = new ArrayList<>();
            }
        }
    }

    public void save() {
        retainMaxPositions();
        File file = StorageCenter.getFile(StorageCenter.CAR_FINDER);
        try {
            Jackson.getMapper().writeValue(file, mCarPositions);
            timber.log.Timber.e(Jackson.getMapper().writeValueAsString(mCarPositions));
            // Posted only after the write succeeds.
            EventBus.getDefault().post(new CarFinderPositionEvent());
        } catch (IOException ex) {
            timber.log.Timber.e("car finder position save error");
            ex.printStackTrace();
        }
    }

    private void retainMaxPositions() {
        if (mCarPositions.size() > 50) {
            // Keeps indices 0 to 49, the 50 newest; with 53 entries the 3 oldest go. The copy
            // detaches the result from the old list, which a subList view stays tied to.
            mCarPositions = new ArrayList<>(mCarPositions.subList(0, 50));
        }
    }

    @Override
    public boolean serve(UUID uuid) {
        // Tracked on every call, even for a UUID that is not a click.
        AmplitudeTracker.getInstance().event(new FunctionCarFinderActivatedEvent());
        if (IHereServices.CHARACTERISTIC_CLICK.equals(uuid) || IHereServices.CHARACTERISTIC_CLICK_NEW.equals(uuid)) {
            LocationClient locationClient = LocationClient.getInstance();
            ThrottledLocationListener listener = new ThrottledLocationListener() {
                @Override
                public void onLocationAccepted(Location location) {
                    timber.log.Timber.d("CarFinder location update => %f, %f", location.getLongitude(), location.getLatitude());
                    // Front insertion keeps newest-first order without sorting again.
                    mCarPositions.add(0, location);
                    save();
                    NotificationTool.getInstance().showNewCarPosition();
                }

                @Override
                public void onError() {
                    NotificationTool.getInstance().showFailedRecordingCarPosition();
                }
            };
            locationClient.requestSingleUpdate(listener);
            NotificationTool.getInstance().showLocating();
            // True means the click was taken; the position arrives later through the listener.
            return true;
        }
        return false;
    }

    private static class CarFinderHolder {
        private static final CarFinderFunction instance = new CarFinderFunction();
    }

    public static class CarFinderPositionEvent {
    }
}
