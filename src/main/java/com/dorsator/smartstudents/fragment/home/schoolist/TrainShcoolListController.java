/*
 * Concrete SchoolListController: after each initData call, its hook logs a fixed label and
 * notifies the adapter so the changed rows are redrawn.
 */
package com.dorsator.smartstudents.fragment.home.schoolist;

import android.content.Context;
import android.util.Log;

import com.dorsator.smartstudents.adapter.SchoolListAdapter;

public class TrainShcoolListController extends SchoolListController {

    private static final String TAG = "TrainShcoolList";

    public TrainShcoolListController(Context context) {
        super(context);
    }

    @Override
    protected void initSchoolList(SchoolListAdapter schoolListAdapter) {
        Log.d(TAG, "培训机构");
        schoolListAdapter.notifyDataSetChanged();
    }
}
