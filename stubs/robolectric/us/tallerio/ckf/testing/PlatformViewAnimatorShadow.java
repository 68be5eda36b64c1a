// Stand-in: Robolectric's ViewAnimator shadow replaced by the platform's own code (the shadow keeps a displayed child of its own that ViewSwitcher.getNextView never sees).
package us.tallerio.ckf.testing;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Implements nothing itself, so ViewAnimator and ViewSwitcher run as on a device.
 */
@Implements(ViewAnimator.class)
public class PlatformViewAnimatorShadow extends ShadowViewGroup {
}
