/*
 * Wires the add row's view to AddViewHolder.onClick through a debounced click listener and clears
 * the wiring again on unbind.
 */
package us.tallerio.ckf.ui.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import us.tallerio.ckf.R;

public class AddViewHolder_ViewBinding<T extends AddViewHolder> implements Unbinder {
  protected T target;

  private View listItemAddView;

  public AddViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the layout has no list_item_add view; the message names the bound
    // method.
    view = Utils.findRequiredView(source, R.id.list_item_add, "method 'onClick'");
    listItemAddView = view;
    // The debouncing listener drops a click that comes before an earlier one has finished
    // dispatching.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    listItemAddView.setOnClickListener(null);
    listItemAddView = null;

    this.target = null;
  }
}
