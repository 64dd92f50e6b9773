/*
 * Shows a school's comment list as one page of the school detail pager, and handles support taps
 * and the write-a-comment bar. initView runs from the base constructor and builds the list and the
 * bar's touch handling. initData posts the school id to the remark endpoint, refills the shared
 * datas list, creates the adapter once or hands it the list again, and switches between the list
 * and the empty view. After each parsed response, initBtn attaches the support handler, which
 * posts the comment id and stored user key and then updates the count shown in the tapped row. A
 * release on the bar opens login when no user key is stored; otherwise it reports the school id to
 * the registered listener.
 */
package com.dorsator.smartstudents.fragment.schooldetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.smartstudents.LoginActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.adapter.SchoolCommentListAdapter;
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

public class SchoolCommentController extends SchoolDetailController {

    private static final String TAG = "SchoolCommentController";

    private String id;
    /**
     * Fields assigned in initView must stay without initializers: Java runs field initializers
     * after super() returns, which is after initView, so an initializer would overwrite the value
     * initView set.
     */
    private RecyclerView mRvCommentList;
    private DividerItemDecoration mListItemDivider;
    /**
     * One list kept for the controller's life; initData clears and refills it and passes this same
     * list to the adapter.
     */
    private List<JSONObject> datas = new ArrayList<JSONObject>();
    private AsyncHttpClient client;
    private SchoolCommentListAdapter mAdapter;
    private RelativeLayout re_nodata;
    private Activity activity;
    private LinearLayout ll_comment_remark;
    /**
     * Set by the hosting fragment; while it is null, a logged-in release on the bar only changes
     * the background.
     */
    private OnItemClickListener onItemClickListener;

    public SchoolCommentController(Context context,String id,Activity activity) {

        super(context);
        // activity and id are assigned only after super(context) has already run initView; the
        // touch listener reads them when an event arrives, by which time both are set.
        this.activity = activity;
        this.id = id;
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.school_comment_layout, this);

        mRvCommentList = (RecyclerView) findViewById(R.id.rv_school_comment);
        re_nodata = (RelativeLayout) findViewById(R.id.re_nodata);
        ll_comment_remark = (LinearLayout) findViewById(R.id.ll_comment_remark);
        mRvCommentList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Vertical 5 dp divider between rows in the list separator colour.
        mListItemDivider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, UIUtils.dp2px(getContext(), 5), getResources().getColor(R.color.ui_drawable_color_list_separator),true);
        mRvCommentList.addItemDecoration(mListItemDivider);
        client = new AsyncHttpClient();

        ll_comment_remark.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ll_comment_remark.setBackgroundResource(R.drawable.bg_edit_school_comment_check);
                        break;
                    case MotionEvent.ACTION_UP:
                        ll_comment_remark.setBackgroundResource(R.drawable.bg_edit_school_comment);
                        // An empty stored user_key means no logged-in user: the login screen opens
                        // with a right-in, left-out slide and the listener is not called.
                        if (SharedPrefrenceUtil.getString(getContext(), "user_key", "").equals("")) {
                            Intent i = new Intent(activity, LoginActivity.class);
                            activity.startActivity(i);
                            activity.overridePendingTransition(
                                    R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        } else {
                            if (onItemClickListener != null) {
                                // The type "message" is forwarded by the hosting fragment as the
                                // comment screen's "type" extra.
                                onItemClickListener.onCommentClick(id,"message");
                            }
                        }

                        break;
                }
                // Returning true consumes the gesture, which keeps ACTION_UP arriving at this
                // listener after ACTION_DOWN.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // Cleared before the request is sent, so the list is empty until a response arrives, and
        // stays empty after a failure or a non-200 code.
        datas.clear();
        RequestParams params = new RequestParams();
        params.put("id", id);
        // Posts only the school id. The response must be a JSON object whose string "code" is
        // "200" on success and whose "data" array holds one object per comment; a missing field
        // throws JSONException, which is printed and skips the rest of the handler, initBtn
        // included.
        client.post(getContext(),"http://school-app.example//school/api/remark", params,new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("code").equals("200")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            datas.add(jsonArray.getJSONObject(i));
                        }
                       // The adapter is built on the first successful load and reused afterwards,
                       // when it is handed the same refilled list again.
                       if (mAdapter==null) {
                            mAdapter = new SchoolCommentListAdapter(getContext(), datas);
                            mRvCommentList.setAdapter(mAdapter);
                       }else {
                           mAdapter.setSchoolCommentListAdapter(datas);
                       }

                        // An empty data array shows the no-data view in place of the list, just as
                        // a non-200 code does.
                        if (datas.size() <= 0) {
                            mRvCommentList.setVisibility(View.GONE);
                            re_nodata.setVisibility(View.VISIBLE);
                        } else {
                            mRvCommentList.setVisibility(View.VISIBLE);
                            re_nodata.setVisibility(View.GONE);
                        }
                    }else {
                        mRvCommentList.setVisibility(View.GONE);
                        re_nodata.setVisibility(View.VISIBLE);
                    }
                    // Runs after every parsed response, whether or not the code was 200, so the
                    // support handler is set on whichever adapter exists.
                    initBtn();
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
                // Routes the JSON-object failure into the string overload so both failure kinds
                // show the same single toast; a null error body becomes a null string.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }
        });
    }

    /**
     * Attaches the support-tap handler to the current adapter, replacing any earlier one; it
     * returns at once when no 200 response has built an adapter yet.
     */
    private void initBtn(){
        // No adapter yet when the first load returned an error code
        if (mAdapter == null) {
            return;
        }
        mAdapter.setOnItemClickListener(new SchoolCommentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, final List<JSONObject> datas, final TextView rl_comment_supp) {
                RequestParams params = new RequestParams();
                params.put("id",datas.get(position).optString("id"));
                params.put("token", SharedPrefrenceUtil.getString(getContext(), "user_key",""));
                client.post(getContext(), "https://school-app.example/comment/api/support", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // Both codes show the server's "info" text, but only a 200 changes the
                            // row. The shown count becomes the item's "support" field parsed as a
                            // decimal integer plus one, so "12" is shown as "13".
                            if (response.getString("code").equals("200")){
                                Toast.makeText(getContext(),response.optString("info"),Toast.LENGTH_SHORT).show();
                                rl_comment_supp.setText(""+(Integer.parseInt(datas.get(position).optString("support")) + 1));
                            }else {
                                Toast.makeText(getContext(),response.optString("info"),Toast.LENGTH_SHORT).show();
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
                        onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                    }
                });
            }
        });
    }

    @Override
    public  String getTitle() {
        return "学校圈子";
    }

    /**
     * Implemented by the hosting fragment to open the comment screen; id is this controller's
     * school id and type is "message".
     */
    public interface OnItemClickListener{
        void onCommentClick(String id, String type);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
