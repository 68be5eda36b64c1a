/*
 * Shows a title-less dialog offering three avatar sources: camera, photo picker, or one of six
 * built-in images. The host activity must implement Callback, because onAttach casts it to that
 * type. Each click forwards the choice to the host and then dismisses the dialog. The callback
 * reference is held only between onAttach and onDetach.
 */
package us.tallerio.ckf.ui.devicedetail;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import timber.log.Timber;

import us.tallerio.ckf.R;

public class ChooseAvatarDialogFragment extends DialogFragment {

    /**
     * Implemented by the hosting activity; chooseFromResource receives a drawable resource id, not
     * a view id.
     */
    public interface Callback {
        void chooseFromCamera();

        void chooseFromPhoto();

        void chooseFromResource(int resourceId);
    }

    @BindView(R.id.dialog_from_camera)
    View cameraView;
    @BindView(R.id.dialog_from_photo)
    View photoView;

    private Callback callback;

    public ChooseAvatarDialogFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this happens ahead of
        // inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_choose_avartar, container, false);

        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.dialog_from_camera)
    public void chooseFromCamera() {
        callback.chooseFromCamera();
        dismiss();
    }

    @OnClick(R.id.dialog_from_photo)
    public void chooseFromPhoto() {
        callback.chooseFromPhoto();
        dismiss();
    }

    @OnClick({
            R.id.default_avatar_ihere,
            R.id.default_avatar_car_key,
            R.id.default_avatar_box,
            R.id.default_avatar_briefcase,
            R.id.default_avatar_umbrella,
            R.id.default_avatar_key
    })
    public void chooseFromDefault(View view) {
        // Stays 0 if the clicked view matches none of the six cases, and that 0 is then passed to
        // the callback unchanged.
        int id = 0;
        // Maps each clicked placeholder view id to its layered drawable; for example, a tap on
        // default_avatar_box yields R.drawable.layer_default_avatar_box.
        switch (view.getId()) {
            case R.id.default_avatar_ihere:
                id = R.drawable.layer_default_avatar_ihere;
                break;
            case R.id.default_avatar_car_key:
                id = R.drawable.layer_default_avatar_car_key;
                break;
            case R.id.default_avatar_box:
                id = R.drawable.layer_default_avatar_box;
                break;
            case R.id.default_avatar_briefcase:
                id = R.drawable.layer_default_avatar_briefcase;
                break;
            case R.id.default_avatar_umbrella:
                id = R.drawable.layer_default_avatar_umbrella;
                break;
            case R.id.default_avatar_key:
                id = R.drawable.layer_default_avatar_key;
                break;
        }
        Timber.i("id[%d]", id);

        callback.chooseFromResource(id);
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        callback = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity does not implement Callback.
        callback = (Callback) activity;
    }
}
