// Stand-in for the CSR uEnergy OTA library's com.csr.uenergy.ota.model.OtaUpdateManager (not served by any reachable registry): builds the data written to the tag.
package com.csr.uenergy.ota.model;

import android.content.Context;

import java.io.ByteArrayOutputStream;

/**
 * Puts the tag's own keys ahead of the firmware image, so the tag keeps them through the update:
 * the Bluetooth address (6 bytes, least significant first), the bootloader version (2 bytes,
 * little-endian), then the manufacturer and firmware versions (each a length byte and its bytes),
 * then the image unchanged.
 */
public class OtaUpdateManager {

    private static OtaUpdateManager instance;

    private byte[] imageData;

    private OtaUpdateManager() {
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new OtaUpdateManager();
        }
    }

    public static synchronized OtaUpdateManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("OtaUpdateManager.initialize(Context) must be called first");
        }
        return instance;
    }

    /**
     * Builds the data for one tag. Returns false, keeping no data, when the image is empty or a key
     * is not well formed: an address other than six colon-separated hex pairs, a bootloader
     * version outside 0..0xFFFF, or a version that is not hex.
     */
    public synchronized boolean setImageData(byte[] image, String bdAddress, int blVer, String manVer, String fwVer) {
        imageData = null;
        byte[] address = parseAddress(bdAddress);
        byte[] manufacturerVersion = parseHex(manVer);
        byte[] firmwareVersion = parseHex(fwVer);
        if (image == null || image.length == 0 || address == null || blVer < 0 || blVer > 0xFFFF
                || manufacturerVersion == null || firmwareVersion == null) {
            return false;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = address.length - 1; i >= 0; i--) {
            out.write(address[i]);
        }
        out.write(blVer & 0xFF);
        out.write(blVer >> 8);
        out.write(manufacturerVersion.length);
        out.write(manufacturerVersion, 0, manufacturerVersion.length);
        out.write(firmwareVersion.length);
        out.write(firmwareVersion, 0, firmwareVersion.length);
        out.write(image, 0, image.length);
        imageData = out.toByteArray();
        return true;
    }

    /**
     * The data built by the last successful setImageData, or null.
     */
    public synchronized byte[] getImageData() {
        return imageData;
    }

    private static byte[] parseAddress(String bdAddress) {
        if (bdAddress == null || !bdAddress.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")) {
            return null;
        }
        return parseHex(bdAddress.replace(":", ""));
    }

    private static byte[] parseHex(String hex) {
        if (hex == null || hex.length() % 2 != 0 || hex.length() > 2 * 255 || !hex.matches("[0-9A-Fa-f]*")) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
