/*
 * Concrete SchoolListController whose hook writes one fixed debug log line after every initData
 * call and then notifies the adapter, so the updated rows are drawn.
 */
package com.dorsator.smartstudents.fragment.home.schoolist;

import android.content.Context;
import android.util.Log;

import com.dorsator.smartstudents.adapter.SchoolListAdapter;

public class AllShcoolListController extends SchoolListController {

    private static final String TAG = "AllShcoolListController";

    public AllShcoolListController(Context context) {
        super(context);
    }

    @Override
    protected void initSchoolList(SchoolListAdapter schoolListAdapter) {
        Log.d(TAG, "全部");
        schoolListAdapter.notifyDataSetChanged();
    }
}
