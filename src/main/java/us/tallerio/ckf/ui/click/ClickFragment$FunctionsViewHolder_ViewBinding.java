/*
 * Connects a function tile's icon and name views to its FunctionsViewHolder fields and sends taps
 * on the tile container to toFunctionDetail. unbind undoes both steps. It clears target, so a
 * second unbind throws IllegalStateException.
 */
package us.tallerio.ckf.ui.click;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

public class ClickFragment$FunctionsViewHolder_ViewBinding<T extends ClickFragment.FunctionsViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View containerItemFunctionsView;

  public ClickFragment$FunctionsViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the view is missing from the tile
    // layout.
    target.mmIconView = Utils.findRequiredViewAsType(source, R.id.icon_item_functions, "field 'mmIconView'", ImageView.class);
    target.mmNameView = Utils.findRequiredViewAsType(source, R.id.name_item_functions, "field 'mmNameView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.container_item_functions, "method 'toFunctionDetail'");
    containerItemFunctionsView = view;
    // The debouncing listener drops repeat clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toFunctionDetail(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mmIconView = null;
    target.mmNameView = null;

    containerItemFunctionsView.setOnClickListener(null);
    containerItemFunctionsView = null;

    this.target = null;
  }
}
