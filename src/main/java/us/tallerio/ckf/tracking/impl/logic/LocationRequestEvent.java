/*
 * Logic event logged when a location fetch begins, taking a snapshot of which sources were
 * available: GPS, Wi-Fi and mobile network, serialized as gps_enable, wifi_enable and
 * mobile_network_available.
 */
package us.tallerio.ckf.tracking.impl.logic;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LocationRequestEvent extends LogicEvent {

    @JsonProperty("gps_enable")
    private boolean gpsEnabled;

    @JsonProperty("wifi_enable")
    private boolean wifiEnabled;

    @JsonProperty("mobile_network_available")
    private boolean mobileNetworkAvailable;

    /**
     * The three booleans are stored in parameter order, so swapping two of them at a call site
     * still compiles and silently mislabels the data.
     */
    public LocationRequestEvent(boolean gpsEnabled, boolean wifiEnabled, boolean mobileNetworkAvailable) {
        super("location_begin_fetch", "location", "begin_fetch");
        this.gpsEnabled = gpsEnabled;
        this.wifiEnabled = wifiEnabled;
        this.mobileNetworkAvailable = mobileNetworkAvailable;
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public boolean isMobileNetworkAvailable() {
        return mobileNetworkAvailable;
    }

}
