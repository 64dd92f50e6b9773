/*
 * Supplies middle-school ranking entries to the base ranking view. The JSON array is copied into a
 * list once, at construction, and each initData call re-renders that same list through
 * updateSchoolSortList.
 */
package com.dorsator.smartstudents.fragment.home.schoolsort;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiddleSchoolSortController extends SchoolSortController{

    private static final String TAG = "MiddleSchoolSort";
    /**
     * This list is filled after super(context) returns, and the base constructor does not read it,
     * so rendering depends on a later initData call.
     */
    List<JSONObject> schoolSortInfoList = new ArrayList<JSONObject>();
    public MiddleSchoolSortController(Context context,JSONArray MiddleShcoolsortJsonArray) {
        super(context);
        // A failed getJSONObject only prints a stack trace, and the loop moves on, so the bad
        // entry is dropped.
        for (int i=0;i<MiddleShcoolsortJsonArray.length();i++){
            try {
                schoolSortInfoList.add(MiddleShcoolsortJsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initSchoolSortList() {
        // 初始化初中排行榜数据
        Log.d(TAG, "初中");
        updateSchoolSortList(schoolSortInfoList);
    }
}
