/*
 * A concrete InstitutionsListController whose refresh hook logs a fixed label and then notifies
 * the adapter, so every initData call redraws the rows it just changed.
 */
package com.dorsator.smartstudents.fragment.home.institutionslist;

import android.content.Context;
import android.util.Log;

import com.dorsator.smartstudents.adapter.SchoolListAdapter;

public class ArtListController extends InstitutionsListController{

    private static final String TAG = "ArtListController";

    public ArtListController(Context context) {
        super(context);
    }

    @Override
    protected void initInstitutionsList(SchoolListAdapter schoolListAdapter) {
        Log.d(TAG, "艺术培训");
        schoolListAdapter.notifyDataSetChanged();
    }
}
