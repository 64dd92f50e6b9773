/*
 * Concrete SchoolListController: its refresh hook logs a fixed label and then calls
 * notifyDataSetChanged, so each initData call redraws the list.
 */
package com.dorsator.smartstudents.fragment.home.schoolist;

import android.content.Context;
import android.util.Log;

import com.dorsator.smartstudents.adapter.SchoolListAdapter;

public class HighShcoolListController extends SchoolListController {

    private static final String TAG = "HighShcoolList";

    public HighShcoolListController(Context context) {
        super(context);
    }

    @Override
    protected void initSchoolList(SchoolListAdapter schoolListAdapter) {
        Log.d(TAG, "高中");
        schoolListAdapter.notifyDataSetChanged();
    }
}
