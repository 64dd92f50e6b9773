/*
 * Holds the high-school ranking entries for the shared five-row ranking view. The constructor
 * copies the JSON array into a list, and initSchoolSortList passes that list to the base class for
 * rendering.
 */
package com.dorsator.smartstudents.fragment.home.schoolsort;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighSchoolSortController extends SchoolSortController{

    private static final String TAG = "HighSchoolSort";
    /**
     * This list is assigned only after the base constructor finishes, so nothing is drawn until
     * initData is called explicitly.
     */
    List<JSONObject> schoolSortInfoList = new ArrayList<JSONObject>();
    /**
     * An entry that getJSONObject rejects is skipped with a printed stack trace, so every later
     * entry moves up one rank.
     */
    public HighSchoolSortController(Context context,JSONArray HighSchoolsortJsonArray) {
        super(context);
        for (int i=0;i<HighSchoolsortJsonArray.length();i++){
            try {
                schoolSortInfoList.add(HighSchoolsortJsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initSchoolSortList() {
        // 初始化高中排行榜数据
        Log.d(TAG, "高中");
        updateSchoolSortList(schoolSortInfoList);
    }
}
