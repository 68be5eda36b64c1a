/*
 * Declares the steps an OTA update takes over GATT, from service discovery and bootloader entry
 * through image building and chunked writes, plus a callback for transfer progress.
 */
package us.tallerio.ckf.ota;

import android.util.SparseArray;

public interface OTAFucker {
    interface OTATransferProgressListener {
        void OTATransferProgress(int currentIndex, int totalCount);
    }

    void setOTATransferProgressListener(OTATransferProgressListener otaTransferProgressListener);

    void discoverServices();

    void isSupportOTA();

    void enterBL();

    void readImageExtra();

    void buildImageData(SparseArray<byte[]> readMap);

    void readyTransfer();

    void writeOTAData();

    void TransferStateInProgress();

    void transferStateComplete();

    boolean hasTransferOTAData();
}
