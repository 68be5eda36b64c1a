/*
 * Holds one saved location for a device address, with a Unix timestamp in milliseconds. The plain
 * constructor stamps the current time, while the annotated one restores every field from JSON.
 */
package us.tallerio.ckf.locationrecord;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LocationRecordItem {

    /** unix time in mills */
    public long time;

    public String address;

    public double lat, lng;

    public LocationRecordItem(String address, double lat, double lng) {
        this.address = address;
        this.lat = lat;
        this.lng = lng;
        this.time = System.currentTimeMillis();
    }

    @JsonCreator
    public LocationRecordItem(
            @JsonProperty("time") long time,
            @JsonProperty("address") String address,
            @JsonProperty("lat") double lat,
            @JsonProperty("lng") double lng) {
        this.time = time;
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Treats 0,0 as no fix: lat 0 with lng 12.5 counts as available, but 0 with 0 does not.
     * JsonIgnore keeps this getter out of saved JSON.
     */
    @JsonIgnore
    public boolean isAvailable() {
        return lat != 0 || lng != 0;
    }
}
