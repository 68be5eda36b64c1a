package us.tallerio.ckf.ui.camerashutter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Window;

import butterknife.ButterKnife;

import us.tallerio.ckf.R;

/**
 * Tells how to take a selfie with the tag's button. A tap anywhere on it closes it.
 */
public class GuideDialog extends AppCompatDialog {

    public GuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_camera_shutter_guide);
        ButterKnife.bind(this);
    }

    public void okClick() {
        dismiss();
    }
}
