/*
 * Immutable logic event reporting one device's firmware version, keyed by ihere_mac. It uses the
 * four-argument base constructor, so its module, submodule and state_trans are ihere_device, fw
 * and get.
 */
package us.tallerio.ckf.tracking.impl.logic;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class IHereDeviceFirmwareEvent extends LogicEvent {

    @JsonProperty("ihere_mac")
    private final String ihereMac;

    @JsonProperty("fw_version")
    private final String fw_version;

    /**
     * The version argument is stored in fw_version, which is serialized under the same key.
     */
    public IHereDeviceFirmwareEvent(String ihereMac, String version) {
        super("ihere_device_fw_version", "ihere_device", "fw", "get");
        this.ihereMac = ihereMac;
        this.fw_version = version;
    }

    public String getIhereMac() {
        return ihereMac;
    }

    public String getFw_version() {
        return fw_version;
    }
}
