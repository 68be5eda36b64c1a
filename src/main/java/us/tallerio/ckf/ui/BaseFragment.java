/*
 * Base fragment that binds ButterKnife views once its view exists. On destroy it hands itself to
 * LeakCanary's RefWatcher, so a fragment still reachable afterwards is reported as a leak.
 */
package us.tallerio.ckf.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.squareup.leakcanary.RefWatcher;

import us.tallerio.ckf.IHereApplication;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefWatcher refWatcher = IHereApplication.obtainRefWatcher(getActivity());
        // When no watcher is returned, no leak check is made.
        if (refWatcher != null) {
            refWatcher.watch(this);
        }
    }

}
