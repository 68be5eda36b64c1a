/*
 * UUID strings for the device's vendor GATT services and characteristics, which the protocol
 * classes turn into UUIDs with UUID.fromString.
 */
package us.tallerio.ckf.protocol;

public interface IHereProfile {

    String SERVICE_OLD = "0000FFA0-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_OLD_ALARM = "0000FFAC-0000-1000-8000-00805f9b34fb";
    String CHARACTERISTIC_OLD_NOTIFICATION = "0000FFA8-0000-1000-8000-00805f9b34fb";

    String SERVICE_CLICK = "00001c00-d102-11e1-9b23-000efb0000a5";
	String CHARACTERISTIC_CLICK = "00001c00-d102-11e1-9b23-000efb000011";

}
