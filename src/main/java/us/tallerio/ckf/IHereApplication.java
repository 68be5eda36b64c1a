/*
 * Application class that sets up process-wide services once at startup: leak watching, Timber
 * logging and the static application context, then crash reporting, Twitter, Zendesk support and
 * the Parse backend when the build's IS_OVERSEA flag is set. After that it loads stored
 * preferences, device settings and the location history, registers the function selector, and
 * seeds the location module from the last recorded position. The order matters: the static context
 * is set before everything that follows, and the location module starts only after
 * LocationRecorder has loaded its records.
 */
package us.tallerio.ckf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Build;

import io.fabric.sdk.android.Fabric;

import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseConfig;
import com.parse.ParseTwitterUtils;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.CustomField;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;
import us.tallerio.context.AppContextHolder;
import us.tallerio.debug.DebugTracker;
import us.tallerio.ckf.ble.ss.FunctionSelectorStore;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.function.IHereFunctionSelector;
import us.tallerio.ckf.locationrecord.LocationRecordItem;
import us.tallerio.ckf.locationrecord.LocationRecorder;
import us.tallerio.ckf.pref.Pref;
import us.tallerio.ckf.widget.UiVisibility;
import us.tallerio.location.LocationHelper;
import us.tallerio.location.tracking.LocationClient;

public class IHereApplication extends Application {

    private RefWatcher refWatcher;

    /**
     * Returns the watcher installed in onCreate; the cast assumes the app context is this class,
     * and the value is null if onCreate returned early in the leak-analyzer process.
     */
    public static RefWatcher obtainRefWatcher(Context context) {
        return ((IHereApplication) context.getApplicationContext()).refWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // LeakCanary runs its heap analysis in a separate process of this app; that process skips
        // all app setup below, including the static context.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        refWatcher = LeakCanary.install(this);

        // The us.tallerio.context helpers such as GpsUtil, ResourceUtil and BuildTimeUtil
        // dereference this field, so they fail if called before this line.
        AppContextHolder.context = this;
        Timber.plant(new DebugTracker());

        // IS_OVERSEA is a compile-time BuildConfig constant; when it is false, none of the SDKs in
        // this block are initialized.
        if (BuildConfig.IS_OVERSEA) {
            TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.twitter_app_key), getString(R.string.twitter_app_secret));
            Fabric.with(this, new com.crashlytics.android.Crashlytics(), new com.twitter.sdk.android.Twitter(authConfig));

            initZendesk();
            initParseSDK();
            initFacebookSdk();
            initTwitterSdk();
        }

        initFont();
        UiVisibility.init(this);
        Pref.getInstance().init(this);
        DeviceSettings.getInstance().load(this);
        LocationRecorder.getInstance().load();

        // Selection is made app-wide rather than per device before the selector is handed to the
        // store.
        IHereFunctionSelector.getInstance().setSelectPerDevice(false);
        FunctionSelectorStore.getInstance().register(IHereFunctionSelector.getInstance());

        // Runs last because it reads the records that LocationRecorder.load filled above.
        initLocationModule();
    }

    private void initLocationModule() {
        LocationClient.init(this, false);

        // Only latitude and longitude are copied from the last record; with no record the location
        // stays null and is passed to updateChinaStatus as null.
        Location lastKnownLoc = null;
        LocationRecordItem lastRecord = LocationRecorder.getInstance().getLastRecord();
        if (lastRecord != null) {
            lastKnownLoc = new Location("init");
            lastKnownLoc.setLatitude(lastRecord.lat);
            lastKnownLoc.setLongitude(lastRecord.lng);
            Timber.d("Last location record is valid");
        }
        LocationHelper.updateChinaStatus(lastKnownLoc, true);
    }

    private void initFacebookSdk() {
    }

    private void initFont() {
        uk.co.chrisjenx.calligraphy.CalligraphyConfig.initDefault(new uk.co.chrisjenx.calligraphy.CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/AndaleMo.TTF")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    private void initParseSDK() {
        Parse.initialize(this);
        ParseACL defaultACL = new ParseACL();
        // Installs an empty ACL as the default for new objects; the true argument also grants the
        // current user access on each object created.
        ParseACL.setDefaultACL(defaultACL, true);

        // Starts a background fetch of the remote config without waiting for the result.
        ParseConfig.getInBackground();
    }

    private void initTwitterSdk() {
        ParseTwitterUtils.initialize(getString(R.string.twitter_app_key), getString(R.string.twitter_app_secret));
    }

    private void initZendesk() {
        ZendeskConfig.INSTANCE.init(this, getString(R.string.zendesk_domain),
                getString(R.string.zendesk_app_id), getString(R.string.zendesk_oauthClientId));
        ZendeskConfig.INSTANCE.setContactConfiguration(new BaseZendeskFeedbackConfiguration() {
            @Override
            public String getRequestSubject() {
                return "Support request";
            }
        });

        List<CustomField> customFieldList = new ArrayList<>();
        // Attaches the analytics device id as a custom field value on support requests.
        customFieldList.add(new CustomField(28865727L, com.amplitude.api.Amplitude.getInstance().getDeviceId()));
        ZendeskConfig.INSTANCE.setCustomFields(customFieldList);

        // The identity stays anonymous, carrying only a fixed name identifier and the device maker
        // and model joined by an underscore, e.g. maker M and model 10 give "M_10".
        Identity identity = new AnonymousIdentity.Builder()
                .withNameIdentifier("android")
                .withExternalIdentifier(Build.MANUFACTURER + "_" + Build.MODEL)
                .build();
        ZendeskConfig.INSTANCE.setIdentity(identity);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs multidex as soon as the base context is attached, before onCreate, so classes
        // in secondary dex files can load during startup.
        android.support.multidex.MultiDex.install(this);
    }
}
