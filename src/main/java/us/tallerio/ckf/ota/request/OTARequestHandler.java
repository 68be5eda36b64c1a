/*
 * Handles a BLE request's outcome for one OTA device: failure puts the device's OTA state into
 * error, and success leaves it unchanged.
 */
package us.tallerio.ckf.ota.request;

import app.ble.request.callback.RequestCallback;

import us.tallerio.ckf.ota.OTADevice;
import us.tallerio.ckf.ota.OTAState;

public class OTARequestHandler implements RequestCallback {

    private OTADevice mDevice;

    public OTARequestHandler(OTADevice device) {
        mDevice = device;
    }

    @Override
    public void onFailure() {
        mDevice.setOtaState(OTAState.STATE_ERROR);
    }

    @Override
    public void onSuccess() {

    }
}
