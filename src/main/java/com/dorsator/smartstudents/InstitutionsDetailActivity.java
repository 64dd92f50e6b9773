package com.dorsator.smartstudents;

import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.base.BaseFragmentActivity;
import com.dorsator.smartstudents.fragment.institutionsdetail.InstitutionsDetailFragment;

/**
 * An institution's details; the extras "id" and "type" become the fragment's arguments.
 */
public class InstitutionsDetailActivity extends BaseFragmentActivity {

    @Override
    protected BaseFragment createFirstFragment() {
        return new InstitutionsDetailFragment();
    }
}
