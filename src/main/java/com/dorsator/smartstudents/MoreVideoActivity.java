/*
 * A fragment that lists videos fetched from the server in a vertical RecyclerView and opens a
 * VideoPlayFragment for the tapped row. onCreateView builds the top bar, progress HUD, divider and
 * adapter before calling initData, because the request callback fills the shared datas list and
 * redraws through the adapter. initData appends rows to that list, and the item listener reads
 * rows from the list the adapter hands back. A spinner HUD covers the screen while the request
 * runs and is dismissed on a handled reply or a failure. The back button defers to the hosting
 * activity.
 */
package com.dorsator.smartstudents;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.adapter.MoreVideoListAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.fragment.VideoPlayFragment;
import com.dorsator.uiarch.decorator.DividerItemDecoration;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreVideoActivity extends BaseFragment {
    private CustomTopbar mTopBar;
    private DividerItemDecoration mListItemDivider; //全部列表数据的分隔符对象
    private AsyncHttpClient client;
    /**
     * Created once in onCreateView and shared with the adapter; initData appends rows to it in
     * place.
     */
    private List<JSONObject> datas;
    private RecyclerView rl_view;
    private MoreVideoListAdapter adapter;
    private KProgressHUD hud;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_morevideo, null);
        mTopBar = (CustomTopbar)view.findViewById(R.id.topbar);
        rl_view = (RecyclerView)view.findViewById(R.id.rl_view);
        mTopBar.setTitle("专家视频");
        AlphaTextView backView = new AlphaTextView(getContext());
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(getContext(), 3f); //将其边距设置下
        params.bottomMargin = UIUtils.dp2px(getContext(), 3f); //将其边距设置下
        backView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Delegates to the host activity, so leaving this fragment follows whatever back
                // handling that activity has.
                getActivity().onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, params);
        datas = new ArrayList<>();
        client = new AsyncHttpClient();
        // Indeterminate spinner with the screen behind it dimmed to half opacity. It is shown at
        // the start of initData.
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在加载");
        rl_view.setLayoutManager(new LinearLayoutManager(getContext()));
        // Draws a 1 dp separator in the list-separator colour between the vertical rows.
        mListItemDivider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, UIUtils.dp2px(getContext(), 1),getResources().getColor(R.color.ui_drawable_color_list_separator));
        rl_view.addItemDecoration(mListItemDivider);
        adapter = new MoreVideoListAdapter(getContext(), datas);
        rl_view.setAdapter(adapter);
        adapter.setOnItemClickListener(new MoreVideoListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, List<JSONObject> datas) {
                try {
                    // Reflective creation throws checked instantiation exceptions, which is why
                    // the whole block catches Exception and only logs it.
                    VideoPlayFragment fragment = VideoPlayFragment.class.newInstance();
                    Bundle bundle=new Bundle();
                    // Copies each row's JSON values into string arguments. optString turns a
                    // missing key into an empty string, and the row's "views" value is passed on
                    // under the key "playcount".
                    bundle.putString("videoUrl", datas.get(position).optString("video"));
                    bundle.putString("Introduce", datas.get(position).optString("Introduce"));
                    bundle.putString("title", datas.get(position).optString("title"));
                    bundle.putString("playcount",datas.get(position).optString("views"));
                    bundle.putString("avatar",datas.get(position).optString("avatar"));
                    fragment.setArguments(bundle);
                    startFragment(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        initData();
        return view;
    }

    private void initData(){
        hud.show();
        RequestParams params = new RequestParams();
        params.put("cate", "ask_experts");
        // The timeout is in milliseconds, so a server that takes longer than 2 seconds ends up in
        // onFailure.
        client.setTimeout(2000);
        client.post(getContext(), "http://portal.example/index/api/a-cate", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("code").equals("200")){
                        JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
                        // The loop starts at index 1, so entry 0 is not added: a list of 4 adds
                        // entries 1, 2 and 3. Rows are appended after whatever datas already
                        // holds.
                        for (int i = 1; i < jsonArray.length(); i++){
                            datas.add(jsonArray.getJSONObject(i));
                        }
                        if (adapter == null){
                            adapter = new MoreVideoListAdapter(getContext(), datas);
                            rl_view.setAdapter(adapter);
                        }else {
                            // Hands the grown list to the adapter so that the RecyclerView can
                            // show the new rows.
                            adapter.setMoreVideoList(datas);
                        }
                    }else{
                        // Any code other than "200" shows the server's "msg" text, and the HUD is
                        // still dismissed below.
                        Toast.makeText(getContext(), response.optString("msg"),Toast.LENGTH_SHORT).show();
                    }
                    super.onSuccess(statusCode, headers, response);
                    hud.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(getContext(), "服务器出错",Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }

            // Error replies that parse as JSON arrive here. Forwarding them to the string overload
            // gives them the same toast and HUD dismissal.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }
        });
    }
}
