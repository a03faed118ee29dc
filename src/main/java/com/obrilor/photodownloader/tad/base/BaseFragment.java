/*
 * Pages extend this to inflate getLayoutId and then receive the new view in initViews from
 * onViewCreated. getLogTag gives the runtime class's simple name.
 */
package com.obrilor.photodownloader.tad.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base page: inflates getLayoutId, then runs initViews once the view exists, so getView() is set.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    public void initViews(@Nullable View view) {
    }

    /**
     * Drops cached view lookups; pages that cache views override it.
     */
    public void clearCache() {
    }

    public String getLogTag() {
        return getClass().getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot false, the FragmentManager adds the returned view to container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after every view creation, so initViews runs again each time a page's view is
        // rebuilt, for example on return from the back stack.
        initViews(view);
    }
}
