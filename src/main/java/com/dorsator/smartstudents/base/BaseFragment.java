package com.dorsator.smartstudents.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsator.uiarch.utils.StatusBarUtils;

/**
 * A screen shown by a {@link BaseFragmentActivity}: subclasses build their view in
 * {@link #onCreateView()} and open further screens with {@link #startFragment(BaseFragment)}.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (translucentFull()) {
            StatusBarUtils.translucent(getActivity());
        }
        return onCreateView();
    }

    /** True when the fragment draws under a translucent status bar. */
    protected boolean translucentFull() {
        return false;
    }

    /** Whether a swipe from the edge may close the fragment. */
    protected boolean canDragBack() {
        return true;
    }

    protected void startFragment(BaseFragment fragment) {
        getBaseFragmentActivity().startFragment(fragment);
    }

    protected void popBackStack() {
        getBaseFragmentActivity().popBackStack();
    }

    public BaseFragmentActivity getBaseFragmentActivity() {
        return (BaseFragmentActivity) getActivity();
    }
}
