/*
 * Contract for guide pages driven by a 0–1 scroll progress.
 */
package us.tallerio.ckf.ui.guide;

public interface IPagerProgress {

    float IHERE_SCALE = 0.35f;
    float IHERE_ORIGIN_SCALE = 0.9f;

    void pageProgress(float progress);
}
