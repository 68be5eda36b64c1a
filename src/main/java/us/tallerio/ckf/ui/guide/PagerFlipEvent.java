/*
 * Immutable event carrying one page number, fixed at construction.
 */
package us.tallerio.ckf.ui.guide;

public class PagerFlipEvent {

    public final int page;

    public PagerFlipEvent(int page) {
        this.page = page;
    }
}
