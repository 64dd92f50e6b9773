/*
 * Registration screen: RegisterFragment is its only first screen, and it gets this activity's
 * intent extras as arguments.
 */
package com.dorsator.smartstudents;

import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.base.BaseFragmentActivity;
import com.dorsator.smartstudents.fragment.RegisterFragment;

/**
 * The registration screen.
 */
public class RegisterActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment createFirstFragment() {
        return new RegisterFragment();
    }
}
