/*
 * Runs BLE events posted as Messages through the dispatcher on the given looper's thread.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ble.event.BleEvent;

public class ResponseHandler extends Handler {
    private ResponseDispatcher dispatcher;

    public ResponseHandler(Looper looper, ResponseDispatcher dispatcher) {
        super(looper);
        this.dispatcher = dispatcher;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            BleEvent event = (BleEvent) msg.obj;
            dispatcher.dispatch(event);
        } catch (ClassCastException e) {
            // Messages whose obj is not a BleEvent fall back to the default Handler behaviour.
            super.handleMessage(msg);
        }
    }
}
