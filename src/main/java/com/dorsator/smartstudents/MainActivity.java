package com.dorsator.smartstudents;

import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.base.BaseFragmentActivity;
import com.dorsator.smartstudents.fragment.home.HomeFragment;

/** The launcher: the home screen with its tabs; every other screen opens from there. */
public class MainActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment createFirstFragment() {
        return new HomeFragment();
    }
}
