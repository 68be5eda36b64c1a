/*
 * Drives the screen for locating the selected tag device. A view switcher flips between a find
 * page, used while the device is connected, and a lost page that shows its last recorded location,
 * address and time on a map. The tracked address comes from the selected device in onStart or from
 * DeviceSelectedEvent, and the fragment registers as a FindIhere observer for it so onFind can
 * start or stop the radar sweep and relabel the button. Bus events for connection, settings,
 * location and button state each refresh part of the screen, refreshUi combines them after every
 * resume, and reverse geocoding answers return through a weakly held receiver.
 */
package us.tallerio.ckf.ui.find;

import android.animation.Animator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import app.ble.core.BleService;

import com.github.curioustechizen.ago.RelativeTimeTextView;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;

import app.device.BleDevice;
import app.device.DeviceRegistry;

import app.log.Logger;

import us.tallerio.ckf.R;
import us.tallerio.ckf.ble.BleUtil;
import us.tallerio.ckf.ble.device.IHereDevice;
import us.tallerio.ckf.ble.device.IHereFindButtonStateEvent;
import us.tallerio.ckf.ble.event.BleStateEvent;
import us.tallerio.ckf.device.BleDeviceSettingItem;
import us.tallerio.ckf.device.DeviceSelectedEvent;
import us.tallerio.ckf.device.DeviceSettings;
import us.tallerio.ckf.device.DeviceSettingsChangedEvent;
import us.tallerio.ckf.device.SelectedDevice;
import us.tallerio.ckf.findihere.FindIhere;
import us.tallerio.ckf.locationrecord.LocationRecordChangedEvent;
import us.tallerio.ckf.locationrecord.LocationRecordItem;
import us.tallerio.ckf.locationrecord.LocationRecorder;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.pv.IherePage;
import us.tallerio.ckf.tracking.impl.uiaction.FindIHereStartEvent;
import us.tallerio.ckf.tracking.impl.uiaction.FindIHereStopEvent;
import us.tallerio.ckf.tracking.impl.uiaction.ShowLocationEvent;
import us.tallerio.ckf.tracking.impl.uiaction.UiActionEvent;
import us.tallerio.ckf.ui.BaseFragment;
import us.tallerio.ckf.ui.BleServiceProvider;
import us.tallerio.location.geo.GeocodeService;
import us.tallerio.location.map.MapView;

public class FindFragment extends BaseFragment implements FindIhere.Observer {
    /**
     * Length of one radar sweep in milliseconds; the three avatar stages last 1000 + 250 + 1250 =
     * 2500 ms, so one pulse fills one sweep.
     */
    private static final int DURATION_SWIPE_ANIMATION = 2500;
    /**
     * Used for the page slide animations and for the avatar's vertical move between pages.
     */
    private static final int DURATION_SWITCH_PAGE = 1000;
    @BindView(R.id.find_radar)
    SwipeRadarView radarView;
    @BindView(R.id.find_avatar)
    CircleImageView avatarView;
    @BindView(R.id.find_switch)
    ViewSwitcher viewSwitcher;
    @BindView(R.id.lost_message)
    View lostMessageView;
    @BindView(R.id.lost_avatar_bg)
    View lostAvatarBackground;
    @BindView(R.id.lost_address)
    TextView addressView;
    @BindView(R.id.lost_time)
    RelativeTimeTextView lostTimeView;
    @BindView(R.id.find_findBtn)
    TextView findButton;
    @BindView(R.id.lost_address_separator)
    TextView addressSeparator;
    @BindView(R.id.map_view)
    MapView mMapView;
    /**
     * Null while no device is selected; it is the key for FindIhere registration, settings and
     * location lookups, and for filtering every bus event.
     */
    private String currentIHereAddress;
    private Animation lostInAnimation;
    private Animation lostOutAnimation;
    private Animation findInAnimation;
    private Animation findOutAnimation;
    /**
     * Stage 1 fades to 0.5 over 1000 ms, stage 2 returns to full alpha at 1.5x scale over 250 ms,
     * and stage 3 shrinks back to 1x while fading to 0.1 over 1250 ms.
     */
    private Runnable avatarAnimationStage1;
    private Runnable avatarAnimationStage2;
    private Runnable avatarAnimationStage3;
    /**
     * Set by updateLostLocation; the geocode receiver compares answer coordinates against it to
     * drop answers for an older record.
     */
    private LocationRecordItem mLocationRecord;
    private AddressResultReceiver mAddressResultReceiver;
    private int debugCounter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The Handler is bound to the thread running onCreate, so geocode results are delivered
        // there.
        mAddressResultReceiver = new AddressResultReceiver(this, new Handler());
        findOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slid_out_to_bottom);
        findOutAnimation.setDuration(DURATION_SWITCH_PAGE);
        findInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slid_in_from_bottom);
        findInAnimation.setDuration(DURATION_SWITCH_PAGE);

        lostOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slid_out_to_top);
        lostOutAnimation.setDuration(DURATION_SWITCH_PAGE);
        lostInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slid_in_from_top);
        lostInAnimation.setDuration(DURATION_SWITCH_PAGE);

        // The stage runnables must exist before onViewCreated installs the radar listener that
        // starts them.
        initAvatarAnimation();
    }

    /**
     * Each stage starts the next from withEndAction, so running stage 1 alone plays the whole
     * pulse; stage 3 ends the chain and leaves the avatar faint until the next sweep.
     */
    private void initAvatarAnimation() {
        avatarAnimationStage1 = new Runnable() {
            @Override
            public void run() {
                avatarView.animate().setDuration(1000).alpha(0.5f).withEndAction(avatarAnimationStage2);
            }
        };
        avatarAnimationStage2 = new Runnable() {
            @Override
            public void run() {
                avatarView.animate().setDuration(250).alpha(1f).scaleX(1.5f).scaleY(1.5f).withEndAction(avatarAnimationStage3);
            }
        };
        avatarAnimationStage3 = new Runnable() {
            @Override
            public void run() {
                avatarView.animate().setDuration(1250).alpha(0.1f).scaleX(1f).scaleY(1f);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        radarView.setDuration(DURATION_SWIPE_ANIMATION);
        // Each sweep start or repeat restarts the pulse, a cancelled sweep resets the avatar, and
        // a normal end changes nothing.
        radarView.setSwipeAnimationListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                startAvatarAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                stopAvatarAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                startAvatarAnimation();
            }
        });
        // The map view receives each lifecycle step from this fragment: create here, then resume,
        // pause, saveState and destroy below.
        mMapView.create(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // An address already set by DeviceSelectedEvent is kept across stop and start; only the
        // first start reads the selected device, and a null address is still passed on to
        // registerObserver.
        if (currentIHereAddress == null) {
            BleDeviceSettingItem item = SelectedDevice.getInstance().get();
            currentIHereAddress = item == null ? null : item.getAddress();
        }
        FindIhere.getInstance().registerObserver(currentIHereAddress, this);
    }

    /**
     * Posting twice defers the action by two trips through the main message queue, so layout work
     * queued earlier runs before refreshUi reads view heights in showLost.
     */
    private void runAfterCreate(final Runnable action) {
        viewSwitcher.post(new Runnable() {
            @Override
            public void run() {
                viewSwitcher.post(action);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.resume();
        runAfterCreate(new Runnable() {
            @Override
            public void run() {
                refreshUi();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The sweep is stopped while the fragment is off screen, and the observer is removed for
        // the address registered in onStart.
        if (radarView.isSwiping()) {
            radarView.stopSwiping();
        }
        if (currentIHereAddress != null) {
            FindIhere.getInstance().unregister(currentIHereAddress, this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mMapView.destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.saveState(outState);
    }

    /**
     * Records a stop event if finding is already running for this address, otherwise a start
     * event, then passes the device to FindIhere.find. The event is recorded even when the service
     * or device is missing, and in that case nothing else happens.
     */
    @OnClick(R.id.find_findBtn)
    public void onFindClicked() {
        if (currentIHereAddress == null) {
            return;
        }
        UiActionEvent event = FindIhere.getInstance().isFinding(currentIHereAddress) ?
                new FindIHereStopEvent("R.id.find_findBtn", "find", currentIHereAddress) :
                new FindIHereStartEvent("R.id.find_findBtn", "find", currentIHereAddress);
        AmplitudeTracker.getInstance().event(event);

        BleService service = ((BleServiceProvider) getActivity()).getService();
        // isEmpty also rejects an empty address, which the null check above lets through.
        if (service == null || TextUtils.isEmpty(currentIHereAddress)) {
            return;
        }

        BleDevice bleDevice = service.getDevicePool().get(currentIHereAddress);
        // Only a device in the service's pool that is an IHereDevice can be found.
        if (bleDevice != null && bleDevice instanceof IHereDevice) {
            IHereDevice iHereDevice = (IHereDevice) bleDevice;
            FindIhere.getInstance().find(iHereDevice);
        }
    }

    /**
     * Acts only when the switcher's next child is the find page, so repeated calls while already
     * on that page do nothing. The avatar moves to 120 dp from the top; at density 2.0 that is y =
     * 240 px.
     */
    public void showFind() {
        if (viewSwitcher.getNextView().getId() == R.id.find_find) {
            viewSwitcher.setInAnimation(findInAnimation);
            viewSwitcher.setOutAnimation(lostOutAnimation);
            float density = getResources().getDisplayMetrics().density;
            float moveToY = density * 120;
            // The zero start delay resets the 800 ms delay that showLost leaves on this view's
            // animator, so the background fades out at once.
            lostAvatarBackground.animate().alpha(0f).setStartDelay(0).setDuration(200);
            viewSwitcher.showNext();
            avatarView.animate().y(moveToY).setDuration(DURATION_SWITCH_PAGE);
            // Every page switch records leaving the old page before entering the new one.
            trackLostOut();
            trackFindIn();
        }
    }

    /**
     * Stops the sweep and switches only when the next child is the lost page. The avatar is placed
     * 200 dp above the bottom of the current page; for a 1600 px page at density 3.0 that is 1600
     * - 600 = 1000 px.
     */
    public void showLost() {
        if (radarView.isSwiping()) {
            radarView.stopSwiping();
        }
        if (viewSwitcher.getNextView().getId() == R.id.find_lost) {
            int height = viewSwitcher.getCurrentView().getHeight();
            float density = getResources().getDisplayMetrics().density;
            float moveToY = height - 200 * density;
            viewSwitcher.setInAnimation(lostInAnimation);
            viewSwitcher.setOutAnimation(findOutAnimation);
            // The 800 ms delay plus 200 ms fade ends together with the 1000 ms page slide.
            lostAvatarBackground.animate().alpha(1f).setStartDelay(800).setDuration(200);
            viewSwitcher.showNext();
            avatarView.animate().y(moveToY).setDuration(DURATION_SWITCH_PAGE);
            trackFindOut();
            trackLostIn();
        }
    }

    /**
     * Cancelling drops the pending stage chain, since withEndAction runnables do not run when an
     * animation is cancelled, and the avatar returns to full size and opacity.
     */
    private void stopAvatarAnimation() {
        avatarView.animate().cancel();
        avatarView.setAlpha(1f);
        avatarView.setScaleX(1f);
        avatarView.setScaleY(1f);
    }

    private void startAvatarAnimation() {
        // Starting at 0.1, where stage 3 ends, lets back-to-back sweeps pulse without a visible
        // jump.
        avatarView.setAlpha(0.1f);
        avatarAnimationStage1.run();
    }

    @OnLongClick(R.id.find_avatar)
    public boolean switchFindAndLost() {
        return true;
    }

    @OnClick(R.id.lost_btn_move_to_mark)
    public void onShowOnMapClick() {
        // The map moves only when a record exists and its coordinates are usable.
        if (mLocationRecord == null) {
            return;
        }
        if (!mLocationRecord.isAvailable()) {
            return;
        }
        mMapView.moveCamera(mLocationRecord.lat, mLocationRecord.lng);
        AmplitudeTracker.getInstance().event(new ShowLocationEvent("lost", "R.id.lost_btn_move_to_mark"));
    }

    public void onEventMainThread(DeviceSettingsChangedEvent event) {
        // Removals and changes for other devices are ignored.
        if (!event.isRemove() && event.address.equals(currentIHereAddress)) {
            refreshUi();
        }
    }

    public void onEventMainThread(LocationRecordChangedEvent event) {
        if (event.address.equals(currentIHereAddress)) {
            updateLostLocation();
        }
    }

    public void onEventMainThread(DeviceSelectedEvent event) {
        // Nothing changes when both addresses are null or they match; otherwise the observer moves
        // from the old address, which may be null, to the new one before the screen is refreshed.
        if (event.address == null && currentIHereAddress == null) {
            return;
        }
        if (event.address != null && event.address.equals(currentIHereAddress)) {
            return;
        }
        FindIhere.getInstance().unregister(currentIHereAddress, this);
        currentIHereAddress = event.address;
        FindIhere.getInstance().registerObserver(currentIHereAddress, this);
        refreshUi();
    }

    public void onEventMainThread(BleStateEvent event) {
        if (event.address.equals(currentIHereAddress)) {
            // A connected device shows the find page; any other state shows the lost page.
            if (event.connected) {
                showFind();
            } else {
                showLost();
            }
        }
    }

    private void showAddress(String address) {
        addressView.setText(address);
    }

    /**
     * Updates the screen in three parts: avatar and location from the device settings, the page
     * from the connection state, and the button's enabled state from the device's operable flag.
     */
    private void refreshUi() {
        BleDeviceSettingItem bleDeviceSettingItem = DeviceSettings.getInstance().getItem(currentIHereAddress);
        if (bleDeviceSettingItem != null) {
            Uri imageFile = bleDeviceSettingItem.getImageFile(getActivity());
            if (imageFile != null) {
                // ImageView skips reloading when given the same URI, so clearing it first forces
                // the image file to be read again.
                avatarView.setImageURI(null);
                avatarView.setImageURI(imageFile);
            } else {
                avatarView.setImageResource(R.drawable.avatar_ihere_100);
            }
            updateLostLocation();
        }

        if (currentIHereAddress != null) {
            if (BleUtil.isDeviceConnected(currentIHereAddress)) {
                showFind();
            } else {
                showLost();
            }
        }

        BleService service = ((BleServiceProvider) getActivity()).getService();
        // Without a bound service, the button keeps its state until an IHereFindButtonStateEvent
        // updates it.
        if (service == null) {
            return;
        }
        DeviceRegistry<BleDevice> devicePool = service.getDevicePool();
        if (TextUtils.isEmpty(currentIHereAddress)) {
            return;
        }
        BleDevice bleDevice = devicePool.get(currentIHereAddress);
        if (bleDevice != null && bleDevice instanceof IHereDevice) {
            IHereDevice iHereDevice = (IHereDevice) bleDevice;
            findButton.setEnabled(iHereDevice.isOperable());
        }
    }

    public void onEventMainThread(IHereFindButtonStateEvent event) {
        findButton.setEnabled(event.operable);
    }

    private void updateLostLocation() {
        mLocationRecord = LocationRecorder.getInstance().getLocationRecord(currentIHereAddress);
        // With no record, only the separator is hidden; the address and time views keep their
        // earlier text.
        if (mLocationRecord == null) {
            addressSeparator.setVisibility(View.GONE);
            return;
        }
        addressSeparator.setVisibility(View.VISIBLE);
        lostTimeView.setReferenceTime(mLocationRecord.time);

        // The time is always shown, but geocoding and the map marker need coordinates the record
        // reports as available.
        if (mLocationRecord.isAvailable()) {
            GeocodeService.start(getActivity(), mLocationRecord.lat, mLocationRecord.lng, mAddressResultReceiver);
            mMapView.setLocation(mLocationRecord.lat, mLocationRecord.lng, R.drawable.lost_iherelocation_icn);
        }
    }

    /**
     * Radar changes are posted to the radar view's queue so they run on its UI thread; a start is
     * skipped if a sweep is already running, so repeated true calls don't restart it.
     */
    @Override
    public void onFind(final boolean find) {
        Logger.debug("on find %s", find);
        if (find) {
            radarView.post(new Runnable() {
                @Override
                public void run() {
                    if (!radarView.isSwiping()) {
                        radarView.startSwiping();
                    }
                }
            });
            findButton.setText(R.string.stop);
        } else {
            radarView.post(new Runnable() {
                @Override
                public void run() {
                    radarView.stopSwiping();
                }
            });
            findButton.setText(R.string.find);
        }
    }

    /**
     * Holds the fragment weakly so a pending geocode request doesn't keep a destroyed fragment
     * alive.
     */
    private static class AddressResultReceiver extends ResultReceiver {

        private WeakReference<FindFragment> fragmentRef;

        public AddressResultReceiver(FindFragment fragment, Handler handler) {
            super(handler);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            FindFragment findFragment = fragmentRef.get();
            // A fragment that has left its activity shows nothing.
            if (findFragment == null || findFragment.getActivity() == null) {
                return;
            }
            if (findFragment.mLocationRecord == null) {
                return;
            }
            // result code 1: reverse geocoding found no address
            if (resultCode == 1) {
                findFragment.showAddress(findFragment.getActivity().getString(R.string.reverse_geocoding_no_address_found));
            } else {
                double lat = resultData.getDouble("lat");
                double lon = resultData.getDouble("lon");
                String address = resultData.getString("result");
                // Coordinates must match the current record exactly, so a late answer for an older
                // record is dropped.
                if (lat == findFragment.mLocationRecord.lat && lon == findFragment.mLocationRecord.lng) {
                    findFragment.showAddress(address);
                }
            }
        }
    }

    /**
     * Each page-in pairs with a page-out from the switch methods above.
     */
    private void trackFindIn() {
        AmplitudeTracker.getInstance().pageIn(new IherePage("find"));
    }

    private void trackFindOut() {
        AmplitudeTracker.getInstance().pageOut();
    }

    private void trackLostIn() {
        AmplitudeTracker.getInstance().pageIn(new IherePage("lost"));
    }

    private void trackLostOut() {
        AmplitudeTracker.getInstance().pageOut();
    }
}
