/*
 * Clamps current's position in [start, end] to 0–1; e.g. 0, 0.3, 0.15 gives 0.5, and start equal
 * to end returns before dividing.
 */
package us.tallerio.ckf.ui.guide;

public class PagerPresenter {

    public static float computePercent(float start, float end, float current) {
        if (current >= end) {
            return 1;
        } else if (current <= start) {
            return 0;
        }
        return (current - start) / (end - start);
    }
}
