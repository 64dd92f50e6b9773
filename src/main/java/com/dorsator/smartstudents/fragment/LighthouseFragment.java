/*
 * Shows a paged list of articles for one of three categories chosen by a radio group, together
 * with a separate hot-article list handed to the adapter. Loading a page chains two POSTs:
 * initHotLightList asks for the category page, then hotLightHouseList asks for category "11" and
 * passes both raw answers to initData. initData parses the answers, fills the shared datas list
 * and sets isFinish when a page comes back short. cate and page remember the last request, so a
 * pull-up can ask for the next page, and initData ends that pull-up load. Item clicks open
 * WebViewLightActivity with the chosen article's id.
 */
package com.dorsator.smartstudents.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.refreshlib.view.PullToRefreshLayout;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.WebViewLightActivity;
import com.dorsator.smartstudents.adapter.LighthouseListAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.uiarch.decorator.DividerItemDecoration;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LighthouseFragment extends BaseFragment {

    private HttpUtils mHttpUtils;
    private CustomTopbar mTopBar;
    private RadioGroup rg_light;
    private RecyclerView mRvLightHouse;
    private LighthouseListAdapter mAdapter;
    private DividerItemDecoration mListItemDivider;
    /**
     * Holds every loaded article in order; it is cleared when a category starts at page 1 and
     * appended to by each later page, and the adapter receives this same list.
     */
    private List<JSONObject> datas = new ArrayList<>();
    private PullToRefreshLayout refresh_view;
    private KProgressHUD hud;
    /**
     * cate and page record the last page asked for, as strings, so onLoadMore can ask for the next
     * one.
     */
    private String cate;
    private String page;
    /**
     * True once a page comes back with fewer than 10 articles or a non-200 code; it decides how a
     * pull-up load is ended.
     */
    private boolean isFinish=false;

    @Override
    protected View onCreateView() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_lighthouse, null);
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在加载");
        mTopBar = (CustomTopbar) layout.findViewById(R.id.topbar);
        rg_light = (RadioGroup) layout.findViewById(R.id.rg_light);
        refresh_view = (PullToRefreshLayout) layout.findViewById(R.id.refresh_view);
        // Only the pull-up gesture is used, for loading further pages.
        refresh_view.onlyPullUP();
        mHttpUtils = new HttpUtils();
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        mTopBar.setTitle("资讯");
        AlphaTextView backView = new AlphaTextView(getContext());
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(getContext(), 3);
        params.bottomMargin = UIUtils.dp2px(getContext(), 3);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, params);

        mRvLightHouse = (RecyclerView) layout.findViewById(R.id.rv_light_house);
        mRvLightHouse.setLayoutManager(new LinearLayoutManager(getContext()));
        mListItemDivider = new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL, UIUtils.dp2px(getContext(), 1),
                getResources().getColor(R.color.ui_drawable_color_list_separator));
        mRvLightHouse.addItemDecoration(mListItemDivider);

        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Asks for the page after the last one requested, so page "2" becomes "3", with
                // loadMore true so that datas keeps the pages already shown.
                initHotLightList(cate, String.valueOf(Integer.parseInt(page)+1),true);
                // This still shows the page before's end; initData shows the new page's once its
                // answer has set isFinish.
                if (isFinish){
                    pullToRefreshLayout.loadmoreFinish(2);
                } else {
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }
        });

        rg_light.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each tab starts its category at page 1, which clears datas; any other checked id
                // is ignored.
                switch (checkedId) {
                    case R.id.rb_light_policy:
                        initHotLightList("8", "1",false);
                        break;
                    case R.id.rb_light_news:
                        initHotLightList("9", "1",false);
                        break;
                    case R.id.rb_light_knowledge:
                        initHotLightList("10", "1",false);
                        break;
                }
            }
        });

        initHotLightList("8", "1",false);
        return layout;
    }

    /**
     * A fresh list clears datas at once, so the list is empty until the answer arrives; cate and
     * page are recorded before sending.
     */
    private void initHotLightList(String cate, String page,final boolean loadMore) {
        hud.show();
        if (!loadMore){
            datas.clear();
        }
        this.cate=cate;
        this.page=page;
        RequestParams params = new RequestParams();
        params.addBodyParameter("cate", cate);
        params.addBodyParameter("page", page);
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app.example/index/api/art-list", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The list answer is not parsed yet; it waits in hotLightHouseList's callback
                // until the hot list also returns.
                hotLightHouseList(responseInfo.result);
                hud.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed page request still fetches the hot list; initData then skips parsing
                // because the list answer is null, and only ends the pull-up load.
                hotLightHouseList(null);
                Toast.makeText(getContext(), "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
        });
    }

    /**
     * Asks for category "11" with no page parameter, then passes the held list answer and this
     * answer to initData; on failure the hot part is null, which leaves the hot list empty.
     */
    private void hotLightHouseList(final String listJson) {
        // The HUD is already showing from initHotLightList; each callback of both requests
        // dismisses it.
        hud.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("cate", "11");
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app.example/index/api/art-list", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                initData(listJson, responseInfo.result);
                hud.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                initData(listJson, null);
                Toast.makeText(getContext(), "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
        });
    }

    private void initData(String listJson, String hotJson) {
        try {
            if (listJson != null) {
                JSONObject listResponse = new JSONObject(listJson);
                if (listResponse.optString("code").equals("200")) {
                    // A missing "data" or "list" throws JSONException and skips the rest of the
                    // parse, but the pull-up load is still ended below.
                    JSONArray newLightJsonArray = listResponse.getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < newLightJsonArray.length(); i++) {
                        datas.add(newLightJsonArray.getJSONObject(i));
                    }
                    // A page with fewer than 10 items is taken as the last one: 7 items sets
                    // isFinish, while exactly 10 leaves it false, so one more page is asked for
                    // and may come back empty.
                    if (newLightJsonArray.length()<10){
                        isFinish=true;
                    } else {
                        isFinish=false;
                    }
                    // Built anew for each successful page, but only the first adapter creation
                    // receives it; later calls hand over datas alone.
                    List<JSONObject> hotLightHouseList = new ArrayList<JSONObject>();
                    if (hotJson != null) {
                        JSONObject hotResponse = new JSONObject(hotJson);
                        if (hotResponse.optString("code").equals("200")) {
                            JSONArray newHotLightArray = hotResponse.getJSONObject("data").getJSONArray("list");
                            for (int k = 0; k < newHotLightArray.length(); k++) {
                                hotLightHouseList.add(newHotLightArray.getJSONObject(k));
                            }
                        }
                    }
                    if (mAdapter == null) {
                        mAdapter = new LighthouseListAdapter(getContext(), datas, hotLightHouseList);
                        mRvLightHouse.setAdapter(mAdapter);
                    } else {
                        mAdapter.setLighthouseListAdapter(datas);
                    }
                }else {
                    // A non-200 list answer also ends paging and leaves datas as it was.
                    isFinish=true;
                }
                if (mAdapter != null) {
                    // Set again after each parse, replacing the earlier listener.
                    mAdapter.setOnItemClickListener(new LighthouseListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, List<JSONObject> datas) {
                            Intent intent = new Intent(getContext(), WebViewLightActivity.class);
                            // The position is shifted by however many adapter items exceed the
                            // list's size; for example, 21 items over 20 articles maps position 1
                            // to index 0.
                            intent.putExtra("id", datas.get(position - (mAdapter.getItemCount() - datas.size())).optString("id"));
                            getContext().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }

                        @Override
                        public void onImgClick(int position, List<JSONObject> hotLightHouse) {
                            Intent intent = new Intent(getContext(), WebViewLightActivity.class);
                            // Hot items are indexed by position directly, with no shift.
                            intent.putExtra("id", hotLightHouse.get(position).optString("id"));
                            getContext().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A page after the first was asked for by a pull-up: end that load.
        if (!page.equals("1")) {
            if (isFinish){
                refresh_view.loadmoreFinish(2);
            } else {
                refresh_view.loadmoreFinish(0);
            }
        }
    }
}
