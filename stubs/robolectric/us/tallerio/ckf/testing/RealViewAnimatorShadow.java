// Robolectric shadow that lets ViewAnimator (ViewSwitcher, ViewFlipper) run its own code, so the shown child, getNextView() and the animations agree as on a device.
package us.tallerio.ckf.testing;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Takes the place of Robolectric's ShadowViewAnimator, which keeps the shown child apart from the
 * view's own field, so ViewSwitcher.getNextView() always named the second child.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimatorShadow extends ShadowViewGroup {
}
