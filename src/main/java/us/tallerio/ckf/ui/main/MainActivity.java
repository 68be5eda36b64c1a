/*
 * Runs the main screen: two tabs (find and click), a drag-out side menu that lists saved devices,
 * and handlers for bus events about devices, Bluetooth state and foreground actions. onCreate
 * builds the toolbar, tabs and menu and then registers on EventBus, which onDestroy undoes. Each
 * resume checks Bluetooth, reads the pending new-add extra, starts and binds
 * BleCommunicationService, and asks for runtime permissions. The device list is first built from
 * DeviceSettings and then kept current by the event handlers. The mVisible and started flags are
 * set by lifecycle callbacks and decide when croutons show and when Bluetooth-off leaves the
 * screen.
 */
package us.tallerio.ckf.ui.main;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.RxPermissions;

import de.greenrobot.event.EventBus;

import app.ble.core.BleService;

import java.util.ArrayList;
import java.util.List;

import us.tallerio.ckf.R;
import us.tallerio.ckf.ble.BleCommunicationService;
import us.tallerio.ckf.ble.BleUtil;
import us.tallerio.ckf.ble.event.BluetoothAdapterEvent;
import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.DeviceSelectedEvent;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.device.DeviceSettingsChangedEvent;
import us.tallerio.ckf.device.SelectedDevice;
import us.tallerio.ckf.notification.ForegroundNotificationEvent;
import us.tallerio.ckf.toast.crouton.CroutonHelper;
import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.Tracker;
import us.tallerio.ckf.tracking.impl.pv.FuckingMenuPvEvent;
import us.tallerio.ckf.tracking.impl.pv.IherePage;
import us.tallerio.ckf.tracking.impl.uiaction.EnterHelpEvent;
import us.tallerio.ckf.ui.BaseActivity;
import us.tallerio.ckf.ui.BleServiceProvider;
import us.tallerio.ckf.ui.Navigator;
import us.tallerio.ckf.ui.click.ClickFragment;
import us.tallerio.ckf.ui.find.FindFragment;
import us.tallerio.ckf.ui.guide.GuideActivity;
import us.tallerio.ckf.ui.help.HelpActivity;
import us.tallerio.ckf.widget.NonScrollableViewPager;
import us.tallerio.ckf.widget.recyclerview.DividerDecoration;
import us.tallerio.ckf.widget.resideMenu.DragLayout;
import us.tallerio.ckf.widget.resideMenu.MainContentLayout;
import us.tallerio.ckf.widget.slidingtab.FragmentProvider;
import us.tallerio.ckf.widget.slidingtab.SlidingFragmentPagerAdapter;
import us.tallerio.ckf.widget.slidingtab.SlidingTabLayout;
import us.tallerio.ckf.widget.slidingtab.TabItem;
import us.tallerio.ckf.widget.slidingtab.TabItemPageListener;

public class MainActivity extends BaseActivity implements BleServiceProvider {
    /**
     * Key of a boolean extra. getStartIntent sets it, and checkIfFirstNewAdd reads it and then
     * resets it to false, so the menu opens once per delivered intent.
     */
    private static final String EXTRA_NEW_ADD = "MainActivity.newAdd";

    @BindView(R.id.too_bar)
    Toolbar mToolbar;
    @BindView(R.id.main_viewPager)
    NonScrollableViewPager mViewPager;
    @BindView(R.id.main_slidingTab)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.main_dragLayout)
    DragLayout dragLayout;
    @BindView(R.id.main_mainContent)
    MainContentLayout mainContentLayout;
    @BindView(R.id.main_deviceList)
    RecyclerView deviceRecyclerView;
    @BindView(R.id.main_version)
    TextView versionView;

    private SlidingFragmentPagerAdapter mPagerAdapter;
    private CroutonHelper croutonHelper;
    /**
     * True from onStart or onResume until onPause or onStop. Foreground notification events show a
     * crouton only while it is true.
     */
    private boolean mVisible;
    private DeviceListAdapter deviceListAdapter;
    /**
     * True only between onStart and onStop. A Bluetooth STATE_OFF event sends the user to the
     * disabled screen only while it is true.
     */
    private boolean started;

    /**
     * Taken from AmplitudeTracker.getInstance(), which the tab and menu callbacks also call.
     * onCreate initializes it with this activity.
     */
    Tracker tracker = AmplitudeTracker.getInstance();

    /**
     * When fromDeviceSettingsPage is true, the next resume opens the side menu once.
     */
    public static Intent getStartIntent(Context context, boolean fromDeviceSettingsPage) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_NEW_ADD, fromDeviceSettingsPage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.main_bg);
        setContentView(R.layout.activity_main);

        tracker.initialize(this);
        // Must run before setSupportActionBar and the init methods, because they all use the bound
        // view fields.
        ButterKnife.bind(this);
        croutonHelper = new CroutonHelper(this, R.id.main_mainContent);

        setSupportActionBar(mToolbar);
        // The home button shows the menu icon, and selecting it opens the drag layout in
        // onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_menu);

        changeTitle();
        initTabs();
        initDragMenu();
        initGuide();

        EventBus.getDefault().register(this);
    }

    /**
     * When no device is selected, the title is left as it is.
     */
    private void changeTitle() {
        BleDeviceSettingItem item = SelectedDevice.getInstance().get();
        if (item == null) return;
        setTitle(item.getName());
    }

    /**
     * While the guide is still needed, the empty-device check is skipped. Otherwise, with zero
     * saved devices, the user is sent to scanning.
     */
    private void initGuide() {
        if (GuideActivity.needGuide(this)) {
            return;
        }
        checkDeviceEmpty();
    }

    /**
     * Builds the two tabs. Each provider creates its fragment and, when its selection changes,
     * reports page-in or page-out. The find tab passes null to pageIn, and the click tab passes
     * IherePage("click").
     */
    private void initTabs() {
        List<TabItem> tabItems = new ArrayList<>();
        tabItems.add(new TabItem(getString(R.string.find), getResources().getColor(R.color.action_highlight), new FragmentProvider() {
            @Override
            public Fragment getFragment() {
                return new FindFragment();
            }

            @Override
            public void onSelectionChanged(boolean selected) {
                if (selected) {
                    AmplitudeTracker.getInstance().pageIn(null);
                } else {
                    AmplitudeTracker.getInstance().pageOut();
                }
            }
        }));

        tabItems.add(new TabItem(getString(R.string.click), getResources().getColor(R.color.action_highlight), new FragmentProvider() {
            @Override
            public Fragment getFragment() {
                return new ClickFragment();
            }

            @Override
            public void onSelectionChanged(boolean selected) {
                if (selected) {
                    AmplitudeTracker.getInstance().pageIn(new IherePage("click"));
                } else {
                    AmplitudeTracker.getInstance().pageOut();
                }
            }
        }));

        // This adapter also feeds the TabItemPageListener and serves as the tab strip's colorizer,
        // set by the last line below.
        mPagerAdapter = new SlidingFragmentPagerAdapter(tabItems, getSupportFragmentManager());

        // Turns off scrolling on the pager, so pages change through the tab strip that
        // setViewPager links below.
        mViewPager.setScrollEnabled(false);
        mViewPager.setAdapter(mPagerAdapter);

        TabItemPageListener tabItemPageListener = new TabItemPageListener(mPagerAdapter);

        mViewPager.addOnPageChangeListener(tabItemPageListener);
        mSlidingTabLayout.setActiveColor(getResources().getColor(R.color.action_highlight));
        mSlidingTabLayout.setNormalColor(getResources().getColor(R.color.text_gary));
        mSlidingTabLayout.setDistributeEvenly(true);

        // setCustomTabColorizer is called after setViewPager, once the strip is attached to the
        // pager and its adapter.
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setCustomTabColorizer(mPagerAdapter);
    }

    /**
     * Fills in the version text and links the content layout to the drag layout. Each time the
     * menu opens, it sends a tracking event carrying the count of saved devices. It also wires the
     * device list and renders it once.
     */
    private void initDragMenu() {
        initVersionView();
        mainContentLayout.setDragLayout(dragLayout);
        dragLayout.setOnLayoutDragingListener(new DragLayout.OnLayoutDraggingListener() {
            @Override
            public void onDragging(float fractions) {

            }

            @Override
            public void onOpen() {
                AmplitudeTracker.getInstance().event(new FuckingMenuPvEvent(DeviceSettings.getInstance().getAll().size()));
            }

            @Override
            public void onClose() {

            }
        });

        deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceListAdapter = new DeviceListAdapter();
        // The add row sends the user to scanning, and any other row only closes the menu.
        deviceListAdapter.setListItemClickListener(new ListItemClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder viewHolder) {
                if (viewHolder instanceof AddViewHolder) {
                    Navigator.getInstance().toScanning(MainActivity.this);
                } else {
                    dragLayout.close();
                }
            }
        });

        deviceRecyclerView.setAdapter(deviceListAdapter);
        deviceRecyclerView.addItemDecoration(new DividerDecoration(22));

        renderDevices();
    }

    /**
     * If package info can't be found, the exception is ignored and the version view keeps its
     * layout text.
     */
    private void initVersionView() {
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionView.setText(getString(R.string.version_format, version));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Rebuilds the whole list, mapping each saved setting to a DeviceModel. Later edits go one row
     * at a time through the DeviceSettingsChangedEvent handler.
     */
    private void renderDevices() {
        List<BleDeviceSettingItem> items = DeviceSettings.getInstance().getAll();
        List<DeviceModel> models = new ArrayList<>();
        for (BleDeviceSettingItem item : items) {
            models.add(mapModel(item));
        }

        deviceListAdapter.setDeviceModelList(models);
        deviceListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        visible();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first. If Bluetooth is off it only navigates away,
        // and the rest of this method still runs.
        blockIfBluetoothDisabled();
        checkIfFirstNewAdd();
        visible();
        // Started and bound on each resume. onDestroy stops it.
        BleCommunicationService.start();
        BleCommunicationService.bind(this);
        requestPermission();

    }

    @Override
    protected void onPause() {
        super.onPause();
        inVisible();
    }

    /**
     * singleTask: Navigator.toMain reaches the running screen here, and the resume that follows
     * reads its extra.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * The extra is cleared on the current intent, so a later resume of the same intent doesn't
     * reopen the menu. For example, the first resume reads true and writes false, so the next
     * resume reads false.
     */
    private void checkIfFirstNewAdd() {
        Intent intent = getIntent();
        if (intent == null) return;

        boolean newAdd = intent.getBooleanExtra(EXTRA_NEW_ADD, false);
        intent.putExtra(EXTRA_NEW_ADD, false);
        if (newAdd) {
            // Posted to the view's message queue, so the open runs after the work already queued
            // rather than inside onResume.
            dragLayout.post(new Runnable() {
                @Override
                public void run() {
                    dragLayout.open();
                }
            });
        }
    }

    private void blockIfBluetoothDisabled() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();

        if (!bluetoothAdapter.isEnabled()) {
            Navigator.getInstance().toBluetoothDisabled(this);
        }
    }

    /**
     * RxPermissions asks for all five permissions at once and emits a single Boolean that is true
     * only when every one is granted. A denial or an error finishes the activity. Because this
     * runs on each resume, a user who refuses is closed out every time.
     */
    private void requestPermission() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
        };

        new RxPermissions(this).request(permissions).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Boolean granted) {
                onPermissionResult(granted);
            }

            @Override
            public void onError(Throwable throwable) {
                onPermissionResult(false);
            }

            @Override
            public void onComplete() {

            }

            private void onPermissionResult(Boolean granted) {
                if (!granted) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        inVisible();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the croutons shown through this helper before the activity goes away.
        croutonHelper.clear();
        BleCommunicationService.stop(this);
    }

    /**
     * Back sends the whole task to the background instead of finishing, so this activity and its
     * bound service stay alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public BleService getService() {
        return BleCommunicationService.getBleService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Home opens the menu. Device settings opens only when a device is selected, for its address.
     * In every case the call still passes through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Navigator navigator = Navigator.getInstance();
        switch (item.getItemId()) {
            case android.R.id.home:
                dragLayout.open();
                break;
            case R.id.action_device_settings:
                BleDeviceSettingItem selectedItem = SelectedDevice.getInstance().get();
                if (selectedItem != null) {
                    navigator.toDeviceSettings(this, selectedItem.getAddress());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.main_help)
    public void onHelpClicked() {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
        AmplitudeTracker.getInstance().event(new EnterHelpEvent("menu", "R.id.main_help"));
    }

    /**
     * Run at start when no guide is pending, and again after a device is removed. In both cases,
     * an empty device list leads to scanning.
     */
    private void checkDeviceEmpty() {
        if (DeviceSettings.getInstance().getAll().isEmpty()) {
            Navigator.getInstance().toScanning(this);
        }
    }

    /**
     * A removal drops the row by address and may send the user to scanning. Otherwise the current
     * item is read by address. An add appends it and opens the menu when it is the only saved
     * device (a size of 1 means the first add). Any other change replaces the row in place. The
     * title is refreshed after an add or change, not after a removal.
     */
    public void onEventMainThread(DeviceSettingsChangedEvent event) {
        if (event.isRemove()) {
            deviceListAdapter.remove(event.address);
            checkDeviceEmpty();
        } else {
            DeviceModel model = mapModel(DeviceSettings.getInstance().getItem(event.address));
            if (event.isAdd()) {
                deviceListAdapter.add(model);

                if (DeviceSettings.getInstance().getAll().size() == 1) {
                    dragLayout.open();
                }
            } else {
                deviceListAdapter.change(model);
            }
            changeTitle();
        }
    }

    /**
     * Redraws every row, so the selection mark follows the newly selected device, and updates the
     * title.
     */
    public void onEventMainThread(DeviceSelectedEvent event) {
        deviceListAdapter.notifyDataSetChanged();
        changeTitle();
    }

    private void visible() {
        mVisible = true;
    }

    private void inVisible() {
        mVisible = false;
    }

    /**
     * Show actions run only while mVisible is true. The cancel actions always run, so a crouton
     * shown earlier is still dismissed when the screen is hidden.
     */
    public void onEventMainThread(ForegroundNotificationEvent event) {
        switch (event.type) {
            case ForegroundNotificationEvent.TYPE_CALL_PHONE_ON:
                if (mVisible) croutonHelper.showCalling();
                break;
            case ForegroundNotificationEvent.TYPE_CALL_PHONE_OFF:
                croutonHelper.cancelCalling();
                break;

            case ForegroundNotificationEvent.TYPE_VOICE_RECORDER_ON:
                if (mVisible) croutonHelper.showRecording();
                break;
            case ForegroundNotificationEvent.TYPE_VOICE_RECORDER_OFF:
                croutonHelper.cancelRecording();
                break;

            case ForegroundNotificationEvent.TYPE_CAR_FINDER_NEW_LOCATION:
                if (mVisible) croutonHelper.showNewCarPosition();
                break;
            case ForegroundNotificationEvent.TYPE_CAR_FINDER_START_LOCATING:
                if (mVisible) croutonHelper.showLocating();
                break;
        }
    }

    /**
     * Both conditions are needed. A STATE_OFF event received after onStop is ignored, and
     * onResume's own check covers that case when the screen returns.
     */
    public void onEventMainThread(BluetoothAdapterEvent event) {
        if (BluetoothAdapter.STATE_OFF == event.state && started) {
            Navigator.getInstance().toBluetoothDisabled(this);
        }
    }

    /**
     * The address serves as the peer id. The connected state is read once, when mapping, so the
     * row shows the state at that moment.
     */
    private DeviceModel mapModel(BleDeviceSettingItem item) {
        String peerId = item.getAddress();

        return new DeviceModel(item.getName(),
                peerId,
                BleUtil.isDeviceConnected(peerId),
                item.getImageFile(this),
                item.getAddTimeStamp());
    }

    @Override
    protected Page newPageView() {
        return new IherePage("main");
    }
}
