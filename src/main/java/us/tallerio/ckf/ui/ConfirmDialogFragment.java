/*
 * Shows an OK/Cancel alert whose title and message travel in the fragment's arguments. It forwards
 * the button choice to the hosting activity through ConfirmDialogCallback. Build it with
 * newInstance so onCreateDialog finds both strings; onAttach takes the activity as the callback
 * before the dialog is created.
 */
package us.tallerio.ckf.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import us.tallerio.ckf.R;

public class ConfirmDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_MESSAGE = "arg_message";

    private ConfirmDialogCallback callback;

    /**
     * Keeping the strings in the arguments bundle rather than in fields lets them survive the
     * framework recreating the fragment.
     */
    public static ConfirmDialogFragment newInstance(String title, String message) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Button clicks are ignored when no callback is set.
                        if (null != callback) {
                            callback.onConfirm();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != callback) {
                            callback.onCancel();
                        }
                    }
                })
                .create();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ConfirmDialogCallback, or this cast throws
        // ClassCastException on attach.
        callback = (ConfirmDialogCallback) activity;
    }

    public interface ConfirmDialogCallback {
        void onConfirm();

        void onCancel();
    }
}
