/*
 * Single callback through which the presenter hands status text back to the screen.
 */
package us.tallerio.ckf.ui.user;

public interface ILoginView {
  void result(CharSequence text);
}
