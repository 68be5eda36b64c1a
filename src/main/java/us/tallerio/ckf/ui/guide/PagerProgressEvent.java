/*
 * Immutable pager offsets for the page boundaries and the current left edge; each page fragment
 * maps currentLeft between two boundaries to its progress.
 */
package us.tallerio.ckf.ui.guide;

public class PagerProgressEvent {
    public final int one;
    public final int two;
    public final int three;
    public final int four;
    public final int currentLeft;

    public PagerProgressEvent(int one, int two, int three, int four, int currentLeft) {
        this.one = one;
        this.two = two;
        this.three = three;
        this.four = four;
        this.currentLeft = currentLeft;
    }
}
