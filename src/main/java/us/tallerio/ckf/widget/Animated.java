/*
 * Declares a start and stop pair, which LightView implements for its blinking.
 */
package us.tallerio.ckf.widget;

public interface Animated {
    void start();
    void stop();
}
