/*
 * Full-screen call-phone screen. It plays a ringing animation while PhoneCallFunction reports
 * playing, and it closes through ClickPresenter's exit animation on a background tap, a title
 * action or back. The state listener is registered in onResume and removed in onPause. Each state
 * change is stored in playing and then applied to the animator on the UI thread. onStart resumes
 * the animation only while playing is set, and onStop cancels it. The launch extra controls a
 * one-time crouton notice.
 */
package us.tallerio.ckf.ui.callphone;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import us.tallerio.ckf.R;
import us.tallerio.ckf.function.PhoneCallFunction;
import us.tallerio.ckf.toast.crouton.CroutonHelper;
import us.tallerio.ckf.tracking.event.Page;
import us.tallerio.ckf.tracking.impl.pv.IherePage;
import us.tallerio.ckf.ui.BaseActivity;
import us.tallerio.ckf.ui.click.ClickPresenter;
import us.tallerio.ckf.widget.ClickTitleLayout;

public class CallPhoneActivity extends BaseActivity implements PhoneCallFunction.StateListener {

    @BindView(R.id.call_phone_titlelayout)
    ClickTitleLayout clickTitleLayout;

    @BindView(R.id.call_phone_ic_phone)
    View phone;

    @BindView(R.id.call_phone_ic_wave)
    View wave;

    private static final String EXTRA_SHOW_NOTIFICATION = "extra_show_notification";

    private Animator mCallPhoneAnim;

    private CroutonHelper croutonHelper;

    private ClickPresenter clickPresenter;

    /**
     * Last state reported by PhoneCallFunction. It starts false, so the animation stays idle until
     * a playing state arrives.
     */
    private boolean playing;

    public static Intent getStartIntent(Context context, boolean showNotification) {
        Intent intent = new Intent(context, CallPhoneActivity.class);
        intent.putExtra(EXTRA_SHOW_NOTIFICATION, showNotification);
        return intent;
    }

    @OnClick(R.id.call_phone_bg)
    public void onBgClick() {
        exit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_phone);
        ButterKnife.bind(this);
        // The helper is tied to the activity_callPhone container and is cleared in onDestroy.
        croutonHelper = new CroutonHelper(this, R.id.activity_callPhone);

        clickPresenter = new ClickPresenter();
        clickPresenter.windowEnterWithTitle(this, clickTitleLayout, getString(R.string.call_phone), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });

        CallPhonePresenter presenter = new CallPhonePresenter();
        // The animator is built once here; onStart, onStop and onStateChanged all start or cancel
        // this same animator.
        mCallPhoneAnim = presenter.initCallPhoneAnim(phone, wave);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // After returning from the background, the animation restarts only if the function was
        // still playing when last reported.
        if (mCallPhoneAnim != null && playing) {
            mCallPhoneAnim.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCallPhoneAnim != null) {
            mCallPhoneAnim.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PhoneCallFunction.getInstance().registerStateListener(this);
        showNotificationIfFunctionChanged();
    }

    private void showNotificationIfFunctionChanged() {
        Intent intent = getIntent();
        // The crouton depends only on the launch intent's extra, which is removed once shown.
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_NOTIFICATION, false)) {
            croutonHelper.activatedCallPhone();
            intent.removeExtra(EXTRA_SHOW_NOTIFICATION);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        croutonHelper.clear();
    }

    @Override
    protected Page newPageView() {
        return new IherePage("call_phone");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the listener is attached only between resume
        // and pause.
        PhoneCallFunction.getInstance().unregisterStateListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button finishes at once and skips the exit animation used by
                // back and background taps.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStateChanged(boolean playing) {
        this.playing = playing;
        // Posting moves the animator call onto the view's UI thread. Reading the field inside run
        // means the newest state wins if several changes queue up.
        phone.post(new Runnable() {
            @Override
            public void run() {
                if (CallPhoneActivity.this.playing) {
                    mCallPhoneAnim.start();
                } else {
                    mCallPhoneAnim.cancel();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        clickPresenter.windowExitWithAnim(this);
    }

}
