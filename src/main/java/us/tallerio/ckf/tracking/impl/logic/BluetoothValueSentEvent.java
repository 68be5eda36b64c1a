/*
 * Logic event recording a value sent to a Bluetooth device, identified by the device MAC and the
 * characteristic UUID (serialized as ihere_mac and char_uuid). The constructor stores all three
 * strings as given, with no validation.
 */
package us.tallerio.ckf.tracking.impl.logic;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BluetoothValueSentEvent extends LogicEvent {

    @JsonProperty("ihere_mac")
    private String ihereMac;

    @JsonProperty("char_uuid")
    private String characteristicsUuid;

    private String value;

    public BluetoothValueSentEvent(String ihereMac, String characteristicsUuid, String value) {
        super("bluetooth_value_sent", "bluetooth", "value_sent");
        this.ihereMac = ihereMac;
        this.characteristicsUuid = characteristicsUuid;
        this.value = value;
    }

    public String getIhereMac() {
        return ihereMac;
    }

    public String getCharacteristicsUuid() {
        return characteristicsUuid;
    }

    public String getValue() {
        return value;
    }
}
