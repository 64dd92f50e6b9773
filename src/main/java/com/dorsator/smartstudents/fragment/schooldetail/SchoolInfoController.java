/*
 * Shows a school's details as the first page of the school detail pager and passes map, image,
 * reservation and comment actions outward. initView runs from the base constructor and sets up the
 * list and the write-a-comment bar. initData posts the school id to the detail endpoint, adding
 * the stored user key as token when one exists. On a 200 code it keeps the returned data object,
 * collects its mien_list entries, builds a new adapter from both and hooks the adapter's map,
 * image and reserve callbacks. Map and image taps go to the registered listener; reserve taps open
 * either login or the reservation payment screen directly.
 */
package com.dorsator.smartstudents.fragment.schooldetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorsator.smartstudents.LoginActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.ReservePayActivity;
import com.dorsator.smartstudents.adapter.SchoolInfoListAdapter;
import com.dorsator.uiarch.decorator.DividerItemDecoration;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.utils.UIUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolInfoController extends SchoolDetailController {

    private static final String TAG = "SchoolInfoController";
    private String id;
    private RecyclerView mRvSchoolInfo;
    private DividerItemDecoration mListItemDivider;
    /**
     * The school's data object from the latest 200 response; the map callback reads it at tap
     * time, so it reports values from the most recent load.
     */
    private JSONObject datas;
    private AsyncHttpClient client;
    private SchoolInfoListAdapter mAdapter;
    private Activity activity;
    private LinearLayout ll_comment_remark;
    /**
     * Set by the hosting fragment; every call through it is null-checked, so while it is unset,
     * map, image and logged-in comment actions do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public SchoolInfoController(Context context, String id, Activity activity) {

        super(context);
        // activity and id are set only after super(context) has run initView; the touch handler
        // reads them when an event arrives, by which time both are assigned.
        this.activity = activity;
        this.id = id;
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.school_info_layout, this);

        mRvSchoolInfo = (RecyclerView) findViewById(R.id.rv_school_info);
        ll_comment_remark = (LinearLayout) findViewById(R.id.ll_comment_remark);
        mRvSchoolInfo.setLayoutManager(new LinearLayoutManager(getContext()));
        // Vertical 1 dp divider between rows in the list separator colour.
        mListItemDivider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, UIUtils.dp2px(getContext(), 1), getResources().getColor(R.color.ui_drawable_color_list_separator));
        mRvSchoolInfo.addItemDecoration(mListItemDivider);

        client = new AsyncHttpClient();

        // Same press feedback and login check as the comment page's bar: a release with no stored
        // user_key opens login, otherwise the listener gets the school id with type "message".
        ll_comment_remark.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ll_comment_remark.setBackgroundResource(R.drawable.bg_edit_school_comment_check);
                        break;
                    case MotionEvent.ACTION_UP:
                        ll_comment_remark.setBackgroundResource(R.drawable.bg_edit_school_comment);
                        if (SharedPrefrenceUtil.getString(getContext(), "user_key","").equals("")) {
                            Intent i = new Intent(activity,LoginActivity.class);
                            activity.startActivity(i);
                            activity.overridePendingTransition(
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        } else {
                            if (onItemClickListener != null) {
                                onItemClickListener.onCommentClick(id,"message");
                            }


                        }
                        break;
                }
                // Returning true consumes the gesture, which keeps ACTION_UP arriving after
                // ACTION_DOWN.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        Log.d("SchoolInfoController","学校信息");
        RequestParams params = new RequestParams();
        params.put("id", id);
        // The token is added only when a user key is stored, so users who are not logged in still
        // send the request with the id alone.
        if (!SharedPrefrenceUtil.getString(getContext(), "user_key","").equals("")) {
            params.put("token", SharedPrefrenceUtil.getString(getContext(), "user_key", ""));
        }
        client.post(getContext(), "https://school-app.example/school/api/detail", params ,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A non-200 code leaves the page as it was, with no toast. A missing "data" or
                    // "mien_list" throws JSONException, which is printed and leaves the previous
                    // adapter in place.
                    if (response.getString("code").equals("200")) {
                        List<JSONObject> imglist =new ArrayList<JSONObject>();
                        datas = response.getJSONObject("data");
                        JSONArray jsonArray = datas.getJSONArray("mien_list");
                        for (int i = 0; i<jsonArray.length(); i++){
                            imglist.add(jsonArray.getJSONObject(i));
                        }

                            // Every 200 response replaces the adapter, so the callbacks below are
                            // attached to each new one.
                            mAdapter = new SchoolInfoListAdapter(getContext(),datas,imglist);
                            mRvSchoolInfo.setAdapter(mAdapter);
                        mAdapter.setOnSchoolMapClickListener(new SchoolInfoListAdapter.OnSchoolMapClickListener() {
                            @Override
                            public void onMapClick() {
                                if (onItemClickListener != null) {
                                    // optString turns a missing lng, lat or id into an empty
                                    // string rather than throwing.
                                    onItemClickListener.onItemClick(datas.optString("lng"),datas.optString("lat"),datas.optString("id"));
                                }
                            }

                            @Override
                            public void onImgClick(int position, ArrayList<String> imgUrls) {
                                if (onItemClickListener != null) {
                                    onItemClickListener.onImgClick(position,imgUrls);
                                }
                            }

                            // This datas parameter is the adapter's item list and hides the field
                            // of the same name; position indexes it.
                            @Override
                            public void onReserveClick(int position, List<JSONObject> datas) {
                                // Reserving needs a logged-in user: with no stored user_key the
                                // login screen opens instead.
                                if (SharedPrefrenceUtil.getString(getContext(), "user_key","").equals("")) {
                                    Intent i = new Intent(activity,LoginActivity.class);
                                    activity.startActivity(i);
                                    activity.overridePendingTransition(
                                            R.anim.slide_in_right,
                                            R.anim.slide_out_left);

                                }else {
                                    // Each extra is read from the item with optString, so a
                                    // missing field is sent as an empty string; "name" is sent as
                                    // "title" and "school_title" as "school_name".
                                    Intent intent = new Intent(activity,ReservePayActivity.class);
                                    intent.putExtra("id",datas.get(position).optString("id"));
                                    intent.putExtra("title",datas.get(position).optString("name"));
                                    intent.putExtra("cycle",datas.get(position).optString("cycle"));
                                    intent.putExtra("price",datas.get(position).optString("price"));
                                    intent.putExtra("image",datas.get(position).optString("image"));
                                    intent.putExtra("school_name",datas.get(position).optString("school_title"));
                                    activity.startActivity(intent);
                                    activity.overridePendingTransition(
                                            R.anim.slide_in_right,
                                            R.anim.slide_out_left);
                                }

                            }
                        });
                    }
                    super.onSuccess(statusCode, headers, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(getContext(), "服务器出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Sends JSON error bodies through the string overload so both failure kinds show
                // the same toast.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }
        });
    }

    @Override
    public String getTitle() {
        return "学校信息";
    }

    /**
     * Implemented by the hosting fragment. onItemClick carries lng, lat and the school id for the
     * map, onImgClick carries the tapped index and all image URLs, and onCommentClick carries the
     * school id and a type.
     */
    public interface OnItemClickListener{
        void onItemClick(String lng,String lat,String id);

        void onImgClick(int position,ArrayList<String> imgUrls);

        void onCommentClick(String id,String type);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
