/*
 * Carries out each OTA step as a GATT request with an OTARequestHandler callback, queued on the
 * device's ConnectionManager; only discovery runs directly. readImageExtra clears the chunk list
 * and the write cursor, buildImageData fills the list with 20-byte chunks, and each writeOTAData
 * call sends one chunk, or the finish state once the cursor reaches the end. Progress goes out
 * through the optional listener before each write.
 */
package us.tallerio.ckf.ota;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.util.SparseArray;

import us.tallerio.context.ByteUtil;
import app.connect.ConnectionManager;
import app.ble.request.DiscoverServicesRequest;
import app.ble.request.GattOperationRequest;
import app.ble.request.callback.RequestCallback;

import com.csr.uenergy.ota.model.OtaUpdateManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import us.tallerio.ckf.ota.protocol.OTAProfile;
import us.tallerio.ckf.ota.request.OTARequestHandler;

public class OTAFuckerImpl implements OTAFucker {
    private final OTADevice device;
    private ConnectionManager taskManager;
    private List<byte[]> mImageData;
    /**
     * Index of the next chunk to send in mImageData; it is advanced only by writeOTAData.
     */
    private int currentTransferIndex;
    private OTATransferProgressListener otaTransferProgressListener;

    public OTAFuckerImpl(OTADevice device) {
        mImageData = new ArrayList<>();
        this.device = device;
        this.taskManager = device.getConnectionManager();
    }

    @Override
    public void setOTATransferProgressListener(OTATransferProgressListener otaTransferProgressListener) {
        this.otaTransferProgressListener = otaTransferProgressListener;
    }

    /**
     * Executes the request directly instead of queuing it, then calls onSuccess or onFailure
     * itself according to whether execute returned true.
     */
    @Override
    public void discoverServices() {
        BluetoothGatt gatt = device.getGatt();

        DiscoverServicesRequest request = new DiscoverServicesRequest(gatt);
        request.setCallback(new OTARequestHandler(device));

        boolean submitted = request.execute();

        RequestCallback callback = request.getCallback();
        if (callback != null) {
            if (submitted) {
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * Called only from readImageExtra, so each bootloader session starts with an empty list before
     * buildImageData appends to it.
     */
    private void reset() {
        currentTransferIndex = 0;
        mImageData.clear();
    }

    @Override
    public void isSupportOTA() {
        BluetoothGatt gatt = device.getGatt();

        GattOperationRequest request = new GattOperationRequest(gatt, device.getSupportOTAProtocol());
        request.setCallback(new OTARequestHandler(device));
        taskManager.submitTask(request);
    }

    @Override
    public void enterBL() {
        BluetoothGatt gatt = device.getGatt();
        GattOperationRequest request = new GattOperationRequest(gatt, device.getEnterBLProtocol(), OTAProfile.VALUE_CHOOSE_OS_BL);
        request.setCallback(new OTARequestHandler(device));
        taskManager.submitTask(request);
    }

    @Override
    public void readImageExtra() {
        reset();

        BluetoothGatt gatt = device.getGatt();
        // Queues a set-key write and a read for each key back to back, so each read follows the
        // key written just before it.
        for (byte[] key : OTAProfile.VALUES_CS_KEY_SETTINGS) {
            GattOperationRequest request = new GattOperationRequest(gatt, device.getSetCSKeyProtocol(), key);
            request.setCallback(new OTARequestHandler(device));
            taskManager.submitTask(request);

            request = new GattOperationRequest(gatt, device.getReadCSDataProtocol());
            request.setCallback(new OTARequestHandler(device));
            taskManager.submitTask(request);
        }
    }

    @Override
    public void buildImageData(SparseArray<byte[]> readMap) {
        Context context = device.getContext();
        try {
            // Reads the whole firmware asset into memory in 4096-byte steps.
            BufferedInputStream bis = new BufferedInputStream(context.getAssets().open("iHere3_5_update_FWV0930_OTA.img"));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }

            baos.flush();
            baos.close();
            bis.close();

            byte[] binBytes = baos.toByteArray();

            String bdAddress = device.getAddress();
            // BigInteger reads the bytes as a signed big-endian number, so bytes 0x00 0x05 give 5.
            // A missing key makes get return null, and the exception that follows leads to
            // STATE_ERROR.
            int blVer = new BigInteger(readMap.get(0x0001)).intValue();
            String manVer = ByteUtil.toHexString(readMap.get(0x0002));
            String fwVer = ByteUtil.toHexString(readMap.get(0x0003));

            // A rejected image is raised as an IOException, so the catch below switches to
            // STATE_ERROR.
            if (!OtaUpdateManager.getInstance().setImageData(binBytes, bdAddress, blVer, manVer, fwVer)) {
                throw new IOException("build image failed");
            }

            byte[] imageData = OtaUpdateManager.getInstance().getImageData();

            // split the image into 20-byte chunks for GATT writes
            int length = imageData.length;
            int block = 20;
            // Only the last chunk can be shorter: a 45-byte image gives chunks of 20, 20 and 5
            // bytes.
            for (int start = 0; start < length; start += block) {
                if (length < start + block) {
                    block = length - start;
                }

                byte[] data = new byte[block];

                System.arraycopy(imageData, start, data, 0, data.length);
                mImageData.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            device.setOtaState(OTAState.STATE_ERROR);
        }
    }

    @Override
    public void readyTransfer() {
        BluetoothGatt gatt = device.getGatt();

        GattOperationRequest request = new GattOperationRequest(gatt,
                device.getChooseTargetOSProtocol(),
                OTAProfile.VALUE_CHOOSE_OS_1);
        request.setCallback(new OTARequestHandler(device));
        taskManager.submitTask(request);
    }

    @Override
    public void TransferStateInProgress() {
        BluetoothGatt gatt = device.getGatt();

        GattOperationRequest request = new GattOperationRequest(gatt,
                device.getTransferStateProtocol(),
                OTAProfile.VALUE_TRANSFER_STATE_BEGIN);
        request.setCallback(new OTARequestHandler(device));
        taskManager.submitTask(request);
    }

    @Override
    public boolean hasTransferOTAData() {
        // True only once at least two chunks have been sent; after the first write the cursor is
        // 1, so it returns false.
        return currentTransferIndex > 1;
    }

    /**
     * Progress is reported before the end check, so with 3 chunks the calls report 0, 1, 2 and 3
     * of 3, and the fourth call sends the finish state instead of a chunk.
     */
    @Override
    public void writeOTAData() {
        onPublishProgress();

        // Uses equality with the list size, so an empty image goes straight to the finish state.
        if (currentTransferIndex == mImageData.size()) {
            transferStateComplete();
            return;
        }

        BluetoothGatt gatt = device.getGatt();

        GattOperationRequest request = new GattOperationRequest(gatt,
                device.getWriteOTAProtocol(),
                mImageData.get(currentTransferIndex++));
        request.setCallback(new OTARequestHandler(device));
        taskManager.submitTask(request);
    }

    private void onPublishProgress() {
        if (otaTransferProgressListener == null) {
            return;
        }
        otaTransferProgressListener.OTATransferProgress(currentTransferIndex, mImageData.size());
    }

    /**
     * Writes the finish value through the same transfer-state protocol that
     * TransferStateInProgress uses for the begin value.
     */
    @Override
    public void transferStateComplete() {
        BluetoothGatt gatt = device.getGatt();

        GattOperationRequest request = new GattOperationRequest(gatt,
                device.getTransferStateProtocol(),
                OTAProfile.VALUE_TRANSFER_STATE_FINISH);
        request.setCallback(new OTARequestHandler(device));
        taskManager.submitTask(request);
    }
}
