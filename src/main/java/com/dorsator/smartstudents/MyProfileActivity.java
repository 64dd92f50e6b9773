package com.dorsator.smartstudents;

import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.base.BaseFragmentActivity;
import com.dorsator.smartstudents.fragment.MyProfileFragment;

/**
 * The profile screen. The picture results (requests 2 and 3, started on this activity) reach
 * MyProfileFragment through BaseFragmentActivity.onActivityResult.
 */
public class MyProfileActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment createFirstFragment() {
        return new MyProfileFragment();
    }
}
