/*
 * Asks the user whether to turn on GPS and reports the answer to the hosting activity through
 * EnableGpsDelegate. onAttach stores the activity as the delegate, so the activity has to
 * implement that interface before a button can report anything. Back presses and taps outside the
 * dialog are ignored, so only the two buttons close it.
 */
package us.tallerio.ckf.ui.carfinder;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import us.tallerio.ckf.R;

public class EnableGpsDialogFragment extends DialogFragment {

    public interface EnableGpsDelegate {
        void enableGps(boolean enable);
    }

    private EnableGpsDelegate delegate;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach time if the activity does not implement
        // EnableGpsDelegate.
        delegate = (EnableGpsDelegate) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.enable_gps_dialog_title)
                .setMessage(R.string.enable_gps_dialog_message)
                .setNegativeButton(R.string.carfinder_location_settings_negative_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining dismisses first and then reports false; accepting reports true
                        // before dismissing.
                        dismiss();
                        delegate.enableGps(false);
                    }
                }).setPositiveButton(R.string.carfinder_location_settings_positive_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delegate.enableGps(true);
                        dismiss();
                    }
                }).create();

        // With both flags off, neither an outside touch nor the back key closes the dialog, so one
        // of the two callbacks always decides the outcome.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialog;
    }
}
