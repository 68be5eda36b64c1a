/*
 * Runs one device's over-the-air firmware update as a state machine held in otaState. Connect,
 * disconnect, bond and service-discovery callbacks move the state and then hand the next step to
 * otaFucker, which queues GATT requests. A device showing the normal service is checked for OTA
 * support and told to enter its bootloader. A device showing the bootloader service has its CS
 * data read, an image built off the main thread, and the transfer started. Every state change goes
 * through setOtaState, which posts the EventBus events and closes the connection on error. The
 * bond receiver must be registered in onDeviceAdded before it is unregistered in onDeviceRemoved.
 */
package us.tallerio.ckf.ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import app.connect.ConnectionManager;
import app.device.BleDevice;

import com.csr.uenergy.ota.model.OtaUpdateManager;

import de.greenrobot.event.EventBus;

import app.log.Logger;

import java.lang.reflect.Method;

import us.tallerio.ckf.ota.protocol.ChooseTargetOSProtocol;
import us.tallerio.ckf.ota.protocol.EnterBLProtocol;
import us.tallerio.ckf.ota.protocol.OTAProfile;
import us.tallerio.ckf.ota.protocol.ReadCSDataProtocol;
import us.tallerio.ckf.ota.protocol.SetCSKeyProtocol;
import us.tallerio.ckf.ota.protocol.SupportOTAProtocol;
import us.tallerio.ckf.ota.protocol.TransferStateProtocol;
import us.tallerio.ckf.ota.protocol.WriteOTAProtocol;
import us.tallerio.ckf.ui.otau.OTADebugStateEvent;
import us.tallerio.ckf.ui.otau.OTAFinishEvent;
import us.tallerio.ckf.ui.otau.OTAProgressEvent;
import us.tallerio.ckf.ui.otau.SupportOTAEvent;
import us.tallerio.context.AppContextHolder;

/**
 * Implements the read-CS and support-OTA listeners so those protocols can report their results
 * straight back to this device.
 */
public class OTADevice extends BleDevice
        implements ReadCSDataProtocol.ReadDataCompleteListener, SupportOTAProtocol.SupportOTAListener {

    private Context mContext;

    /**
     * Changed only through setOtaState, so every change also posts its event; STATE_ERROR is
     * terminal, because each callback returns early on it.
     */
    private OTAState otaState;


    private OTAFucker otaFucker;

    /**
     * Holds the last index and total from the transfer listener, and is read only when
     * STATE_TRANSFERRING is posted.
     */
    private int mProgress;
    private int mTotal;
    /**
     * True once the bootloader service is found, or once OTA support is confirmed and enterBL has
     * been sent; it is carried in the failure OTAFinishEvent.
     */
    private boolean inBootMode;
    /**
     * Each post first clears all callbacks, so at most one delayed discovery or reconnect is
     * pending at a time.
     */
    private Handler handler;

    private SetCSKeyProtocol setCSKeyProtocol;
    private ReadCSDataProtocol readCSDataProtocol;
    private SupportOTAProtocol supportOTAProtocol;
    private EnterBLProtocol enterBLProtocol;
    private ChooseTargetOSProtocol chooseTargetOSProtocol;
    private TransferStateProtocol transferStateProtocol;
    private WriteOTAProtocol writeOTAProtocol;

    public OTADevice(ConnectionManager connectionManager, BluetoothDevice device, Context context) {
        super(connectionManager, device);

        // Keeps the application context, which the bond receiver registration and the asset read
        // use after the caller's context may be gone.
        mContext = context.getApplicationContext();

        OtaUpdateManager.initialize(mContext);

        setCSKeyProtocol = new SetCSKeyProtocol(this);
        readCSDataProtocol = new ReadCSDataProtocol(this);
        supportOTAProtocol = new SupportOTAProtocol(this);
        enterBLProtocol = new EnterBLProtocol(this);
        chooseTargetOSProtocol = new ChooseTargetOSProtocol(this);
        transferStateProtocol = new TransferStateProtocol(this);
        writeOTAProtocol = new WriteOTAProtocol(this);

        // Each protocol keeps its own field for the getters and is also added to the inherited
        // protocols list.
        protocols.add(setCSKeyProtocol);
        protocols.add(readCSDataProtocol);
        protocols.add(supportOTAProtocol);
        protocols.add(enterBLProtocol);
        protocols.add(chooseTargetOSProtocol);
        protocols.add(transferStateProtocol);
        protocols.add(writeOTAProtocol);

        otaFucker = new OTAFuckerImpl(this);
        // The listener only stores the counts; nothing is posted until
        // setOtaState(STATE_TRANSFERRING) reads them.
        otaFucker.setOTATransferProgressListener(new OTAFucker.OTATransferProgressListener() {
            @Override
            public void OTATransferProgress(int currentIndex, int totalCount) {
                mProgress = currentIndex;
                mTotal = totalCount;
            }
        });
        // Uses the main looper so the delayed discovery and reconnect run on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        setOtaState(OTAState.STATE_DEFAULT);

        inBootMode = false;
    }

    public Context getContext() {
        return mContext;
    }

    public OTAFucker getOtaFucker() {
        return otaFucker;
    }

    public OTAState getOtaState() {
        return otaState;
    }

    /**
     * Logs the new state and posts a debug event for every state except transferring. An error
     * closes the connection and posts a failed OTAFinishEvent. Transferring posts progress with
     * the stored counts, for example 50 of 200, and any other state posts a plain progress event.
     */
    public void setOtaState(OTAState otaState) {
        if (otaState != OTAState.STATE_TRANSFERRING) {
            Logger.log("transfer state : %s", otaState);
            EventBus.getDefault().post(new OTADebugStateEvent(otaState.getName()));
        }

        // Assigned before the events are posted, so a subscriber calling getOtaState already sees
        // the new value.
        this.otaState = otaState;

        if (otaState == OTAState.STATE_ERROR) {
            closeSafely();
            EventBus.getDefault().post(new OTAFinishEvent(getAddress(), false, inBootMode));
        } else if (otaState == OTAState.STATE_TRANSFERRING) {
            EventBus.getDefault().post(new OTAProgressEvent(otaState, mProgress, mTotal));
        } else {
            EventBus.getDefault().post(new OTAProgressEvent(otaState));
        }
    }

    public SetCSKeyProtocol getSetCSKeyProtocol() {
        return setCSKeyProtocol;
    }

    public ReadCSDataProtocol getReadCSDataProtocol() {
        return readCSDataProtocol;
    }

    public SupportOTAProtocol getSupportOTAProtocol() {
        return supportOTAProtocol;
    }

    public EnterBLProtocol getEnterBLProtocol() {
        return enterBLProtocol;
    }

    public ChooseTargetOSProtocol getChooseTargetOSProtocol() {
        return chooseTargetOSProtocol;
    }

    public TransferStateProtocol getTransferStateProtocol() {
        return transferStateProtocol;
    }

    public WriteOTAProtocol getWriteOTAProtocol() {
        return writeOTAProtocol;
    }

    /**
     * Runs the OTA-needed check first, then chooses the bonding step from the system bond state
     * and the current otaState.
     */
    @Override
    public void onConnect() {
        OTAUtils.checkNeedOTA(AppContextHolder.context, getAddress());

        if (otaState == OTAState.STATE_ERROR) {
            return;
        }

        // Drops the cached GATT service list so the next discovery reads the services fresh, for
        // example after a reboot into the bootloader.
        invokeRefresh();

        EventBus.getDefault().post(new OTADebugStateEvent("connect~~~~~"));

        // A finished transfer reports success on reconnect and skips all bonding.
        if (otaState == OTAState.STATE_TRANS_FINISH) {
            EventBus.getDefault().post(new OTAFinishEvent(getAddress(), true, false));
            return;
        }

        int state = getDevice().getBondState();

        // With no bond, the default, need-rebond and enter-BL-complete states try to bond; after a
        // failed bond the device is discovered unbonded; any other state is an error.
        if (state == BluetoothDevice.BOND_NONE) {
            if (otaState == OTAState.STATE_DEFAULT
                    || otaState == OTAState.STATE_CONNECTED_NEED_REBOND
                    || otaState == OTAState.STATE_ENTER_BL_COMPLETE) {
                setOtaState(OTAState.STATE_TRY_BOND);
                invokeCreateBond();
            } else if (otaState == OTAState.STATE_TRY_BOND_FAILED) {
                setOtaState(OTAState.STATE_BOND_FAILED_READY_TO_DISCOVER);
                discoverServices();
            } else {
                setOtaState(OTAState.STATE_ERROR);
            }
        } else if (state == BluetoothDevice.BOND_BONDING) {
            setOtaState(OTAState.STATE_CONNECTED_WAITING_PAIR);
            EventBus.getDefault().post(new OTADebugStateEvent("hand pairing"));
            invokeCreateBond();
        } else if (otaState == OTAState.STATE_PAIRED_WAITING_CONNECT) {
            setOtaState(OTAState.STATE_PAIRED_READY_TO_DISCOVER);
            discoverServices();
        } else {
            setOtaState(OTAState.STATE_CONNECTED_NEED_REBOND);
            invokeRemoveBond();
        }
    }

    @Override
    public void discoverServices() {
        // Cancels any pending reconnect or earlier discovery before discovery is scheduled 8000 ms
        // later.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                otaFucker.discoverServices();
            }
        }, 8000);
    }

    /**
     * A failure here is only printed, unlike the bond calls below, which switch to STATE_ERROR.
     */
    public void invokeRefresh() {
        try {
            Method method = BluetoothGatt.class.getMethod("refresh");
            method.setAccessible(true);
            method.invoke(gatt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms the pairing request without user input; any exception ends the update with
     * STATE_ERROR.
     */
    public void invokePairingConfirmation() {
        try {
            Method m = BluetoothDevice.class.getMethod("setPairingConfirmation", boolean.class);
            m.setAccessible(true);
            m.invoke(getDevice(), true);
        } catch (Exception e) {
            e.printStackTrace();
            setOtaState(OTAState.STATE_ERROR);
        }
    }

    public void invokeCreateBond() {
        try {
            Method m = BluetoothDevice.class.getMethod("createBond");
            m.setAccessible(true);
            m.invoke(getDevice());
        } catch (Exception e) {
            e.printStackTrace();
            setOtaState(OTAState.STATE_ERROR);
        }
    }

    private void invokeRemoveBond() {
        try {
            Method m = BluetoothDevice.class.getMethod("removeBond");
            m.setAccessible(true);
            m.invoke(getDevice());
        } catch (Exception e) {
            e.printStackTrace();
            setOtaState(OTAState.STATE_ERROR);
        }
    }

    /**
     * Unless in error, removes the bond and schedules a reconnect 3000 ms later, replacing any
     * pending discovery, so each reconnect goes through the BOND_NONE branch of onConnect.
     */
    @Override
    public void onDisconnect(boolean requestReconnect) {
        super.onDisconnect(requestReconnect);

        if (otaState == OTAState.STATE_ERROR) {
            return;
        }

        invokeRemoveBond();

        EventBus.getDefault().post(new OTADebugStateEvent("`disconnect`"));

        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reconnectSafely();
            }
        }, 3000);
    }

    @Override
    public void onServiceDiscovered(int status) {
        super.onServiceDiscovered(status);

        // A missing gatt or a failed discovery status ends the update.
        if (gatt == null || status != BluetoothGatt.GATT_SUCCESS) {
            setOtaState(OTAState.STATE_ERROR);
            return;
        }

        // The normal service is checked first. If neither service is present, the state is left
        // unchanged and no next step is issued.
        if (gatt.getService(OTAProfile.SERVICE_MODE_NORMAL) != null) {
            inBootMode = false;
            setOtaState(OTAState.STATE_DISCOVERED_NORMAL);
            otaFucker.isSupportOTA();
        } else if (gatt.getService(OTAProfile.SERVICE_MODE_BOOTLOADER) != null) {
            inBootMode = true;
            setOtaState(OTAState.STATE_DISCOVERED_BL);
            otaFucker.readImageExtra();
        }
    }

    /**
     * Paired with the unregister in onDeviceRemoved; Android throws IllegalArgumentException when
     * a receiver that was never registered is unregistered.
     */
    @Override
    public void onDeviceAdded() {
        super.onDeviceAdded();

        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mContext.registerReceiver(bondReceiver, intentFilter);
    }

    @Override
    public void onDeviceRemoved() {
        super.onDeviceRemoved();

        mContext.unregisterReceiver(bondReceiver);
    }

    /**
     * Receives bond changes for every device and filters them to this device's address.
     */
    private BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // A missing bond-state extra is treated as BOND_NONE.
            int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (!device.getAddress().equals(getAddress())) {
                return;
            }

            if (otaState == OTAState.STATE_ERROR) {
                return;
            }

            // A finished bond goes to discovery only if this device was bonding or waiting for a
            // pair; otherwise the state waits for the next connect.
            if (state == BluetoothDevice.BOND_BONDED) {
                if (otaState == OTAState.STATE_TRY_BOND) {
                    setOtaState(OTAState.STATE_BOND_READY_TO_DISCOVER);
                    discoverServices();
                } else if (otaState == OTAState.STATE_CONNECTED_WAITING_PAIR) {
                    setOtaState(OTAState.STATE_CONNECTED_READY_TO_DISCOVER);
                    discoverServices();
                } else {
                    setOtaState(OTAState.STATE_PAIRED_WAITING_CONNECT);
                }
            } else if (state == BluetoothDevice.BOND_BONDING) {
                // Pairing has started, so it is confirmed automatically.
                EventBus.getDefault().post(new OTADebugStateEvent("auto pairing"));
                invokePairingConfirmation();
            } else if (state == BluetoothDevice.BOND_NONE) {
                // The bond attempt failed, so the link is dropped. onDisconnect then reconnects,
                // and onConnect in STATE_TRY_BOND_FAILED goes on to discovery without a bond.
                if (otaState == OTAState.STATE_TRY_BOND) {
                    setOtaState(OTAState.STATE_TRY_BOND_FAILED);
                    if (gatt != null && isGattConnected()) {
                        gatt.disconnect();
                    }
                } else {
                    Logger.log("transfer state : none");
                }
            }
        }
    };

    /**
     * Asks BluetoothManager for the live GATT profile state of the device behind gatt instead of
     * keeping a flag.
     */
    private boolean isGattConnected() {
        BluetoothDevice device = gatt.getDevice();

        if (device == null) {
            return false;
        }

        return ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * A SupportOTAEvent is posted in both cases; only a supported device is sent into the
     * bootloader.
     */
    @Override
    public void onSupportOTA(boolean support) {
        if (support) {
            setOtaState(OTAState.STATE_SUPPORT_OTA);
            otaFucker.enterBL();
            inBootMode = true;
        } else {
            setOtaState(OTAState.STATE_NOT_SUPPORT_OTA);
        }
        EventBus.getDefault().post(new SupportOTAEvent(getAddress(), support));
    }

    /**
     * Builds the image on a background thread, because it reads the firmware asset; onPostExecute
     * runs on the main thread, marks the image as created and starts the transfer.
     */
    @Override
    public void onReadDataComplete(final SparseArray<byte[]> readMap) {
        setOtaState(OTAState.STATE_CS_READ);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                otaFucker.buildImageData(readMap);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                setOtaState(OTAState.STATE_IMAGE_CREATED);
                otaFucker.readyTransfer();
            }
        }.execute();
    }
}
