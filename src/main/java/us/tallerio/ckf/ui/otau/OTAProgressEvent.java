/*
 * Converts an OTA state, plus byte counts while transferring, into a percentage for the progress
 * bar. Each state before the transfer gets a small fixed step from 1 to 10, the transfer fills 10
 * to 98, and the finish state gives 99. OtauActivity ignores a 0 result and sets the bar to 100
 * itself once the device reconnects.
 */
package us.tallerio.ckf.ui.otau;

import us.tallerio.ckf.ota.OTAState;

public class OTAProgressEvent {
    private int progress;
    private int total;
    private OTAState otaState;

    /**
     * The state-only constructor leaves progress and total at 0, so it suits the states that map
     * to fixed values.
     */
    public OTAProgressEvent(OTAState otaState) {
        this.otaState = otaState;
    }

    public OTAProgressEvent(OTAState otaState, int progress, int total) {
        this.progress = progress;
        this.otaState = otaState;
        this.total = total;
    }

    public int computeProgress() {
        switch (otaState) {
            case STATE_DEFAULT:
                return 1;
            case STATE_DISCOVERED_NORMAL:
                return 3;
            case STATE_SUPPORT_OTA:
                return 4;
            case STATE_ENTER_BL_COMPLETE:
                return 5;
            case STATE_DISCOVERED_BL:
                return 6;
            case STATE_CS_READ:
                return 7;
            case STATE_IMAGE_CREATED:
                return 8;
            case STATE_TARGET_SET:
                return 9;
            case STATE_TRANS_READY:
                return 10;
            case STATE_TRANSFERRING:
                // transfer progress is mapped onto the 10..98 range
                return (int) ((progress * 88.0f) / total + 10f);
            case STATE_TRANS_FINISH:
                return 99;
            default:
                // States not listed here return 0, and OtauActivity leaves the bar unchanged for
                // 0.
                return 0;
        }
    }
}
