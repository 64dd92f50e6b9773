/*
 * Provides training-institution ranking entries for the shared ranking view. The constructor
 * collects the array's objects into a list, and initSchoolSortList renders that list whenever the
 * base initData runs.
 */
package com.dorsator.smartstudents.fragment.home.schoolsort;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainSchoolSortController extends SchoolSortController {

    private static final String TAG = "TrainSchoolSort";
    /**
     * This list is kept for the controller's lifetime, so every initData call redraws the same
     * entries captured at construction.
     */
    List<JSONObject> schoolSortInfoList = new ArrayList<JSONObject>();
    public TrainSchoolSortController(Context context, JSONArray TrainSchoolsortJsonArray) {
        super(context);
        // A JSONException on one element prints a stack trace and skips only that element, so the
        // remaining ones are still collected in order.
        for (int i=0;i<TrainSchoolsortJsonArray.length();i++){
            try {
                schoolSortInfoList.add(TrainSchoolsortJsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initSchoolSortList() {
        // 初始化培训机构排行榜数据
        Log.d(TAG, "培训机构");
        updateSchoolSortList(schoolSortInfoList);
    }
}
