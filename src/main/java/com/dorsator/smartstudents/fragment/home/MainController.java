/*
 * Builds the home tab's list by chaining four POST requests (banners, newest hot comments, school
 * categories, then category articles), each callback handing the raw bodies gathered so far to the
 * next request. A failed request passes null onward, so the chain still reaches parseIndexData and
 * the sections that did load are still shown. initViews must have run before initDatas, because
 * the progress HUD, the shared HttpUtils and the RecyclerView are created there. Parsing fills
 * datas, carouselList and websiteList, which the adapter and its click listener read. The listener
 * turns each list action into an activity launch, a fragment push or a HomeFragment tab switch.
 */
package com.dorsator.smartstudents.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.InstitutionsDetailActivity;
import com.dorsator.smartstudents.LoginActivity;
import com.dorsator.smartstudents.MainWebViewActivity;
import com.dorsator.smartstudents.NewCommentsActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.SchoolDateilActivity;
import com.dorsator.smartstudents.WebViewLightActivity;
import com.dorsator.smartstudents.adapter.MainListAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.fragment.LighthouseFragment;
import com.dorsator.smartstudents.map.BaseTextureSupportMapFragmentActivity;
import com.dorsator.smartstudents.model.MainLightHouseModel;
import com.dorsator.smartstudents.model.MainNewAndHotCommentModel;
import com.dorsator.smartstudents.model.NavButton;
import com.dorsator.smartstudents.model.NavButtonListModel;
import com.dorsator.uiarch.decorator.DividerItemDecoration;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.utils.UIUtils;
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

public class MainController extends HomeController {

    private static final String TAG = "MainController";
    /**
     * Rows for the adapter, appended in this order by parseIndexData: the navigation button model,
     * the lighthouse model, then the hot comment model.
     */
    private List<Object> datas;
    private MainListAdapter mAdapter;
    private RecyclerView mRvMain;
    /**
     * The constructor's fragment cast to HomeFragment so the listener can switch tabs; the cast
     * throws ClassCastException for any other fragment type.
     */
    private HomeFragment homeFragment;
    /**
     * Shown before the first request and dismissed after the last response or on a failure.
     */
    private KProgressHUD hud;
    private HttpUtils mHttpUtils;
    /**
     * Banner image URLs, kept index-aligned with websiteList because both are filled in the same
     * loop.
     */
    private List<String> carouselList;

    public MainController(Context context, BaseFragment fragment) {
        super(context, fragment);
        homeFragment = (HomeFragment) fragment;
        datas = new ArrayList<Object>();
        carouselList = new ArrayList<String>();
    }

    @Override
    protected String getTitle() {
        return "首页";
    }

    @Override
    protected void initViews() {

        // Passing this controller as the root attaches main_layout to it, which is why
        // findViewById can find rv_main on the next line.
        LayoutInflater.from(getContext()).inflate(R.layout.main_layout, this);
        mRvMain = (RecyclerView) findViewById(R.id.rv_main);
        // The 5dp divider height is converted to pixels for the current screen density before it
        // is passed to the decoration.
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, UIUtils.dp2px(getContext(), 5.0f), getResources().getColor(R.color.ui_drawable_color_list_separator));
        mRvMain.addItemDecoration(itemDecoration);

        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在加载");

        // One HttpUtils instance sends all four chained requests, so the cache setting below
        // applies to each of them.
        mHttpUtils = new HttpUtils();
        // 设置当前请求的缓存时间
        mHttpUtils.configCurrentHttpCacheExpiry(0);

    }

    @Override
    protected void initDatas() {
        Log.d(TAG, "首页初始化数据");
        initIndexData();
    }

    /**
     * Entry point of the request chain; the banner request starts it and each later request is
     * sent only from the previous callback.
     */
    private void initIndexData() {
        initCarouselData();
    }

    private void initCarouselData() {

        // The HUD is shown once here; no later step shows it again.
        hud.show();

        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/index/api/baner", new RequestParams(), new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw banner body is carried forward unparsed; all parsing waits until the
                // last response.
                initNewHot(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Null makes parseIndexData skip the banner section, leaving carouselList and
                // websiteList as they were.
                initNewHot(null);
                Toast.makeText(getContext(), "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
        });
    }

    /**
     * bannerResponse may be null if the banner request failed; it is passed through unchanged.
     */
    private void initNewHot(final String bannerResponse) {

        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/index/api/newhot", new RequestParams(), new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                initSchoolHot(bannerResponse, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                initSchoolHot(bannerResponse, null);
                Toast.makeText(getContext(), "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
        });
    }

    /**
     * Receives the first two bodies, either of which may be null, and adds the school category
     * body.
     */
    private void initSchoolHot(final String bannerResponse, final String newHotResponse) {
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/index/api/schoolcate", new RequestParams(), new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                initLightHot(bannerResponse, newHotResponse, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                initLightHot(bannerResponse, newHotResponse, null);
                Toast.makeText(getContext(), "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
        });
    }

    /**
     * Final request of the chain; it sends the body parameter cate with value 9 and passes all
     * four bodies to parseIndexData.
     */
    private void initLightHot(final String bannerResponse, final String newHotResponse, final String newSchoolHot) {
        final RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("cate", "9");
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://app-server.example/index/api/art-list", requestParams, new RequestCallBack<String>() {


            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Parsing happens before the HUD is dismissed; because parseIndexData catches its
                // own JSONException, the dismiss still runs after a malformed body.
                parseIndexData(bannerResponse, newHotResponse, newSchoolHot, responseInfo.result);
                hud.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                parseIndexData(bannerResponse, newHotResponse, newSchoolHot, null);
                Toast.makeText(getContext(), "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }
        });
    }

    /**
     * Target URLs for the banners; onMainCarouse reads the entry at the clicked banner's position,
     * matching carouselList by index.
     */
    private final List<String> websiteList = new ArrayList<String>();
    /**
     * Builds the three rows in a fixed order. A JSONException stops the method: rows already added
     * to datas stay, but the adapter is not created in that call.
     */
    private void parseIndexData(final String bannerResponse, final String newHotResponse, String newSchoolHot, String newLightHot) {
        Log.d(TAG, bannerResponse + ", " + "\n" + newHotResponse + ", " + "\n" + newSchoolHot);

        try {

            // Banners are replaced only when the body is non-empty and its code is "200";
            // otherwise the earlier lists are kept. optString returns "" for a missing code, so
            // the comparison cannot throw.
            if (!TextUtils.isEmpty(bannerResponse)) {
                JSONObject bannerJson = new JSONObject(bannerResponse);

                if (bannerJson.optString("code").equals ("200")) {

                    JSONArray bannerJsonArray = bannerJson.getJSONArray("data");
                    carouselList.clear();
                    websiteList.clear();

                    int bannerCount = bannerJsonArray.length();

                    for (int i = 0; i < bannerCount; i++) {
                        JSONObject banner = bannerJsonArray.getJSONObject(i);
                        // Each banner's image field is treated as a path and prefixed with the
                        // server host to form the full image URL.
                        carouselList.add("http://app-server.example" + banner.optString("image"));
                        websiteList.add (banner.optString("website"));
                    }
                }

            }

            // Eight navigation entries built locally, independent of any response; they are added
            // in the order shown.
            NavButtonListModel navButtonListModel = new NavButtonListModel();
            List<NavButton> navButtonList = new ArrayList<NavButton>();
            NavButton navButton = new NavButton();
            navButton.setImageResId(R.drawable.ic_nav_art);
            navButton.setName("培训机构");
            navButtonList.add(navButton);
            NavButton navButton1 = new NavButton();
            navButton1.setImageResId(R.drawable.ic_nav_map);
            navButton1.setName("地图找学校");
            navButtonList.add(navButton1);
            NavButton navButton2 = new NavButton();
            navButton2.setImageResId(R.drawable.ic_nav_overseas);
            navButton2.setName("留学游学");
            navButtonList.add(navButton2);
            NavButton navButton3 = new NavButton();
            navButton3.setImageResId(R.drawable.ic_nav_school);
            navButton3.setName("和校园");
            navButtonList.add(navButton3);
            NavButton navButton4 = new NavButton();
            navButton4.setImageResId(R.drawable.ic_nav_acc);
            navButton4.setName("中考录取率");
            navButtonList.add(navButton4);
            NavButton navButton5 = new NavButton();
            navButton5.setImageResId(R.drawable.ic_nav_news);
            navButton5.setName("教育咨询");
            navButtonList.add(navButton5);
            NavButton navButton6 = new NavButton();
            navButton6.setImageResId(R.drawable.ic_nav_expert);
            navButton6.setName("专家咨询");
            navButtonList.add(navButton6);
            NavButton navButton7 = new NavButton();
            navButton7.setImageResId(R.drawable.ic_nav_comment);
            navButton7.setName("圈子热评");
            navButtonList.add(navButton7);
            navButtonListModel.setNavButtonList(navButtonList);
            datas.add(navButtonListModel);

            // The lighthouse row is always added; with a null, empty or non-200 article body its
            // list is simply empty.
            MainLightHouseModel mainLightHouseModel = new MainLightHouseModel();
            mainLightHouseModel.setLightHouseTitleResId(R.drawable.ic_main_title_light_house);
            mainLightHouseModel.setMoreLightHouseResId(R.drawable.ic_item_enter_gray);
            mainLightHouseModel.setLightHouseTitleName("曝光台");
            mainLightHouseModel.setMoreLightHouseTitleName("每日行业聚焦");
            List<JSONObject> lightHouseList = new ArrayList<JSONObject>();
            if (!TextUtils.isEmpty (newLightHot)){

                JSONObject LightHot = new JSONObject (newLightHot);

                if (LightHot.optString ("code").equals("200")) {

                    // The article body nests its entries under data.list, unlike the other two
                    // responses, which put their array directly under data.
                    JSONArray newLightJsonArray = LightHot.getJSONObject("data").getJSONArray("list");

                    // at most the first three articles
                    for (int l = 0; l < 3 && l < newLightJsonArray.length(); l++) {
                        // With five articles this copies indices 0, 1 and 2; with two articles the
                        // length check ends the loop after indices 0 and 1.
                        lightHouseList.add(newLightJsonArray.getJSONObject(l));
                    }

                }

            }

            mainLightHouseModel.setLightHouseList(lightHouseList);
            datas.add(mainLightHouseModel);

            MainNewAndHotCommentModel mainNewAndHotCommentModel = new MainNewAndHotCommentModel();
            mainNewAndHotCommentModel.setNewAndHotCommentResId(R.drawable.ic_main_new_and_hot_comment);
            mainNewAndHotCommentModel.setNewAndHotCommentTitleName("最新热评");
            List<JSONObject> HotCommentList = new ArrayList<JSONObject>();
            if (!TextUtils.isEmpty(newHotResponse)) {

                JSONObject newHotJson = new JSONObject(newHotResponse);

                // getString throws JSONException when code is missing, unlike optString in the
                // other sections, which would skip the adapter setup below.
                if (newHotJson.getString("code").equals("200")) {

                    JSONArray newHotJsonArray = newHotJson.getJSONArray("data");

                    // Every entry is copied, with no cap as in the lighthouse section.
                    for (int j = 0; j < newHotJsonArray.length(); j++) {
                        HotCommentList.add(newHotJsonArray.getJSONObject(j));
                    }

                }
            }

            mainNewAndHotCommentModel.setNewAndHotCommentList(HotCommentList);
            datas.add(mainNewAndHotCommentModel);

            // A new adapter is built on each parse and attached together with its layout manager;
            // the RecyclerView shows nothing until this point.
            mAdapter = new MainListAdapter(getContext(), datas, carouselList);
            mRvMain.setLayoutManager(new LinearLayoutManager(getContext()));
            mRvMain.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new MainListAdapter.OnItemClickListener() {
                @Override
                public void onMainCarouse(int position) {
                    Intent intent = new Intent(getActivity(),MainWebViewActivity.class);
                    // The position indexes websiteList, which lines up with the banner images
                    // because both lists were filled in the same loop.
                    intent.putExtra("url",websiteList.get (position));
                    getContext().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                @Override
                public void onNewComments() {
                    Intent intent = new Intent(getActivity(),NewCommentsActivity.class);
                    getContext().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                @Override
                public void onMoreLightHouseClick() {
                    try {
                        // newInstance needs an accessible no-argument constructor; if it fails,
                        // the stack trace is printed and nothing opens.
                        startFragment(LighthouseFragment.class.newInstance());
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMoreSchoolSortClick() {
                    // Switches tabs inside the hosting HomeFragment instead of opening a new
                    // screen.
                    homeFragment.showSchoolTab();
                }

                @Override
                public void onExpertControllerClick() {
                    homeFragment.showExpertTab();
                }

                @Override
                public void onMapClick() {

                    try {
                        startFragment(BaseTextureSupportMapFragmentActivity.class.newInstance());
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onAcceptanceClick() {
                    // A stored user_key that is missing or empty counts as logged out, so the
                    // login screen opens instead of the acceptance page.
                    if (!SharedPrefrenceUtil.getString(getContext(), "user_key", "").equals("")) {
                        try {
                            startFragment(AcceptanceController.class.newInstance());
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } else{
                        Intent i = new Intent(getActivity(),LoginActivity.class);
                        startActivity(i);
                    }

                }

                @Override
                public void onLightListClick(int position, List<JSONObject> MainLightList) {
                    Intent intent = new Intent(getContext(),WebViewLightActivity.class);
                    // The id is read from the entry at the clicked position in the list the
                    // adapter supplies; optString gives "" when the entry has no id.
                    intent.putExtra("id",MainLightList.get (position).optString ("id"));
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                @Override
                public void onSchoolListClick(String id) {
                    // Opens the school detail screen with the clicked id and type "0".
                    Intent intent = new Intent(getActivity(),SchoolDateilActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", "0");
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                @Override
                public void onNewCommentSchool(String id) {
                    // Same pattern as onSchoolListClick, but it opens InstitutionsDetailActivity
                    // with type "1".
                    Intent intent = new Intent(getActivity(),InstitutionsDetailActivity.class);
                    intent.putExtra("id",id);
                    intent.putExtra("type","1");
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                @Override
                public void onArtListClick() {
                    homeFragment.showArtTab();
                }
            });

        } catch (JSONException e) {
            // Only the stack trace is logged and the user sees no message.
            e.printStackTrace();
        }
    }
}
