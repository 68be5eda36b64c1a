/*
 * Connects a GuideDialog to its layout: the constructor finds the required guide container view
 * and routes its clicks to okClick. unbind detaches that listener and drops both references, and
 * it may run only once.
 */
package us.tallerio.ckf.ui.camerashutter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

public class GuideDialog_ViewBinding<T extends GuideDialog> implements Unbinder {
    protected T target;

    private View guideContainerView;

    public GuideDialog_ViewBinding(final T guideDialog, View source) {
        this.target = guideDialog;

        View view;
        view = Utils.findRequiredView(source, R.id.camera_shutter_guide_container, "method 'okClick'");
        guideContainerView = view;
        // Debounced so that taps arriving in quick succession reach okClick as a single call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                guideDialog.okClick();
            }
        });
    }

    @Override
    public void unbind() {
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.guideContainerView.setOnClickListener(null);
        this.guideContainerView = null;

        this.target = null;
    }
}
