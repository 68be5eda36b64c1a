/*
 * Names the GATT services, characteristics and fixed payloads of the OTA exchange, split between
 * the normal-mode service and the bootloader service.
 */
package us.tallerio.ckf.ota.protocol;

import java.math.BigInteger;
import java.util.UUID;

public interface OTAProfile {

    UUID SERVICE_MODE_NORMAL = UUID.fromString("00001016-d102-11e1-9b23-00025b00a5a5");
    UUID SERVICE_MODE_BOOTLOADER = UUID.fromString("00001010-d102-11e1-9b23-00025b00a5a5");

    /**
     * Common (Bootloader & Normal OS).
     * In the Normal OS service it switches to the Bootloader service.
     */
    UUID CHARACTERISTIC_CHOOSE_OS = UUID.fromString("00001013-d102-11e1-9b23-00025b00a5a5");
    byte[] VALUE_CHOOSE_OS_BL = new byte[]{0x00};
    byte[] VALUE_CHOOSE_OS_1 = new byte[]{0x01};

    // Normal OS
    UUID CHARACTERISTIC_OTA_VERSION = UUID.fromString("00001011-d102-11e1-9b23-00025b00a5a5");

    // Bootloader
    UUID CHARACTERISTIC_CS_KEY_SETTINGS = UUID.fromString("00001017-d102-11e1-9b23-00025b00a5a5");
    /**
     * Holds four single-byte entries: BigInteger.valueOf(1).toByteArray() gives {0x01}, 17 gives
     * {0x11} and 18 gives {0x12}, since each fits in a signed byte. The array length, four, is how
     * many values ReadCSDataProtocol collects per round.
     */
    byte[][] VALUES_CS_KEY_SETTINGS = new byte[][]{
            BigInteger.valueOf(1).toByteArray(),
            new byte[]{0x02},
            BigInteger.valueOf(17).toByteArray(),
            BigInteger.valueOf(18).toByteArray()
    };

    // Bootloader
    UUID CHARACTERISTIC_CS_KEY_DATA = UUID.fromString("00001014-d102-11e1-9b23-00025b00a5a5");

    // Bootloader
    UUID CHARACTERISTIC_TRANSFER_STATE = UUID.fromString("00001015-d102-11e1-9b23-00025b00a5a5");
    byte[] VALUE_TRANSFER_STATE_BEGIN = new byte[]{0x02, 0x00};
    byte[] VALUE_TRANSFER_STATE_FINISH = new byte[]{0x04, 0x00};

    // Bootloader
    UUID CHARACTERISTIC_DATA_TRANSFER = UUID.fromString("00001014-d102-11e1-9b23-00025b00a5a5");
}
