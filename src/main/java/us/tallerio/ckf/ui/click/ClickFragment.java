/*
 * Shows a grid of four function tiles, highlights the one the app currently has set, and on a tap
 * sets that function, navigates to it and logs two tracking events. The items sit in a
 * RecyclerView.Adapter, but the tiles are plain children of a GridLayout. The fragment creates and
 * binds the holders itself and uses the adapter's change notifications only to rebind changed
 * tiles. It stays registered on the EventBus from onCreate to onDestroy, and each AppFunctionEvent
 * re-checks which tile is selected.
 */
package us.tallerio.ckf.ui.click;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.johnpersano.supertoasts.SuperActivityToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import us.tallerio.context.BuildTimeUtil;
import us.tallerio.ckf.R;
import us.tallerio.ckf.function.AppFunctionEvent;
import us.tallerio.ckf.function.IHereFunctionSelector;
import us.tallerio.ckf.tracking.impl.AmplitudeTracker;
import us.tallerio.ckf.tracking.impl.logic.LogicFuncFactory;
import us.tallerio.ckf.tracking.impl.uiaction.ClickUiEventFactory;
import us.tallerio.ckf.ui.BaseFragment;
import us.tallerio.ckf.ui.Navigator;
import us.tallerio.ckf.widget.OnMultipleClickListener;

public class ClickFragment extends BaseFragment {

    @BindView(R.id.list_function_find)
    GridLayout mFunctionGrid;
    @BindView(R.id.version_hint)
    View mVersionHint;
    private FunctionsAdapter mAdapter;

    public static ClickFragment newInstance() {
        return new ClickFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, EventBus delivers each
        // AppFunctionEvent to onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_click, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVersionHint.setOnClickListener(new OnMultipleClickListener() {
            @Override
            public void onFire() {
                // Shows the build time in a toast lasting 3500 ms.
                SuperActivityToast.create(getActivity(), BuildTimeUtil.getBuildTime(), 3500).show();
            }
        });

        initFunctionGrid();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(AppFunctionEvent e) {
        showAppSetFunction();
    }

    /**
     * Child i of the grid always shows item i, because each view is added at its own index. The
     * tag each view carries lets the observer below find its holder again. Of all the
     * notifications, only item-range changes update the grid; onChanged, inserts, removals and
     * moves do nothing beyond the base class.
     */
    private void initFunctionGrid() {
        initAdapter();
        for (int i = 0; i < mAdapter.items.size(); i++) {
            // createHolder never reads the view type, so 0 is just a placeholder argument.
            FunctionsViewHolder holder = mAdapter.createHolder(mFunctionGrid, 0);
            mAdapter.bindHolder(holder, i);
            mFunctionGrid.addView(holder.itemView, i);
        }
        // Listen to the data change
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Bounded by both the grid's child count and the notified range; e.g.
                // notifyItemChanged(2) arrives as positionStart 2, itemCount 1 and rebinds child 2
                // only.
                for (int i = positionStart; i < mFunctionGrid.getChildCount() && i < positionStart + itemCount; i++) {
                    FunctionsViewHolder holder = (FunctionsViewHolder) mFunctionGrid.getChildAt(i).getTag();
                    mAdapter.bindHolder(holder, i);
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            }
        });
    }

    /**
     * The order of the adds fixes each tile's index. showAppSetFunction runs before the grid is
     * built and before the observer exists. Its notifications reach no one, and the initial
     * highlight comes from the binding loop reading the selected flags.
     */
    private void initAdapter() {
        mAdapter = new FunctionsAdapter();
        mAdapter.items.add(new FunctionItem(R.drawable.click_callphone_normal, R.drawable.click_callphone_highlight, R.string.call_phone, IHereFunctionSelector.TYPE_PHONE_CALL));
        mAdapter.items.add(new FunctionItem(R.drawable.click_takeselfies_normal, R.drawable.click_takeselfies_highlight, R.string.camera_shutter, IHereFunctionSelector.TYPE_CAMERA_SHUTTER));
        mAdapter.items.add(new FunctionItem(R.drawable.click_carfinder_normal, R.drawable.click_carfinder_highlight, R.string.car_finder, IHereFunctionSelector.TYPE_CAR_FINDER));
        mAdapter.items.add(new FunctionItem(R.drawable.click_voicerecorder_normal, R.drawable.click_voicerecorder_highlight, R.string.voice_recorder, IHereFunctionSelector.TYPE_VOICE_RECORDER));
        showAppSetFunction();
    }

    private void showAppSetFunction() {
        // If no item's type matches, newChecked stays -1 and every tile ends up unselected.
        int setType = IHereFunctionSelector.getInstance().getAppSetFunctionType();

        int oldChecked = -1;
        int newChecked = -1;

        for (int i = 0; i < mAdapter.items.size(); i++) {
            FunctionItem item = mAdapter.items.get(i);
            // Records where the highlight was before this pass. For example, if the phone-call
            // tile (index 0) was selected and the app now reports car finder, oldChecked is 0 and
            // newChecked is 2, so both tiles are rebound.
            if (item.selected) {
                oldChecked = i;
            }

            if (setType == item.functionType) {
                newChecked = i;
                item.selected = true;
            } else {
                item.selected = false;
            }
        }

        // -1 stands for no tile, which has nothing to redraw.
        if (newChecked != oldChecked) {
            if (newChecked != -1) {
                mAdapter.notifyItemChanged(newChecked);
            }
            if (oldChecked != -1) {
                mAdapter.notifyItemChanged(oldChecked);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * onCreateViewHolder and onBindViewHolder delegate to createHolder and bindHolder, so
     * RecyclerView use and the manual grid share one code path.
     */
    private class FunctionsAdapter extends RecyclerView.Adapter {

        List<FunctionItem> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FunctionsViewHolder functionsViewHolder = (FunctionsViewHolder) holder;
            bindHolder(functionsViewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public FunctionsViewHolder createHolder(ViewGroup parent, int viewType) {
            // The parent supplies layout params, but the view is not attached here;
            // initFunctionGrid adds it to the grid at its index.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_functions, parent, false);
            return new FunctionsViewHolder(view);
        }

        public void bindHolder(FunctionsViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * An inner, non-static class, so toFunctionDetail can reach the fragment's getActivity.
     */
    class FunctionsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon_item_functions)
        ImageView mmIconView;
        @BindView(R.id.name_item_functions)
        TextView mmNameView;
        private FunctionItem item;

        public FunctionsViewHolder(View itemView) {
            super(itemView);
            // The tag holds this holder so onItemRangeChanged can recover it from the grid child.
            itemView.setTag(this);
            // Fills mmIconView and mmNameView and hooks the container tap to toFunctionDetail
            // through the generated binding class.
            ButterKnife.bind(this, itemView);
        }

        public void bind(FunctionItem item) {
            this.item = item;
            // getIcon depends on selected, so rebinding is what switches a tile between its normal
            // and highlighted icon.
            mmIconView.setImageResource(item.getIcon());
            mmNameView.setText(item.nameRes);
        }

        @OnClick(R.id.container_item_functions)
        public void toFunctionDetail(View view) {
            // Uses the item from the last bind. The flag returned by setAppFunction is passed on
            // to the navigator as isStarted.
            boolean isStarted = IHereFunctionSelector.getInstance().setAppFunction(item.functionType);
            Navigator.getInstance().toFunction(getActivity(), item.functionType, isStarted);

            //Logic event - Function
            AmplitudeTracker.getInstance().event(LogicFuncFactory.create(item.functionType));

            //ui action event
            AmplitudeTracker.getInstance().event(ClickUiEventFactory.createClickUiEventByFunctionType(view.getId(),
                    item.functionType));
        }


    }

}
