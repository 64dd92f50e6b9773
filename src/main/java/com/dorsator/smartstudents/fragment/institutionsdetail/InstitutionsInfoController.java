/*
 * Forms one page of the institution detail pager: it fetches an institution's details by id and
 * shows them in a vertical list with dividers, with a comment bar below. initView builds the views
 * and the HTTP client once. initData posts the request and, only when the response code is "200",
 * builds a new adapter from the response's data object and its "mien_list" array. Map, image and
 * comment clicks go through a listener the host sets, while login and reservation screens are
 * started here on the given activity. An empty "user_key" preference means the user is logged out.
 */
package com.dorsator.smartstudents.fragment.institutionsdetail;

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
import com.dorsator.smartstudents.adapter.InstitutionsIndoListAdapter;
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

public class InstitutionsInfoController extends InstitutionsDetailController {
    private static final String TAG = "SchoolInfoController";

    private RecyclerView mRvSchoolInfo;
    private InstitutionsIndoListAdapter mAdapter;
    private DividerItemDecoration mListItemDivider;
    private LinearLayout ll_comment_remark;
    /**
     * Created in initView, so initData must not run before initView.
     */
    private AsyncHttpClient client;
    private String id;
    /**
     * Data object of the latest successful response; the map click reads it when tapped, not when
     * loaded.
     */
    private JSONObject datas;
    private Activity activity;

    public InstitutionsInfoController(Context context, String id, Activity activity) {

        super(context);
        this.id = id;
        this.activity = activity;
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.school_info_layout, this);
        mRvSchoolInfo = (RecyclerView) findViewById(R.id.rv_school_info);
        ll_comment_remark = (LinearLayout) findViewById(R.id.ll_comment_remark);
        mRvSchoolInfo.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is 1dp high and uses the list separator color.
        mListItemDivider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, UIUtils.dp2px(getContext(), 1), getResources().getColor(R.color.ui_drawable_color_list_separator));
        mRvSchoolInfo.addItemDecoration(mListItemDivider);
        client = new AsyncHttpClient();
        // A touch listener draws the pressed background by hand. Returning true consumes every
        // event, so this view keeps getting the gesture up to ACTION_UP. Only ACTION_DOWN and
        // ACTION_UP change anything.
        ll_comment_remark.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ll_comment_remark.setBackgroundResource(R.drawable.bg_edit_school_comment_check);
                        break;
                    case MotionEvent.ACTION_UP:
                        ll_comment_remark.setBackgroundResource(R.drawable.bg_edit_school_comment);
                        // Logged-out users go to the login screen. Otherwise the tap is passed on
                        // with type "institutions", and nothing happens if no listener is set.
                        if (SharedPrefrenceUtil.getString(getContext(), "user_key", "").equals("")) {
                            Intent i = new Intent(InstitutionsInfoController.this.activity, LoginActivity.class);
                            InstitutionsInfoController.this.activity.startActivity(i);
                            InstitutionsInfoController.this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else if (onItemClickListener != null) {
                            onItemClickListener.onCommentClick(id, "institutions");
                        }
                        break;

                }

                return true;
            }
        });
    }

    @Override
    protected void initData() {
        Log.d(TAG, "机构信息");
        RequestParams params = new RequestParams();
        // The id is always sent; the token is added only when a user key is stored.
        params.put("id", id);
        if (!SharedPrefrenceUtil.getString(getContext(), "user_key", "").equals(""))
            params.put("token", SharedPrefrenceUtil.getString(getContext(), "user_key", ""));
        client.post(getContext(),
                "https://api.example/culture/api/detail", params, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            // getString turns a numeric code into text, so 200 matches "200". Any
                            // other code leaves the list as it was and shows no message.
                            if (response.getString("code").equals("200")) {

                                Log.d("请求结果", String.valueOf(response));
                                List<JSONObject> imglist = new ArrayList<>();
                                // A missing "data" object or "mien_list" array throws
                                // JSONException, which the catch below prints; super.onSuccess is
                                // then skipped.
                                datas = response.getJSONObject("data");
                                JSONArray jsonArray = datas.getJSONArray("mien_list");
                                for (int i = 0; i < jsonArray.length(); i++)
                                    imglist.add(jsonArray.getJSONObject(i));
                                // A new adapter is made on each load, so a later initData replaces
                                // the list instead of adding to it.
                                mAdapter = new InstitutionsIndoListAdapter(getContext(), datas, imglist);
                                mRvSchoolInfo.setAdapter(mAdapter);
                                mAdapter.setOnSchoolMapClickListener(new InstitutionsIndoListAdapter.OnSchoolMapClickListener() {
                                    @Override
                                    public void onClick() {
                                        if (onItemClickListener != null) {
                                            // optString returns an empty string for absent keys,
                                            // so missing coordinates reach the listener as ""
                                            // rather than null.
                                            onItemClickListener.onItemClick(datas.optString(
                                                    "lng"), datas.optString(
                                                    "lat"), datas.optString(
                                                    "id"));
                                        }
                                    }

                                    @Override
                                    public void onImgClick(int position, ArrayList<String> mImgUrlList) {
                                        if (onItemClickListener != null) {
                                            onItemClickListener.onImgClick(position, mImgUrlList);
                                        }
                                    }

                                    @Override
                                    public void onReserveClick(int position, List<JSONObject> datas) {
                                        if (SharedPrefrenceUtil.getString(getContext(), "user_key", "").equals("")) {
                                            Intent i = new Intent(InstitutionsInfoController.this.activity, LoginActivity.class);
                                            InstitutionsInfoController.this.activity.startActivity(i);
                                            InstitutionsInfoController.this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        } else {
                                            Intent i = new Intent(InstitutionsInfoController.this.activity, ReservePayActivity.class);
                                            // Each extra is read with optString, so a missing
                                            // field is passed as an empty string.
                                            i.putExtra("id", datas.get(position).optString(
                                                    "id"));
                                            i.putExtra("title",datas.get(position).optString(
                                                    "name"));
                                            i.putExtra("cycle", datas.get(position).optString("cycle"));
                                            i.putExtra("price", datas.get(position).optString(
                                                    "price"));
                                            i.putExtra("image", datas.get(position).optString(
                                                    "image"));
                                            InstitutionsInfoController.this.activity.startActivity(i);
                                            InstitutionsInfoController.this.activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        }
                                    }
                                });


                            }

                            // This runs for any response code, but only if no JSONException was
                            // thrown above.
                            super.onSuccess(statusCode, headers, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString,
                                throwable);
                        // The same short toast is shown for every failure, whatever the status
                        // code.
                        Toast.makeText(getContext(), "服务器出错", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // The JSON-error variant turns the body into a string, or null when there
                        // is none, and delegates, so both failure paths end in the one toast.
                        onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                    }
                });
    }

    @Override
    public String getTitle() {
        return "学校信息";
    }

    /**
     * Set by the host fragment; while it is null, map, image and comment taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The host implements these to open the map, the image viewer and the comment screen.
     */
    public interface OnItemClickListener {
        void onItemClick(String lng, String lat, String id);

        void onImgClick(int position,ArrayList<String> mImgUrlList);

        void onCommentClick(String id, String type);

    }
}
