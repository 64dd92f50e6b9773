package com.dorsator.smartstudents;

import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.base.BaseFragmentActivity;
import com.dorsator.smartstudents.fragment.LoginFragment;

/**
 * The login screen; LoginFragment sets the result and finishes on success.
 */
public class LoginActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment createFirstFragment() {
        return new LoginFragment();
    }
}
