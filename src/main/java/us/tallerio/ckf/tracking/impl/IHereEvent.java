/*
 * Base class for tracked events. At construction it stores the event type and name together with
 * app, device, locale, time zone, carrier and device-ID details. Each value is exposed by a getter
 * that Jackson writes under a snake_case JSON key. All values are read in the constructor from
 * AppContextHolder.context, so that context must be set before any event is made. Each event holds
 * the state at the moment it was built, not when it is sent.
 */
package us.tallerio.ckf.tracking.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.TimeZone;

import us.tallerio.context.AppContextHolder;
import us.tallerio.ckf.tracking.event.Event;

public abstract class IHereEvent implements Event {

    /**
     * The type is the Amplitude event name, and AmplitudeTracker checks TYPE_LOGIC to filter
     * modules.
     */
    public static final String TYPE_PAGE_VIEW = "pv";
    public static final String TYPE_LOGIC = "logic";
    public static final String TYPE_UI_ACTION = "ui_action";

    private final String appName;
    private final String uid;

    private String flowID;

    private final String type;
    private final String name;
    private final long timestamp;
    private final String country;
    private final String lang;
    private final String deviceInfo;
    private final String platform;
    private final String timeZone;
    private final String carrier;
    private final String udid;
    private final String osVersion;
    /**
     * Not final because it is set inside the try block; it stays null if the package lookup fails.
     */
    private String appVersion;

    public IHereEvent(String type, String name) {
        final Context context = AppContextHolder.context;

        appName = "iHere3";
        // Always the empty string.
        uid = "";
        // Seconds since the epoch; integer division truncates, e.g. 1234999 ms gives 1234.
        timestamp = System.currentTimeMillis()/1000;
        // Zone ID string of the device's default zone, such as "UTC".
        timeZone = TimeZone.getDefault().getID();
        Configuration configuration = context.getResources().getConfiguration();
        // Taken from the current configuration's locale; country may be empty if the locale has no
        // region.
        country = configuration.locale.getCountry();
        lang = configuration.locale.getLanguage();
        platform = "android";
        // Manufacturer and model joined by an underscore, e.g. "acme" and "X1" give "acme_X1".
        deviceInfo = Build.MANUFACTURER + "_" + Build.MODEL;
        // The numeric API level as text, e.g. 23 becomes "23".
        osVersion = String.valueOf(Build.VERSION.SDK_INT);
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when the device is not registered on a network.
        carrier = telephonyManager.getNetworkOperatorName();
        ContentResolver contentResolver = context.getContentResolver();
        // The device's ANDROID_ID setting, read through the content resolver.
        udid = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);

        this.type = type;
        this.name = name;
    }

    /**
     * The JsonProperty names set the keys in the serialized event; AmplitudeLogger removes all of
     * them except evt_type and evt_name.
     */
    @JsonProperty("app_name")
    public String getAppName() {
        return appName;
    }

    @JsonProperty("evt_type")
    public String getType() {
        return type;
    }

    @JsonProperty("evt_name")
    public String getName() {
        return name;
    }


    @JsonProperty("flow_id")
    public String getFlowID() {
        return flowID;
    }

    @JsonProperty("uid")
    public String getUid() {
        return uid;
    }

    @JsonProperty("udid")
    public String getUdid() {
        return udid;
    }

    @JsonProperty("timestamp")
    public long getTimestamp() {
        return timestamp;
    }

    @JsonProperty("timezone")
    public String getTimeZone() {
        return timeZone;
    }

    @JsonProperty("country")
    public String getCountry() {
        return country;
    }

    @JsonProperty("lang")
    public String getLang() {
        return lang;
    }

    @JsonProperty("app_version")
    public String getAppVersion() {
        return appVersion;
    }

    @JsonProperty("os_version")
    public String getOsVersion() {
        return osVersion;
    }

    @JsonProperty("platform")
    public String getPlatform() {
        return platform;
    }

    @JsonProperty("carrier")
    public String getCarrier() {
        return carrier;
    }

    @JsonProperty("device_info")
    public String getDeviceInfo() {
        return deviceInfo;
    }
}
