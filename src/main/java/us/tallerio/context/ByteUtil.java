/*
 * Turns bytes into uppercase hex, two digits per byte, e.g. {0x0A, -1} gives "0AFF"; null input
 * returns null.
 */
package us.tallerio.context;

public class ByteUtil {

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte aByte : bytes) {
            sb.append(String.format("%02X", aByte));
        }
        return sb.toString();
    }

}
