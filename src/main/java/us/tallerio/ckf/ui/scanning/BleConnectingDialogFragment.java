/*
 * Modal indeterminate dialog that starts a connection to the address in its arguments and reports
 * a timeout to the host activity. The connection starts in onCreate. A 20-second timeout is
 * scheduled in onResume and cancelled in onPause, so each return to the screen starts the
 * countdown again. When it fires, the host's onConnectTimeOut runs and the dialog is dismissed.
 */
package us.tallerio.ckf.ui.scanning;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import us.tallerio.ckf.ble.BleCommunicationService;

public class BleConnectingDialogFragment extends DialogFragment {


    private static final String ARG_BLUETOOTH_ADDRESS = "BluetoothAddress";
    private static final long CONNECTING_TIME_OUT = 20 * 1000;


    private ConnectingDialogCallback connectingDialogCallback;
    private Runnable timeoutRunnable;
    private Handler mHandler;


    /**
     * Factory that stores the address in the arguments bundle, where onCreate reads it back.
     */
    public static BleConnectingDialogFragment getInstance(final String address) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_BLUETOOTH_ADDRESS, address);


        BleConnectingDialogFragment bleConnectingDialogFragment = new BleConnectingDialogFragment();
        bleConnectingDialogFragment.setArguments(bundle);

        return bleConnectingDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the callback set in onAttach, which the fragment lifecycle runs before onCreate.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                connectingDialogCallback.onConnectTimeOut();
                dismiss();
            }
        };

        setCancelable(false);

        // Without a BLE service no connection is attempted, but the timeout still fires after 20
        // seconds.
        if (BleCommunicationService.getBleService() == null) {
            return;
        }
        else {
            BleCommunicationService.getBleService()
                .getDevicePool()
                .getOrCreateDevice(getArguments().getString(ARG_BLUETOOTH_ADDRESS))
                .connectSafely();
        }


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ConnectingDialogCallback, or this cast throws
        // ClassCastException.
        connectingDialogCallback = (ConnectingDialogCallback) activity;
        // The handler is tied to the main looper, so the timeout runnable and its dismiss run on
        // the UI thread.
        mHandler = new Handler(activity.getMainLooper());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler.postDelayed(timeoutRunnable, CONNECTING_TIME_OUT);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Outside touches and the back key cannot cancel it, so the dialog stays open until
        // dismiss is called.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setTitle("Connecting");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }


    public interface ConnectingDialogCallback {
        void onConnectTimeOut();
    }
}
