/*
 * Shows the comment list for one institution and lets users like a comment or write a new one.
 * initView runs from the base constructor: it inflates the layout, sets up the RecyclerView and
 * wires the compose bar. Releasing the compose bar opens LoginActivity when no user_key is stored;
 * otherwise it reports the institution id to the OnItemClickListener. initData posts the id to the
 * comment endpoint, fills the shared datas list, creates or refreshes the adapter, and switches
 * between the list and the no-data view. After each handled response, initBtn attaches a like
 * handler that posts the comment id with the stored token and raises the shown count.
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

/**
 * 学校的评论Controller
 */
public class InstitutionsCommentController extends InstitutionsDetailController{

    private static final String TAG = "SchoolCommentController";

    private SchoolCommentListAdapter mAdapter;
    private RecyclerView mRvCommentList;
    private DividerItemDecoration mListItemDivider;
    private RelativeLayout re_nodata;
    private LinearLayout ll_comment_remark;
    private AsyncHttpClient client;
    /**
     * The same list instance is passed to the adapter both when it is created and when it is
     * refreshed, and it is cleared at the start of every initData call.
     */
    private List<JSONObject> datas = new ArrayList<JSONObject>();

    private String id;
    private Activity activity;


    /**
     * initView has already run inside super(context) before id and activity are assigned here; the
     * touch handler reads them only later, when an event arrives.
     */
    public InstitutionsCommentController(Context context, String id,Activity activity) {
        super(context);
        this.activity = activity;
        this.id = id;
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.school_comment_layout,this);
        mRvCommentList = (RecyclerView) findViewById(R.id.rv_school_comment);
        re_nodata = (RelativeLayout) findViewById(R.id.re_nodata);
        ll_comment_remark = (LinearLayout) findViewById(R.id.ll_comment_remark);
        /** 设置布局效果*/
        mRvCommentList.setLayoutManager(new LinearLayoutManager(getContext()));
        /** 设置ListItem的分割线*/
        mListItemDivider = new DividerItemDecoration(
                getContext(), LinearLayoutManager.VERTICAL,
                UIUtils.dp2px(getContext(), 5),
                getResources().getColor(R.color.ui_drawable_color_list_separator), true);
        mRvCommentList.addItemDecoration(mListItemDivider);
        /** 创建异步对象*/
        client = new AsyncHttpClient();
        /** 发表评论*/
        ll_comment_remark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN shows the pressed background, and ACTION_UP restores it and then
                // performs the action.
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN: //按下
                        ll_comment_remark.setBackgroundResource(R.drawable.bg_edit_school_comment_check);
                        break;
                    case MotionEvent.ACTION_UP: //抬起
                        ll_comment_remark.setBackgroundResource(R.drawable.bg_edit_school_comment);
                        // An empty stored user_key means no logged-in user, so the login screen
                        // opens with a slide animation instead of a comment being started.
                        if(SharedPrefrenceUtil.getString(getContext(), "user_key", "").equals("")){
                            Intent i = new Intent(activity,LoginActivity.class);
                            activity.startActivity(i);
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }else {
                            if (onItemClickListener != null) {
                                onItemClickListener.onCommentClick(id,"institutions");
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes the gesture, so the ACTION_UP that follows ACTION_DOWN
                // is delivered to this listener.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // Clearing before the request means the response rebuilds the list from scratch instead of
        // appending to the previous load.
        datas.clear();
        RequestParams params = new RequestParams();
        params.put("id",id);
        client.post(getContext(), "http://api.example/culture/api/remark",params, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The code field is compared as a string. A missing code or data key throws
                    // JSONException, which skips both the visibility update and initBtn.
                    if (response.getString("code").equals("200")){
                        JSONArray jsonArray = response.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++){
                            datas.add(jsonArray.getJSONObject(i));
                        }
                        // The first successful response creates the adapter over datas; later
                        // responses hand the same list back to the existing adapter.
                        if (mAdapter == null){
                            mAdapter = new SchoolCommentListAdapter(getContext(),datas);
                            mRvCommentList.setAdapter(mAdapter);
                        }else {
                            mAdapter.setSchoolCommentListAdapter(datas);
                        }
                        // An empty data array hides the list and shows the no-data view.
                        if (datas.size() <= 0){
                            mRvCommentList.setVisibility(GONE);
                            re_nodata.setVisibility(VISIBLE);
                        } else {
                            mRvCommentList.setVisibility(VISIBLE);
                            re_nodata.setVisibility(GONE);
                        }
                    }else {
                        // Any code other than "200" is shown the same way as an empty result.
                        mRvCommentList.setVisibility(GONE);
                        re_nodata.setVisibility(VISIBLE);
                    }
                    // Called after both branches, so like handling is wired whenever an adapter
                    // exists.
                    initBtn();
                    super.onSuccess(statusCode, headers, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // A failure whose body is passed as a JSON object shows the network-error message;
                // the string overload below logs the raw body and shows the server-error message
                // instead.
                Toast.makeText(getContext(),"当前网络连接异常，请检查网络后重试！",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("ErrorString", responseString);
                Toast.makeText(getContext(),"服务器出错",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each call installs a new listener on the adapter. The handler receives the row position, the
     * adapter's list and the count view to update.
     */
    private void initBtn() {
        // 首次加载失败时尚无适配器
        if (mAdapter == null) {
            return;
        }
        mAdapter.setOnItemClickListener(new SchoolCommentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, final List<JSONObject> datas, final TextView rl_comment_supp) {
                RequestParams params = new RequestParams();
                // The like request sends the comment's id and the stored user_key as token; the
                // token is empty when nothing is stored.
                params.put("id",datas.get(position).optString("id"));
                params.put("token",SharedPrefrenceUtil.getString(getContext(),"user_key",""));
                client.post(getContext(), "https://api.example/comment/api/support",params,new JsonHttpResponseHandler(){

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if (response.getString("code").equals("200")){
                                Toast.makeText(getContext(),response.optString("info"),Toast.LENGTH_SHORT).show();
                                // Displays the loaded support count plus one; for example, support
                                // "7" becomes "8". The JSON entry itself is not changed, so a
                                // second successful like on the same row still shows 8.
                                rl_comment_supp.setText((Integer.parseInt(datas.get(position).optString("support")) + 1) + "");
                            }else {
                                // The server's info text is shown whether or not the like
                                // succeeded.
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
                        Toast.makeText(getContext(),"服务器出错",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // JSON error bodies are routed to the string overload as their string
                        // form, or null, so both failure kinds show the same server-error toast.
                        onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                    }
                });
            }
        });
    }

    @Override
    public String getTitle() {
        // Fixed title string this controller supplies through the base class.
        return "学校圈子";
    }


    /**
     * 定义接口
     */
    public interface OnItemClickListener {
        /**
         * Called when a logged-in user releases the compose bar, with the institution id and the
         * type string "institutions".
         */
        void onCommentClick(String id,String type);
    }
    /**
     * 定义一个接口的引用
     */
    private OnItemClickListener onItemClickListener;

    /**
     * 设置监听点击方法
     *
     * @param onItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Consulted only when the compose bar is released, so it can be set at any time after
        // construction.
        this.onItemClickListener = onItemClickListener;
    }
}
