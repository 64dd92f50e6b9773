/*
 * Runs a school search screen: the typed query is posted to a remote search endpoint, and the
 * returned list is shown while earlier queries are kept in a shared-preference string set.
 * onCreateView inflates the layout, and initView wires two RecyclerViews, a progress HUD, a top
 * bar with a back button and all listeners. A search starts from three places: the keyboard's
 * search or Enter key, the search button, or a tapped history entry. Each clears the shared datas
 * list, shows the HUD, posts, then fills datas and switches between the result list, a no-data
 * panel and the history panel. Tapping a result opens either a map fragment or a detail activity.
 */
package com.dorsator.smartstudents;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.adapter.HistoryAdapter;
import com.dorsator.smartstudents.adapter.SearchAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.map.BaseTextureSupportMapFragmentActivity;
import com.dorsator.uiarch.decorator.DividerItemDecoration;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaImageButton;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted as a fragment; every view lookup and listener is set up once in initView, and the
 * listener closures share the fields below.
 */
public class SearchActivity extends BaseFragment{
    /**
     * One client serves all three search paths; each path sets its 20 second timeout again just
     * before posting.
     */
    private AsyncHttpClient client;
    private RecyclerView rl_search;
    private RecyclerView rv_history;
    private SearchAdapter mAdapter;
    private HistoryAdapter historyAdapter;
    private KProgressHUD hud;
    private CustomTopbar mTopBar;
    private RelativeLayout re_nodata;
    private LinearLayout rl_history;
    private TextView line,search_text;
    private DividerItemDecoration mListItemDivider;
    private AlphaImageButton btn_search;
    private UIRadiusImageView delete_history;
    private AppCompatEditText edit_school_name;
    /**
     * Result rows for the current query, passed to SearchAdapter; emptied at the start of every
     * search and appended to in the success callback.
     */
    private List<JSONObject> datas = new ArrayList<>();
    /**
     * Starts empty and is handed to HistoryAdapter; a typed search later replaces it with the set
     * read back from preferences.
     */
    private Set<String> historydatas = new HashSet<>();

    @Override
    protected View onCreateView() {
        // Inflated without a parent, so the root's own layout params are left for the hosting
        // container to supply.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_search, null);
        initView(view);
        return view;
    }

    /**
     * Order matters here: both adapters are created before the listeners at the end call
     * setOnItemClickListener on them, and edit_school_name is looked up before its listeners are
     * attached.
     */
    private void initView(View view){
        mTopBar = (CustomTopbar)view.findViewById(R.id.topbar);
        rl_search = (RecyclerView)view.findViewById(R.id.rl_search);
        rv_history = (RecyclerView)view.findViewById(R.id.rv_history);
        re_nodata = (RelativeLayout)view.findViewById(R.id.re_nodata);
        rl_history = (LinearLayout)view.findViewById(R.id.rl_history);
        delete_history = (UIRadiusImageView)view.findViewById(R.id.delete_history);
        line =(TextView)view.findViewById(R.id.line);
        search_text = (TextView)view.findViewById(R.id.search_text);
        rl_search.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_history.setLayoutManager(new LinearLayoutManager(getContext()));
        // A single 1dp separator decoration, coloured from resources, is shared by the result list
        // and the history list.
        mListItemDivider = new DividerItemDecoration(getContext(),
                LinearLayoutManager.VERTICAL, UIUtils.dp2px(getContext(), 1), getResources().getColor(R.color.ui_drawable_color_list_separator));
        rl_search.addItemDecoration(mListItemDivider);
        rv_history.addItemDecoration(mListItemDivider);
        mAdapter = new SearchAdapter(getContext(), datas);
        historyAdapter = new HistoryAdapter(getContext(), historydatas);
        rl_search.setAdapter(mAdapter);
        rv_history.setAdapter(historyAdapter);
        client = new AsyncHttpClient();
        // Built once and reused: every search calls show before posting, and the success or
        // failure callback dismisses it.
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("搜索中...");

        // 顶部栏设计
        mTopBar.showTitleView(false);
        // Replaces the top bar's title with the search input layout; the title is hidden first so
        // the two don't overlap.
        mTopBar.setCenterView(LayoutInflater.from(getContext()).inflate(R.layout.item_search, null));
        AlphaTextView backView = new AlphaTextView(getContext());
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        // Layout params for the back button: wrap width, full bar height, with 3dp top and bottom
        // margins so it sits inside the bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(getContext(), 3);
        params.bottomMargin = UIUtils.dp2px(getContext(), 3);
        edit_school_name = (AppCompatEditText)view.findViewById(R.id.edit_school_name);
        btn_search = (AlphaImageButton)view.findViewById(R.id.btn_search);
        // Tapping the input reloads history from the "search_history" key. The history panel is
        // shown only when that key returns a non-null set, because the default passed here is
        // null.
        edit_school_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(historyAdapter == null){
                    historyAdapter = new HistoryAdapter(getContext(), SharedPrefrenceUtil.getStringSet(getContext(), "search_history",null));
                    rv_history.setAdapter(historyAdapter);
                }else
                    historyAdapter.setHistoryAdapter(SharedPrefrenceUtil.getStringSet(getContext(), "search_history",null));
                if(SharedPrefrenceUtil.getStringSet(getContext(), "search_history",null) != null){
                    rl_history.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    rv_history.setVisibility(View.VISIBLE);
                    search_text.setVisibility(View.GONE);
                    rl_search.setVisibility(View.GONE);
                    re_nodata.setVisibility(View.GONE);
                }
            }
        });
        // Typed search: it records the query in history before posting, which the history-item
        // path below does not do.
        edit_school_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // IME search actions arrive with a null keyEvent, so the null check lets them
                // through. Hardware Enter is matched by key code instead.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    hud.show();
                    // Clearing and notifying before the request removes old rows from the list
                    // while the HUD spins.
                    datas.clear();
                    mAdapter.notifyDataSetChanged();
                    RequestParams params = new RequestParams();
                    params.put("search-type", "1");
                    params.put("search", edit_school_name.getText().toString());
                    // Reads the saved set, falling back to the current field, adds the query and
                    // writes it back. Because it is a Set, searching "math" twice leaves a single
                    // history entry.
                    historydatas = SharedPrefrenceUtil.getStringSet(getContext(), "search_history",historydatas);
                    historydatas.add(edit_school_name.getText().toString());
                    SharedPrefrenceUtil.putStringSet(getContext(), "search_history",historydatas);
                    // Timeout in milliseconds: 20000 gives the request 20 seconds.
                    client.setTimeout(20000);
                    client.post(getContext(), "http://school-api.example/index/api/search", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // The server status is compared as the string "200"; any other
                                // value takes the else branch and shows the server's message.
                                if (response.getString("code").equals("200")) {
                                    // Results sit two levels deep, under data.data.list; each
                                    // element is appended to datas as its own JSONObject.
                                    JSONArray jsonArray = response.getJSONObject("data").getJSONObject("data").getJSONArray("list");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        datas.add(jsonArray.getJSONObject(i));
                                    }
                                    if (mAdapter == null) {
                                        mAdapter = new SearchAdapter(getContext(), datas);
                                        rl_search.setAdapter(mAdapter);
                                    } else {
                                        // The adapter is handed the refreshed datas list so it
                                        // redraws the new rows.
                                        mAdapter.setSearchAdapter(datas);
                                    }
                                    // Non-empty results show the label and list and hide the
                                    // no-data and history views. Zero rows show only the no-data
                                    // panel.
                                    if (datas.size() > 0) {
                                        search_text.setVisibility(View.VISIBLE);
                                        rl_search.setVisibility(View.VISIBLE);
                                        re_nodata.setVisibility(View.GONE);
                                        rl_history.setVisibility(View.GONE);
                                        line.setVisibility(View.GONE);
                                        rv_history.setVisibility(View.GONE);
                                    } else {
                                        rl_search.setVisibility(View.GONE);
                                        search_text.setVisibility(View.GONE);
                                        re_nodata.setVisibility(View.VISIBLE);
                                        rl_history.setVisibility(View.GONE);
                                        line.setVisibility(View.GONE);
                                        rv_history.setVisibility(View.GONE);
                                    }
                                } else {
                                    // optString is used for msg so a response without that field
                                    // still shows a toast instead of throwing.
                                    Toast.makeText(getContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                                    rl_search.setVisibility(View.GONE);
                                    search_text.setVisibility(View.GONE);
                                    re_nodata.setVisibility(View.VISIBLE);
                                    rl_history.setVisibility(View.GONE);
                                    line.setVisibility(View.GONE);
                                    rv_history.setVisibility(View.GONE);
                                }
                                hud.dismiss();
                                // The base handler is called only after the UI is updated.
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // Transport or parse failures land here: the HUD is hidden and a fixed
                            // error toast is shown.
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hud.dismiss();
                            Toast.makeText(getContext(), "服务器出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // The JSON-bodied failure overload forwards to the string overload, so
                            // both failure kinds share one path. A null body stays null.
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }
                // Returning false leaves the editor action unconsumed, so the editor's default
                // handling for the key still runs.
                return false;
            }
        });
        // Clears the stored history, then refreshes the adapter from the now-removed key.
        delete_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefrenceUtil.removeStringSet(getContext(), "search_history");
                if(historyAdapter == null){
                    historyAdapter = new HistoryAdapter(getContext(), SharedPrefrenceUtil.getStringSet(getContext(), "search_history",null));
                    rv_history.setAdapter(historyAdapter);
                }else
                    historyAdapter.setHistoryAdapter(SharedPrefrenceUtil.getStringSet(getContext(), "search_history",null));
                // After removal the lookup with a null default gives null, so the history panel is
                // left as it was instead of being reopened empty.
                if(SharedPrefrenceUtil.getStringSet(getContext(), "search_history",null) != null){
                    rl_history.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    rv_history.setVisibility(View.VISIBLE);
                    search_text.setVisibility(View.GONE);
                    rl_search.setVisibility(View.GONE);
                    re_nodata.setVisibility(View.GONE);
                }
            }
        });
        // The button runs the same flow as the keyboard search: clear, record history, post, then
        // update the views.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hud.show();
                datas.clear();
                mAdapter.notifyDataSetChanged();
                RequestParams params = new RequestParams();
                params.put("search-type", "1");
                params.put("search", edit_school_name.getText().toString());
                // Same read, add and write of the history set as the keyboard path, so button
                // searches are remembered too.
                historydatas = SharedPrefrenceUtil.getStringSet(getContext(), "search_history",historydatas);
                historydatas.add(edit_school_name.getText().toString());
                SharedPrefrenceUtil.putStringSet(getContext(), "search_history",historydatas);
                client.setTimeout(20000);
                client.post(getContext(), "http://school-api.example/index/api/search", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if(response.getString("code").equals("200")){
                                JSONArray jsonArray = response.getJSONObject("data").getJSONObject("data").getJSONArray("list");
                                for (int i = 0;i < jsonArray.length();i++){
                                    datas.add(jsonArray.getJSONObject(i));
                                }
                                if (mAdapter == null) {
                                    mAdapter = new SearchAdapter(getContext(), datas);
                                    rl_search.setAdapter(mAdapter);
                                }else{
                                    mAdapter.setSearchAdapter(datas);
                                }
                                if(datas.size()>0){
                                    search_text.setVisibility(View.VISIBLE);
                                    rl_search.setVisibility(View.VISIBLE);
                                    re_nodata.setVisibility(View.GONE);
                                    rl_history.setVisibility(View.GONE);
                                    line.setVisibility(View.GONE);
                                    rv_history.setVisibility(View.GONE);
                                }else{
                                    rl_search.setVisibility(View.GONE);
                                    search_text.setVisibility(View.GONE);
                                    re_nodata.setVisibility(View.VISIBLE);
                                    rl_history.setVisibility(View.GONE);
                                    line.setVisibility(View.GONE);
                                    rv_history.setVisibility(View.GONE);
                                }
                            }else{
                                Toast.makeText(getContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                                rl_search.setVisibility(View.GONE);
                                search_text.setVisibility(View.GONE);
                                re_nodata.setVisibility(View.VISIBLE);
                                rl_history.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                                rv_history.setVisibility(View.GONE);
                            }
                            hud.dismiss();
                            super.onSuccess(statusCode, headers, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        hud.dismiss();
                        Toast.makeText(getContext(), "服务器出错", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                    }
                });
            }
        });
        // The back label delegates to the host activity's back handling rather than popping this
        // fragment itself.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // The back label is added on the left of the top bar with the params built above and its
        // own view id.
        mTopBar.addLeftView(backView, R.id.left_back_view, params);
        // A history tap copies the stored text into the input and searches for it. It skips the
        // history write because the term is already saved.
        historyAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String edit_text) {
                hud.show();
                datas.clear();
                mAdapter.notifyDataSetChanged();
                // The text is set before the request so the field matches the query whose results
                // are about to appear.
                edit_school_name.setText(edit_text);
                RequestParams params = new RequestParams();
                params.put("search-type", "1");
                // The request uses the tapped text directly rather than reading it back from the
                // field.
                params.put("search", edit_text);
                client.setTimeout(20000);
                client.post(getContext(), "http://school-api.example/index/api/search", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if(response.getString("code").equals("200")){
                                JSONArray jsonArray = response.getJSONObject("data").getJSONObject("data").getJSONArray("list");
                                for (int i = 0;i < jsonArray.length();i++){
                                    datas.add(jsonArray.getJSONObject(i));
                                }
                                if (mAdapter == null) {
                                    mAdapter = new SearchAdapter(getContext(), datas);
                                    rl_search.setAdapter(mAdapter);
                                }else{
                                    mAdapter.setSearchAdapter(datas);
                                }
                                if(datas.size()>0){
                                    search_text.setVisibility(View.VISIBLE);
                                    rl_search.setVisibility(View.VISIBLE);
                                    re_nodata.setVisibility(View.GONE);
                                    rl_history.setVisibility(View.GONE);
                                    line.setVisibility(View.GONE);
                                    rv_history.setVisibility(View.GONE);
                                }else{
                                    rl_search.setVisibility(View.GONE);
                                    search_text.setVisibility(View.GONE);
                                    re_nodata.setVisibility(View.VISIBLE);
                                    rl_history.setVisibility(View.GONE);
                                    line.setVisibility(View.GONE);
                                    rv_history.setVisibility(View.GONE);
                                }
                            }else{
                                Toast.makeText(getContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                                rl_search.setVisibility(View.GONE);
                                search_text.setVisibility(View.GONE);
                                re_nodata.setVisibility(View.VISIBLE);
                                rl_history.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                                rv_history.setVisibility(View.GONE);
                            }
                            hud.dismiss();
                            super.onSuccess(statusCode, headers, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        hud.dismiss();
                        Toast.makeText(getContext(), "服务器出错", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                    }
                });
            }
        });
        // Result rows expose two actions: a map button and an info button.
        mAdapter.setOnItemClickListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onMapClick(int position, List<JSONObject> datas) {
                try {
                    // The inner catches handle the reflective construction. The outer catch also
                    // takes the JSONException that getJSONObject("area") throws when a row lacks
                    // that object.
                    try {
                        // Created through Class.newInstance, so the map fragment needs an
                        // accessible no-argument constructor.
                        BaseTextureSupportMapFragmentActivity myBaseTextureSupportMapFragmentActivity = BaseTextureSupportMapFragmentActivity.class.newInstance();
                        Bundle bundle = new Bundle();
                        // Coordinates are read as strings from the row's nested "area" object.
                        // optString keeps a missing lng or lat from throwing.
                        bundle.putString("lng", datas.get(position).getJSONObject("area").optString("lng"));
                        bundle.putString("lat", datas.get(position).getJSONObject("area").optString("lat"));
                        bundle.putString("id", datas.get(position).optString("id"));
                        // The fixed type "school" travels with the id and coordinates to the map
                        // fragment.
                        bundle.putString("type", "school");
                        myBaseTextureSupportMapFragmentActivity.setArguments(bundle);
                        // Pushes the map fragment through the base fragment's navigation.
                        startFragment(myBaseTextureSupportMapFragmentActivity);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onInfoClick(int position, String id) {
                // Opens the detail screen for the clicked row's id, with type "0" passed alongside
                // it.
                Intent intent = new Intent(getActivity(), SchoolDateilActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", "0");
                getActivity().startActivity(intent);
                // The slide animations are applied right after startActivity, the point where the
                // activity transition they replace takes effect.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

}
