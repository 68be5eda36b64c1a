/*
 * Opens the OTA screen for a device whose stored settings mark it as both needing and supporting
 * OTA.
 */
package us.tallerio.ckf.ota;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.ui.otau.OtauActivity;

public class OTAUtils {
    /**
     * Returns true only when the activity was started; it returns false for a null context, for
     * missing or non-qualifying settings, and below Lollipop. FLAG_ACTIVITY_NEW_TASK lets the
     * activity start from a context that is not an Activity.
     */
    public static boolean checkNeedOTA(Context context, String address) {
        if (context == null) {
            return false;
        }

        BleDeviceSettingItem item = DeviceSettings.getInstance().getItem(address);
        if (item != null && item.isNeedOTA() && item.isSupportOTA()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false;
            }

            Intent i = OtauActivity.getStartIntent(context, address);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            return true;
        } else {
            return false;
        }
    }
}
