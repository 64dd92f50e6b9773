package com.dorsator.smartstudents;

import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.base.BaseFragmentActivity;
import com.dorsator.smartstudents.fragment.schooldetail.SchoolDetailFragment;

/**
 * A school's details; the extras "id" and "type" ("1" opens the comments page) become the
 * fragment's arguments.
 */
public class SchoolDateilActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment createFirstFragment() {
        return new SchoolDetailFragment();
    }
}
