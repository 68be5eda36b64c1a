/*
 * Logic event carrying one location fix: its timestamp, latitude, longitude and accuracy, all
 * stored exactly as passed. Only the timestamp is renamed for JSON, to location_time; the three
 * doubles keep their field names under Jackson's default naming.
 */
package us.tallerio.ckf.tracking.impl.logic;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LocationReceivedEvent extends LogicEvent {

    @JsonProperty("location_time")
    private long locationTime;

    private double lat;

    private double lng;

    private double accuracy;

    /**
     * No range checks are made here, so out-of-range latitude or longitude values, or a negative
     * accuracy, are recorded unchanged.
     */
    public LocationReceivedEvent(long locationTime, double lat, double lng, double accuracy) {
        super("location_new_location", "location", "new_location");
        this.locationTime = locationTime;
        this.lat = lat;
        this.lng = lng;
        this.accuracy = accuracy;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getAccuracy() {
        return accuracy;
    }

}
