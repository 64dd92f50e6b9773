/*
 * Returns a new ForgetPassFragment from the createFirstFragment override of BaseFragmentActivity;
 * each call builds a fresh instance.
 */
package com.dorsator.smartstudents;

import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.base.BaseFragmentActivity;
import com.dorsator.smartstudents.fragment.ForgetPassFragment;

/**
 * The password reset screen.
 */
public class ForgetPassActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment createFirstFragment() {
        return new ForgetPassFragment();
    }
}
