/*
 * Concrete InstitutionsListController: after each initData call, its hook writes one fixed debug
 * log line and then notifies the adapter so the rebuilt row list is drawn.
 */
package com.dorsator.smartstudents.fragment.home.institutionslist;

import android.content.Context;
import android.util.Log;

import com.dorsator.smartstudents.adapter.SchoolListAdapter;

public class CultureListController extends InstitutionsListController{
    private static final String TAG = "CultureListController";

    public CultureListController(Context context) {
        super(context);
    }

    @Override
    protected void initInstitutionsList(SchoolListAdapter schoolListAdapter) {
        Log.d(TAG, "文化培训");
        schoolListAdapter.notifyDataSetChanged();
    }
}
