/*
 * Feeds primary-school ranking entries into the base ranking view. The constructor turns the JSON
 * array into a list of objects, and each initData call hands that list to updateSchoolSortList.
 */
package com.dorsator.smartstudents.fragment.home.schoolsort;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallSchoolSortController extends SchoolSortController {

    private static final String TAG = "SmallSchoolSort";
    /**
     * Field initializers run after super(context), so this list is empty while the base
     * constructor inflates the layout.
     */
    List<JSONObject> schoolSortInfoList = new ArrayList<JSONObject>();
    public SmallSchoolSortController(Context context,JSONArray SmallShcoolsortJsonArray) {
        super(context);
        // Entries that are not JSON objects fail getJSONObject, get logged, and are left out,
        // which shifts the ranks after them.
        for (int i=0;i<SmallShcoolsortJsonArray.length();i++){
            try {
                schoolSortInfoList.add(SmallShcoolsortJsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initSchoolSortList() {
        // 初始化小学排行榜数据
        Log.d(TAG, "小学");
        updateSchoolSortList(schoolSortInfoList);
    }
}
