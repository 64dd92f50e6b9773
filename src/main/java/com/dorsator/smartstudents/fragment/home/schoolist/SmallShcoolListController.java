/*
 * Concrete SchoolListController whose refresh hook writes one fixed log line and calls
 * notifyDataSetChanged, so the list shows whatever initData just placed in the rows.
 */
package com.dorsator.smartstudents.fragment.home.schoolist;

import android.content.Context;
import android.util.Log;

import com.dorsator.smartstudents.adapter.SchoolListAdapter;

public class SmallShcoolListController extends SchoolListController {

    private static final String TAG = "SmallShcoolList";

    public SmallShcoolListController(Context context) {
        super(context);
    }

    @Override
    protected void initSchoolList(SchoolListAdapter schoolListAdapter) {
        Log.d(TAG, "小学");
        schoolListAdapter.notifyDataSetChanged();
    }
}
