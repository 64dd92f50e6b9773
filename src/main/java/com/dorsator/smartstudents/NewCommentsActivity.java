/*
 * Shows the latest-comments list, loading 20 items per POST into a RecyclerView. A pull-up gesture
 * fetches the next page, and choosing a sort in the dialog picker reloads from page 0. The datas
 * list is shared by reference with the adapter and changed in place, so every change must be
 * followed by notifyDataSetChanged. The fields order and page record the last request, which lets
 * load-more continue it. onCreate's order matters: initView creates the HUD, adapter and client
 * before any load. getCardData fills the options before the picker is built, and the first load
 * then uses the default sort "".
 */
package com.dorsator.smartstudents;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.refreshlib.view.PullToRefreshLayout;
import com.dorsator.smartstudents.adapter.NewCommentsAdapter;
import com.dorsator.smartstudents.model.SchoolScreenCard;
import com.dorsator.uiarch.decorator.DividerItemDecoration;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaLinearLayout;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新热评界面
 */
public class NewCommentsActivity extends AppCompatActivity {

    private PullToRefreshLayout refresh_view;

    private RecyclerView rv_comments;

    private AlphaLinearLayout tv_new_comments;

    private CustomTopbar mTopBar;

    private DividerItemDecoration mListItemDivider;
    /**
     * This is the same list instance the adapter reads. Pages are appended to it, and a new sort
     * clears it.
     */
    private ArrayList<JSONObject> datas;
    private NewCommentsAdapter mAdapter;
    private AsyncHttpClient client;
    /**
     * The sort code of the last request: "" by default, or "1" to "3" from the picker.
     */
    private String order;
    /**
     * The last requested page, stored as a string. It is parsed to an int whenever the next page
     * is computed.
     */
    private String page;
    /**
     * Set to true when the last response held fewer than 20 items or returned a non-200 code.
     */
    private boolean isFinish = false;
    private KProgressHUD hud;
    private OptionsPickerView PvScreenCard;
    /**
     * The sort options that back the picker wheel. The picker's selected index points into this
     * list.
     */
    private ArrayList<SchoolScreenCard> cardItem = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomments);
        initView();
        getCardData();
        initCustomOptionPicker();
        initData("", "0", false);
    }

    private void initView() {

        mTopBar = (CustomTopbar) findViewById(R.id.topbar);
        tv_new_comments = (AlphaLinearLayout) findViewById(R.id.tv_new_comments);
        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        rv_comments = (RecyclerView) findViewById(R.id.rv_comments);

        mTopBar.setTitle("最新热评");

        refresh_view.onlyPullUP();

        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.ic_topbar_back), null, null, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(this, 3);
        params.bottomMargin = UIUtils.dp2px(this, 3);

        // A vertical linear layout with a 1dp divider drawn in the list-separator colour.
        rv_comments.setLayoutManager(new LinearLayoutManager(this));

        mListItemDivider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                UIUtils.dp2px(this, 1), getResources().getColor(R.color.ui_drawable_color_list_separator));
        rv_comments.addItemDecoration(mListItemDivider);

        datas = new ArrayList<JSONObject>();
        client = new AsyncHttpClient();
        // datas must exist before the adapter is built, because the adapter keeps this same list.
        mAdapter = new NewCommentsAdapter(this, datas);
        rv_comments.setAdapter(mAdapter);

        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);//灰色设置背景框暗度
        hud.setLabel("搜索中...");//这里设置加载中文字

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, params);
        tv_new_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PvScreenCard.show();
            }
        });
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down refresh loads nothing. It only ends the gesture with status 0.
                pullToRefreshLayout.loadmoreFinish(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The next page is the stored page plus one, so after page "0" this asks for "1".
                // The request is asynchronous, so isFinish still holds the previous response's
                // result here. onSuccess calls loadmoreFinish again once the new result arrives.
                initData(order, String.valueOf(Integer.parseInt(page) + 1), true);
                if (isFinish) {
                    pullToRefreshLayout.loadmoreFinish(2);
                } else {
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }
        });
    }


    /**
     * 获取最新热评列表的方法
     *
     * @param order
     * @param page
     * @param loadMore  true是加载更多  false是排序完的刷新
     */

    private void initData(final String order, final String page, final boolean loadMore) {
        hud.show();
        // A new sort clears the list first so rows from the old order do not mix with the new one.
        // Load-more keeps what is already shown.
        if (!loadMore) {
            datas.clear();
            mAdapter.notifyDataSetChanged();
        }
        // These are stored before the request is sent, so load-more builds on this request even
        // while it is still running.
        this.order = order;
        this.page = page;
        RequestParams params = new RequestParams();
        params.put("order", order);
        params.put("page", page);
        // The page size of 20 is the same threshold the end-of-list check uses below.
        params.put("pagesize", "20");
        client.post(this, "http://api.example/index/api/commentajax", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("code").equals("200")) {
                        // getJSONArray throws when "data" is missing or is not an array. The catch
                        // below then dismisses the HUD.
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            datas.add(jsonArray.getJSONObject(i));
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // A full page of 20 items means more may follow. A page of 7, for example,
                        // marks the list as finished.
                        isFinish = jsonArray.length() < 20;
                    } else {
                        isFinish = true;
                    }
                    // Status 2 tells the refresh layout the list has ended; 0 is a normal finish.
                    refresh_view.loadmoreFinish(isFinish ? 2 : 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    hud.dismiss();
                }
                hud.dismiss();
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(NewCommentsActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
                hud.dismiss();
                // Rolls back the page counter using this request's captured page. If page 3 fails,
                // page returns to "2", so the next pull-up asks for 3 again. A failed page "0"
                // leaves "-1", which the next pull-up turns back into "0".
                NewCommentsActivity.this.page = String.valueOf(Integer.parseInt(page) - 1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Sends JSON error bodies to the string overload so both failure shapes show the
                // same toast.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }
        });
    }

    /**
     * 自定义选项选择器
     */
    private void initCustomOptionPicker() {
        // Maps the selected label to a sort code and reloads from page 0. For example, the second
        // option sends order "1", and the first sends "".
        PvScreenCard = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the wheel index into cardItem, which getCardData must fill before
                // the picker is built.
                String sort = cardItem.get(options1).getPickerViewText();
                if (sort.equals("点赞由多到少")) {
                    initData("", "0", false);
                } else if (sort.equals("点赞由少到多")) {
                    initData("1", "0", false);
                } else if (sort.equals("时间由新到旧")) {
                    initData("2", "0", false);
                } else if (sort.equals("时间由旧到新")) {
                    initData("3", "0", false);
                }
            }
        })
                .setLayoutRes(R.layout.popup_school_comprehensive, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout's confirm button calls returnData, which passes the
                        // current selection to the select listener above. It then closes the
                        // dialog.
                        AlphaButton btnSureArea = (AlphaButton) v.findViewById(R.id.btn_sure_sort);
                        btnSureArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PvScreenCard.returnData();
                                PvScreenCard.dismiss();
                            }
                        });
                    }
                })
                .setTextColorCenter(ContextCompat.getColor(this, R.color.rb_school_screen_selector))
                .isDialog(true)
                .build();
        if (cardItem != null) {
            // Fills the wheel with the sort options already loaded by getCardData.
            PvScreenCard.setPicker(cardItem);
        }
    }

    /**
     * 获取排序选项
     */
    private void getCardData() {
        // Clearing first means a repeated call replaces the four options instead of adding
        // duplicates.
        cardItem.clear();
        cardItem.add(new SchoolScreenCard(1, "点赞由多到少"));
        cardItem.add(new SchoolScreenCard(2, "点赞由少到多"));
        cardItem.add(new SchoolScreenCard(3, "时间由新到旧"));
        cardItem.add(new SchoolScreenCard(3, "时间由旧到新"));
    }


    @Override
    public void onBackPressed() {
        // Finishes the screen normally and plays the slide-back animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
