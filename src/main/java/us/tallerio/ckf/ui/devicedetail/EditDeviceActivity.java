/*
 * Screen for editing one paired tag's settings: its name, avatar and separation alarm, plus live
 * battery and firmware readouts. The tag is identified by the address passed in the start Intent.
 * onCreate renders the stored BleDeviceSettingItem. onResume registers on the EventBus and
 * requests battery and firmware reads; the BleValueReadEvent replies refresh the views, and the
 * first firmware reply also updates the OTA flag. Avatar edits stay pending in mNewChosenImage or
 * newChosenImageResId until saveSettings writes everything back through DeviceSettings, which
 * happens on back, home and the done action. Removal goes through ConfirmDialogFragment and its
 * onConfirm callback.
 */
package us.tallerio.ckf.ui.devicedetail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.device.BleDevice;
import app.ble.core.BleService;

import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import us.tallerio.ckf.IHereUtil;
import us.tallerio.ckf.R;
import us.tallerio.ckf.ble.BleCommunicationService;
import us.tallerio.ckf.ble.device.IHereDevice;
import us.tallerio.ckf.ble.event.BleValueReadEvent;
import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.gatts.IHereServices;
import us.tallerio.ckf.ota.OTAUtils;
import us.tallerio.ckf.storage.StorageCenter;
import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.logic.SeparationAlarmSettingEvent;
import us.tallerio.ckf.tracking.impl.pv.IherePage;
import us.tallerio.ckf.tracking.impl.uiaction.EditAvatarEvent;
import us.tallerio.ckf.tracking.impl.uiaction.EditNameEvent;
import us.tallerio.ckf.tracking.impl.uiaction.EditSaveEvent;
import us.tallerio.ckf.tracking.impl.uiaction.RemoveIHereEvent;
import us.tallerio.ckf.ui.BaseActivity;
import us.tallerio.ckf.ui.ConfirmDialogFragment;

import us.tallerio.context.FileUtil;
import us.tallerio.context.ResourceUtil;

@SuppressWarnings("ConstantConditions")
public class EditDeviceActivity extends BaseActivity implements ImageChooserListener,
        ConfirmDialogFragment.ConfirmDialogCallback, ChooseAvatarDialogFragment.Callback {

    /**
     * Relative scratch directory handed to ImageChooserManager for captured or picked images.
     */
    private static final String TEMP_DIRECTORY_PATH = ".iHere" + File.separator + "tmp";

    /**
     * Sentinel for newChosenImageResId meaning that no built-in avatar is pending.
     */
    private static final int INVALID_IMAGE_RES = 0;

    /**
     * Firmware version of the image in the assets, iHere3_5_update_FWV0930_OTA.img.
     */
    private static final String OTA_IMAGE_VERSION = "FWV0930";

    /**
     * Supplies the address extra, which renderDeviceInfo reads back under ARG_ADDRESS.
     */
    public static Intent getStartIntent(Context context, String address) {
        Intent intent = new Intent(context, EditDeviceActivity.class);
        intent.putExtra(ARG_ADDRESS, address);
        return intent;
    }

    private static final String ARG_ADDRESS = "device_address";

    @BindView(R.id.device_settings_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.device_settings_nameEdit)
    EditText mNameEditText;
    @BindView(R.id.device_settings_avatarImageView)
    ImageView mAvatarImageView;
    @BindView(R.id.device_settings_battery)
    TextView mBatteryView;
    @BindView(R.id.device_settings_firmware)
    TextView mFirmwareView;

    @BindView(R.id.device_settings_separationAlarm_switch)
    Switch mSeparationAlarmSwitch;
    @BindView(R.id.device_settings_separationAlarm)
    View separationAlarmLayout;

    private BleDeviceSettingItem mSettingItem;
    private BleService bleCommunicationService;

    private com.kbeanie.imagechooser.api.ChosenImage mNewChosenImage;

    private ImageChooserManager imageChooserManager;

    /**
     * chooseImage records chooserType and filePath so that reinitializeImageChooser can rebuild
     * the manager when a result arrives and the manager is null.
     */
    private int chooserType;
    private String filePath;
    private int newChosenImageResId = INVALID_IMAGE_RES;

    /**
     * Set on the first firmware reply so checkNeedOTA runs once per activity instance, even though
     * every onResume triggers another read.
     */
    private boolean hasUpdated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        // Views must be bound before renderDeviceInfo fills them.
        ButterKnife.bind(this);

        renderDeviceInfo();
        initActionBar();

        bleCommunicationService = BleCommunicationService.getBleService();
        mNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done key saves and closes, just like the toolbar action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered only while the screen is in the foreground, so firmware and battery events
        // that arrive while paused are not handled here.
        EventBus.getDefault().register(this);
        loadBatteryAndFW();
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    private void loadBatteryAndFW() {
        if (bleCommunicationService != null) {
            BleDevice bleDevice = bleCommunicationService.getDevicePool().get(mSettingItem.getAddress());
            // Reads are requested only when the service exists and the pooled device for this
            // address is an IHereDevice; otherwise the stored values shown by renderDeviceInfo
            // stay on screen.
            if (bleDevice != null && bleDevice instanceof IHereDevice) {
                IHereDevice iHereDevice = (IHereDevice) bleDevice;
                iHereDevice.readBattery();
                iHereDevice.readFirmware();
            }
        }
    }

    private void initAvatar() {
        Uri imageFile = mSettingItem.getImageFile(this.getApplicationContext());
        if (imageFile != null) {
            mAvatarImageView.setImageURI(imageFile);
        }
    }

    private void initActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void renderDeviceInfo() {
        String address = getIntent().getExtras().getString(ARG_ADDRESS);

        mSettingItem = DeviceSettings.getInstance().getItem(address);
        // An unknown address closes the screen, and the return skips rendering against a null
        // item.
        if (null == mSettingItem) {
            finish();
            return;
        }

        String name = mSettingItem.getName();
        if (name == null) {
            // Fallback label used when no name was stored.
            name = "Car Key";
        }
        mNameEditText.setText(name);
        // Places the cursor at the end of the name, for example at index 7 for Car Key.
        mNameEditText.setSelection(mNameEditText.getText().length());

        int battery = mSettingItem.getBattery();
        mBatteryView.setText(getString(R.string.format_percentage, battery));

        CharSequence firmware = IHereUtil.versionNumber(mSettingItem.getFirmwareVersion());
        mFirmwareView.setText(firmware);

        initSeparationSwitch();
        initAvatar();
    }

    private void initSeparationSwitch() {
        mSeparationAlarmSwitch.setChecked(mSettingItem.isSeparationAlarmOn());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_device, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up navigation saves first, the same as back, but does not record the
                // EditSaveEvent that submit records.
                saveSettings();
                finish();
                return true;
            case R.id.action_done:
                submit();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void submit() {
        AmplitudeTracker.getInstance().event(new EditSaveEvent("action_done"));

        saveSettings();
        finish();
    }

    @Override
    public void onBackPressed() {
        saveSettings();
        super.onBackPressed();
    }

    /**
     * Writes the whole form into mSettingItem and persists it with modifyItem at the end; the
     * alarm state is also pushed to a connected tag through toggleLinkLossAlarm.
     */
    private void saveSettings() {
        String name = mNameEditText.getText().toString();
        mSettingItem.setName(name);
        // Order matters here: a chosen photo is copied first, and then a pending built-in avatar
        // overrides it. For example, picking a photo and then the box image leaves both pending,
        // so saveImage sets useDefaultAvatar to false and saveDefaultImage then sets it back to
        // true with the box URI. Picking the photo last instead clears newChosenImageResId in
        // onImageChosen, so the photo wins.
        saveImage(mNewChosenImage);
        saveDefaultImage();

        boolean alarmOn = mSeparationAlarmSwitch.isChecked();
        mSettingItem.setSeparationAlarmOn(alarmOn);
        if (bleCommunicationService != null) {
            BleDevice bleDevice = bleCommunicationService.getDevicePool().get(mSettingItem.getAddress());
            if (bleDevice != null && bleDevice instanceof IHereDevice) {
                ((IHereDevice) bleDevice).toggleLinkLossAlarm(alarmOn);
            }
        }
        AmplitudeTracker.getInstance().event(new SeparationAlarmSettingEvent(mSettingItem.getAddress(), alarmOn));

        DeviceSettings.getInstance().modifyItem(mSettingItem);
    }

    @OnClick(R.id.device_settings_separationAlarm)
    public void separationClicked() {
        // Lets a tap anywhere on the row toggle the switch; the new value is applied only on save.
        mSeparationAlarmSwitch.performClick();
    }

    @OnClick({R.id.device_settings_name, R.id.device_settings_nameEdit})
    public void switchNameView() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(this.mNameEditText, InputMethodManager.SHOW_IMPLICIT);

        AmplitudeTracker.getInstance().event(new EditNameEvent("device_settings_name"));
    }

    @OnClick(R.id.device_settings_remove)
    public void onRemoveClick() {
        String title = getString(R.string.remove_ihere);
        String hint = getString(R.string.format_remove_ihere, mSettingItem.getName());
        // The user's answer comes back through onConfirm or onCancel on this activity.
        ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newInstance(title, hint);
        dialogFragment.show(getFragmentManager(), null);
    }

    private void removeDevice() {
        // Without the BLE service, nothing is removed and the screen stays open.
        if (bleCommunicationService != null) {
            String address = mSettingItem.getAddress();
            DeviceSettings.getInstance().removeItem(address);
            bleCommunicationService.getDevicePool().removeDevice(address);

            AmplitudeTracker.getInstance().event(new RemoveIHereEvent("device_settings_remove"));
            finish();
        }
    }

    @OnClick(R.id.device_settings_avatar)
    public void onImageClicked(View imageView) {
        timber.log.Timber.d("imageView clicked: " + imageView);
        ChooseAvatarDialogFragment dialog = new ChooseAvatarDialogFragment();
        // The dialog reaches this activity through its onAttach cast, so its choices arrive in
        // chooseFromCamera, chooseFromPhoto and chooseFromResource.
        dialog.show(getFragmentManager(), "abc");
        AmplitudeTracker.getInstance().event(new EditAvatarEvent("device_settings_avatarImageView"));
    }

    private void chooseImage(int chooserType) {
        this.chooserType = chooserType;
        initializeImageChoose(chooserType);
        try {
            // The returned path is kept so that reinitializeImageChooser can hand it back to a
            // rebuilt manager.
            filePath = imageChooserManager.choose();
        } catch (Exception ex) {
            com.github.johnpersano.supertoasts.SuperToast.create(getThisActivity(), "Choose image failed, please try again.", 3500).show();
            timber.log.Timber.d(ex, "choose image failed");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and unrelated request codes are ignored; the manager then delivers the
        // image through onImageChosen or onError.
        if (resultCode == RESULT_OK) {
            if (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
                if (imageChooserManager == null)
                    reinitializeImageChooser();
                imageChooserManager.submit(requestCode, data);
            }
        }
    }

    @Override
    public void onImageChosen(final com.kbeanie.imagechooser.api.ChosenImage chosenImage) {
        // Views are touched only on the UI thread, so the update is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chosenImage != null) {
                    // A newly chosen photo cancels any pending built-in avatar.
                    newChosenImageResId = INVALID_IMAGE_RES;
                    // A plain file path without a scheme, parsed into a Uri for the ImageView.
                    Uri uri = Uri.parse(new File(chosenImage.getFilePathOriginal()).toString());
                    mAvatarImageView.setImageURI(uri);
                    mNewChosenImage = chosenImage;
                }
            }
        });
    }

    @Override
    public void onError(String s) {
        Snackbar.make(findViewById(R.id.device_settings), s, Snackbar.LENGTH_SHORT).show();
    }

    private void initializeImageChoose(int chooserType) {
        imageChooserManager = new ImageChooserManager(this, chooserType, TEMP_DIRECTORY_PATH, true);
        imageChooserManager.setImageChooserListener(this);
    }

    private void reinitializeImageChooser() {
        initializeImageChoose(chooserType);
        imageChooserManager.reinitialize(filePath);
    }

    private void saveImage(com.kbeanie.imagechooser.api.ChosenImage srcImage) {
        if (srcImage == null) {
            return;
        }

        mSettingItem.setUseDefaultAvatar(false);

        // The copy is named after the address without colons and placed in the device-images
        // directory, so each tag has a single avatar file path.
        File targetFile = new File(StorageCenter.getDirectory(StorageCenter.DEVICE_IMAGES_DIR), mSettingItem.getAddressWithoutColon());
        File srcFile = new File(srcImage.getFilePathOriginal());

        try {
            targetFile.createNewFile();
            FileUtil.copyFile(srcFile, targetFile);
        } catch (IOException ex) {
            timber.log.Timber.d(ex, "copy file failed");
            // No usable avatar file, so the default avatar shows.
            mSettingItem.setUseDefaultAvatar(true);
        }
    }

    private void saveDefaultImage() {
        if (newChosenImageResId == INVALID_IMAGE_RES) {
            return;
        }

        mSettingItem.setUseDefaultAvatar(true);
        // Stores the drawable as a resource Uri string rather than as the raw id.
        mSettingItem.setDefaultAvatarUriString(ResourceUtil.getResourceUri(this, newChosenImageResId).toString());

        // Reset so that a later save without a new choice does not rewrite the avatar.
        newChosenImageResId = INVALID_IMAGE_RES;
    }

    @Override
    protected Page newPageView() {
        return new IherePage("edit");
    }

    public void onEventMainThread(BleValueReadEvent event) {
        // Events for other tags are ignored.
        if (!event.address.equals(mSettingItem.getAddress())) {
            return;
        }

        if (IHereServices.CHARACTERISTIC_FIRMWARE.equals(event.characteristicUuid)) {
            String firmware = IHereUtil.fwVersion(event.value);
            CharSequence firmwareVersion = IHereUtil.versionNumber(firmware);
            mFirmwareView.setText(firmwareVersion);

            if (!hasUpdated) {
                hasUpdated = true;
                checkNeedOTA(firmwareVersion);
            }
        }

        if (IHereServices.CHARACTERISTIC_BATTERY.equals(event.characteristicUuid)) {
            timber.log.Timber.i("battery event");
            updateBattery(event.value);
        }
    }

    private void updateBattery(byte[] value) {
        // Only the first byte is used; it is a signed Java byte widened to int for the percentage
        // text, so 0x4B shows as 75.
        byte battery = value[0];
        mBatteryView.setText(getString(R.string.format_percentage, (int) battery));
        mSettingItem.setBattery(battery);
    }

    @Override
    public void onConfirm() {
        removeDevice();
    }

    @Override
    public void onCancel() {
        // ignored
    }

    @Override
    public void chooseFromCamera() {
        chooseImage(ChooserType.REQUEST_CAPTURE_PICTURE);
    }

    @Override
    public void chooseFromPhoto() {
        chooseImage(ChooserType.REQUEST_PICK_PICTURE);
    }

    @Override
    public void chooseFromResource(int resourceId) {
        // Only previews and records the choice, and saveDefaultImage persists it later; a 0 id
        // from the dialog equals INVALID_IMAGE_RES and is therefore never saved.
        mAvatarImageView.setImageResource(resourceId);
        newChosenImageResId = resourceId;
    }

    /**
     * A tag whose firmware is older than the image the app ships (OTAFuckerImpl's asset) is marked
     * as needing the update; OTAUtils then opens the update screen if the tag supports it.
     */
    private void checkNeedOTA(CharSequence firmwareVersion) {
        String version = firmwareVersion.toString();
        // A plain string comparison: FWV0815 sorts below FWV0930 and marks the tag, while FWV1002
        // does not. A version without the FWV prefix is never marked.
        mSettingItem.setNeedOTA(version.startsWith("FWV") && version.compareTo(OTA_IMAGE_VERSION) < 0);
        // Persisted before OTAUtils.checkNeedOTA is called, which receives only the address.
        DeviceSettings.getInstance().modifyItem(mSettingItem);
        OTAUtils.checkNeedOTA(this, mSettingItem.getAddress());
    }

}
