/*
 * Drives the home screen's training-institution tab: a ViewPager holding a culture list and an
 * arts list, a radio group kept in step with the pager, a bottom sort picker and a side filter
 * popup. Every load goes through initSchoolDatas, which records the query in fields and POSTs it;
 * the first reply builds both pages in parseIndexDatas, and later replies go to the page index
 * passed in. Swiping, tapping a tab, sorting and confirming filters each start a fresh query at
 * page "0". A page's load-more click resends the recorded query with the page plus one. The filter
 * popup is rebuilt for the checked tab on each page switch, and its choices, kept in
 * screenRadioButton, are turned into server codes by MakeSubject, MakeCate and MakeArea.
 */
package com.dorsator.smartstudents.fragment.home;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.adapter.InstitutionsListPageAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.fragment.home.institutionslist.ArtListController;
import com.dorsator.smartstudents.fragment.home.institutionslist.CultureListController;
import com.dorsator.smartstudents.fragment.home.institutionslist.InstitutionsListController;
import com.dorsator.smartstudents.fragment.home.schoolist.LayoutType;
import com.dorsator.smartstudents.map.BaseTextureSupportMapFragmentActivity;
import com.dorsator.smartstudents.model.SchoolScreenCard;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaImageButton;
import com.dorsator.uiarch.widget.AlphaLinearLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页培训机构页面控制器
 */

public class InstitutionsController extends HomeController {

    private static final String TAG = "InstitutionsController";
    private ViewPager mVpSchoolList;// 主页ViewPager
    private RadioGroup mRgSchoolType;// 主页radioGroup
    private HttpUtils mHttpUtils;// 请求服务器的数据

    /**
     * Index of the page selected last, set only in onPageSelected and starting at 0; the sort
     * picker reads it to choose type "1" for the culture page or "2" for the arts page, and as the
     * index whose list receives the reply.
     */
    private int Myposition = 0;//记录viewpager的位置
    /**
     * Sent as pagesize in every request from this class, including load-more requests, which pass
     * it rather than the recorded pagesize field.
     */
    private String STU_NUM = "20";//每次请求数据的个数

    /**
     * Holds references to the radio buttons currently checked in the most recently built filter
     * popup. The group listeners swap entries as the user taps, and the Make* methods read their
     * label text when a filter is confirmed. Because the popup is rebuilt on each page switch, the
     * entries always point into the newest popup view.
     */
    private ScreenRadioButton screenRadioButton = new ScreenRadioButton();// 选择的RadioButton
    /**
     * Backing list for the sort picker; options1 from the picker is an index into this list, so
     * its order is the order shown on the wheel.
     */
    private ArrayList<SchoolScreenCard> cardItem = new ArrayList<>();//存放综合排序选项
    /**
     * Filled only by parseIndexDatas; every request with parseIndex false indexes into it.
     */
    final List<InstitutionsListController> pages = new ArrayList<>();// 存放ViewPager的页面

    /**
     * Built once in initCustomOptionPicker and only shown by the sort button; its selection
     * listener issues the sorted request.
     */
    private OptionsPickerView PvScreenCard;

    private PopupWindow PopupWidow;
    /**
     * Replaced by a new instance every time initScreenPopupWindow runs, so the filter button
     * always shows the popup built for the tab that was checked at that moment.
     */
    private PopupWindow ScreenPopupWidow;
    private AlphaLinearLayout mComprehensive;// 综合排序
    private AlphaLinearLayout mBtnListScreen;// 列表筛选

    /**
     * Stays null until parseIndexDatas runs, which is why the layout-toggle click checks it before
     * use.
     */
    private InstitutionsListPageAdapter mAdapter;

    private AlphaImageButton mBtnChangeListLayout;// 改变列表布局
    private RadioButton CultureRadioButton;// 文化课筛选框
    private RadioButton ARTRadioButton;// 艺体课筛选框

    /**
     * Shown for user-started loads and dismissed in every reply callback; load-more requests skip
     * showing it but still dismiss it.
     */
    private KProgressHUD hud;// 加载提示框
    private AlphaImageButton btn_find_schoolmap;// 地图找培训

    /**
     * Handed to both list pages so that an item opened inside a page is started through this
     * controller's startFragment.
     */
    private InstitutionsListController.InstitutionsListControllerListener listener;// 窗体跳转监听

    //定义一个变量记录哪些是要刷新加载
    private String subject;
    private String type;
    private String cate;
    private String area;
    private String order;
    private String order_type;
    /**
     * Offset of the last request as a decimal string. The load-more listeners parse it with
     * Integer.parseInt and add one, so every caller of initSchoolDatas must pass an integer string
     * here.
     */
    private String page;
    private String pagesize;

    /**
     * Passes context and owning fragment to HomeController; views and data are set up later
     * through initViews and initDatas.
     */
    public InstitutionsController(Context context, BaseFragment fragment) {
        super(context, fragment);
    }

    @Override
    protected String getTitle() {
        // Title this controller reports to HomeController for the tab header.
        return "培训机构";
    }

    @Override
    protected void initDatas() {
        Log.d(TAG, "培训机构初始化数据");

        // Needs initViews to have run first, since it uses hud through initSchoolDatas and
        // CultureRadioButton. The sort options are filled before the picker is built because
        // initCustomOptionPicker hands cardItem to setPicker right away.
        getCardData();// 初始化综合排序选项的数据
        initCustomOptionPicker();//初始化底部弹出的条件选择器
        //初始化设置文化课选择框
        CultureRadioButton.setChecked(true);//设置文化课默认选中
        // Must come after the culture button is checked: initScreenPopupWindow picks its branch
        // from the checked button, and with neither checked no popup would be built and the filter
        // button would have nothing to show. The RadioGroup listener is not attached yet, so the
        // setChecked above fires no tab switch.
        initScreenPopupWindow();//初始化弹出框

        //加载默认综合文化课 (the pages are built on the first visit only)
        initSchoolDatas("", "1", "", "", "is_hot", "DESC", "0", STU_NUM, pages.isEmpty(), 0, false);

    }

    @Override
    protected void initViews() {
        // A spinning, indeterminate progress dialog with half dimming behind it.
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在加载");
        mHttpUtils = new HttpUtils();
        // Cache expiry 0 makes every POST go to the server, so a refresh or re-sort never returns
        // an earlier reply.
        mHttpUtils.configCurrentHttpCacheExpiry(0);//不使用缓存

        // Forwards startFragment requests from the list pages to this controller, which owns the
        // fragment navigation.
        listener = new InstitutionsListController.InstitutionsListControllerListener() {
            @Override
            public void startFragment(BaseFragment fragment) {
                InstitutionsController.this.startFragment(fragment);
            }
        };


        // Attaches the layout to this view; every findViewById below depends on this having run.
        LayoutInflater.from(getContext()).inflate(R.layout.institutions_layout, this);

        //*****************************************初始化各个控件*****************************************
        btn_find_schoolmap = (AlphaImageButton) findViewById(R.id.btn_find_schoolmap);// 找培训机构
        mRgSchoolType = (RadioGroup) findViewById(R.id.rg_school_type);// 文化课、艺术美术部分
        mVpSchoolList = (ViewPager) findViewById(R.id.vp_school_list);// 卡片切换部分
        mComprehensive = (AlphaLinearLayout) findViewById(R.id.tv_school_comprehensive);// 综合排序部分
        mBtnListScreen = (AlphaLinearLayout) findViewById(R.id.btn_list_screen);// 筛选部分
        CultureRadioButton = (RadioButton) findViewById(R.id.rb_culture);// 文化课
        ARTRadioButton = (RadioButton) findViewById(R.id.rb_art);// 艺术美术
        mBtnChangeListLayout = (AlphaImageButton) findViewById(R.id.btn_change_list_layout);// 改变布局
        //*********************************************************************************************

        /**
         * 查找机构地图
         */
        btn_find_schoolmap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //查找培训机构的地图
                try {
                    // Creates the map screen by reflection and opens it; if instantiation fails,
                    // the stack trace is printed and nothing opens.
                    startFragment(BaseTextureSupportMapFragmentActivity.class.newInstance());

                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求服务器数据的方法，需要传进去的参数
     *
     * @param subject    课程
     * @param type       类型:(1文化;2艺术)
     * @param cate       年级
     * @param area       区域
     * @param order      排序:is_hot排序、comments评论
     * @param order_type 上升ASC、下降DESC
     * @param page       数据集合偏移量(页数)
     * @param pagesize   每次取得数据数量
     */
    private void initSchoolDatas(String subject, String type, String cate, String area, String order, String order_type, String page, String pagesize,
                                 boolean parseIndex, final int position, final boolean isRefresh) {

        // Load-more requests pass isRefresh true and skip the blocking dialog, so the list stays
        // usable while the next page loads.
        if (!isRefresh) {
            hud.show();
        }

        //记录要加载刷新的东西
        this.subject = subject;
        // All eight query values are stored before the request goes out. A later load-more click
        // rebuilds the query from these fields, so it continues whichever query was issued last on
        // any page, not necessarily the one the current page shows.
        this.type = type;
        this.cate = cate;
        this.area = area;
        this.order = order;
        this.order_type = order_type;
        this.page = page;
        this.pagesize = pagesize;

        // Each value goes out as a form body field, even when empty; an empty string is what the
        // callers use for no filter on subject, cate and area.
        RequestParams params = new RequestParams();
        params.addBodyParameter("subject", subject);
        params.addBodyParameter("type", type);
        params.addBodyParameter("cate", cate);
        params.addBodyParameter("area", area);
        params.addBodyParameter("order", order);
        params.addBodyParameter("order_type", order_type);
        params.addBodyParameter("page", page);
        params.addBodyParameter("pagesize", pagesize);

        // With parseIndex set, the reply creates the two list pages through parseIndexDatas; initDatas
        // is the only caller that sets it. Without it, the reply goes to pages.get(position), so
        // that page must already exist and position must be 0 or 1.
        if (parseIndex) {
            // Both branches POST the same query to the same endpoint and differ only in where the
            // reply is delivered.
            mHttpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://api.example/culture/api/list",
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The raw response text goes straight to parseIndexDatas, which builds
                            // the pages and hands this text to the first visible page.
                            parseIndexDatas(responseInfo.result);

                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // The pages are still created on failure, with null as their data, so
                            // the pager and tabs exist and later requests have pages to index
                            // into.
                            parseIndexDatas(null);
                            Toast.makeText(getContext(), "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();

                            hud.dismiss();
                        }
                    });
        } else {
            mHttpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://api.example/culture/api/list",
                    params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // position was fixed when the request was made, so the reply lands on
                            // that page even if the user has swiped to the other one since.
                            // isRefresh tells the page whether to append a further batch or
                            // replace its list.
                            pages.get(position).initData(responseInfo.result, isRefresh);

                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Null data with the refresh flag tells the page that this load
                            // failed; the toast then reports the network error.
                            pages.get(position).initData(null, isRefresh);
                            Toast.makeText(getContext(), "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();

                            hud.dismiss();
                        }
                    });
        }
    }

    /**
     * 创建列表页面并显示服务器返回的数据
     *
     * @param newSchoolHot 服务器返回的数据
     */
    public void parseIndexDatas(final String newSchoolHot) {
        // 创建两个 ViewPager 页面
        InstitutionsListController cultureList = new CultureListController(getContext());
        // Both pages share one listener, so items opened from either list go through this
        // controller.
        cultureList.setInstitutionsListControllerListener(listener);
        InstitutionsListController artList = new ArtListController(getContext());
        artList.setInstitutionsListControllerListener(listener);
        // Add order fixes the index scheme used everywhere else: 0 is the culture list (type "1")
        // and 1 is the arts list (type "2").
        pages.add(cultureList);
        pages.add(artList);


        // 生成适配器
        mAdapter = new InstitutionsListPageAdapter(getContext(), pages);
        // The adapter keeps the shared pages list; the layout toggle later changes its layout type
        // for both pages at once.
        mVpSchoolList.setAdapter(mAdapter);
        /**
         * ViewPager滑动监听事件，每切换一个 ViewPager 需要重新设置筛选条件
         *
         */
        mVpSchoolList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Stored so that the sort picker knows which list and which type to query.
                Myposition = position;

                // A swipe checks the page's radio button too, which attaches its load-more
                // listener; a tap on the button already checked it, so nothing fires again.
                switch (position) {
                    case 0:
                        // Checking the tab first matters: initScreenPopupWindow below reads which
                        // tab button is checked, so swapping the two calls would build the filter
                        // popup for the previous tab. Every page switch also drops any sort or
                        // filter and reloads from page "0" with hot ordering.
                        CultureRadioButton.setChecked(true);
                        // 切换到默认文化课综合显示页面
                        initSchoolDatas("", "1", "", "", "is_hot", "DESC", "0", STU_NUM, false, position, false);
                        initScreenPopupWindow();
                        break;
                    case 1:
                        ARTRadioButton.setChecked(true);
                        // Same reset as above for the arts page: type "2", hot ordering,
                        // descending, from offset "0".
                        initSchoolDatas("", "2", "", "", "is_hot", "DESC", "0", STU_NUM, false, position, false);
                        initScreenPopupWindow();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /**
         * 文化课、艺美术两个RadioButton的选中监听事件
         */
        mRgSchoolType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab switches the pager without animation and then attaches a load-more
                // listener to the page now shown. Tapping a tab that differs from the current page
                // fires onPageSelected through setCurrentItem, and that is what issues the load.
                switch (checkedId) {
                    case R.id.rb_culture:// 切换到文化课综合显示的 ViewPager 页面
                        // After this call getCurrentItem returns 0, so the listener below is
                        // attached to the culture page.
                        mVpSchoolList.setCurrentItem(0, false);
                        // Load-more rebuilds the query from the recorded fields with the page one
                        // higher. For example, after a first load with page "0" the click sends
                        // "1"; that request stores "1", so the next click sends "2".
                        pages.get(mVpSchoolList.getCurrentItem()).setRefreshClickListener(new InstitutionsListController.OnRefreshClickListener() {
                            @Override
                            public void onRefreshClick() {
                                initSchoolDatas(subject,
                                        type,
                                        cate,
                                        area,
                                        order,
                                        order_type,
                                        String.valueOf(Integer.parseInt(page) + 1),
                                        STU_NUM,
                                        false,
                                        mVpSchoolList.getCurrentItem(),
                                        true);
                            }
                        });
                        break;
                    case R.id.rb_art:// 切换到艺美术综合显示的 ViewPager 页面
                        // After this call getCurrentItem returns 1, so the listener below is
                        // attached to the arts page and its requests reply to index 1.
                        mVpSchoolList.setCurrentItem(1, false);
                        pages.get(mVpSchoolList.getCurrentItem()).setRefreshClickListener(new InstitutionsListController.OnRefreshClickListener() {
                            @Override
                            public void onRefreshClick() {
                                initSchoolDatas(subject,
                                        type,
                                        cate,
                                        area,
                                        order,
                                        order_type,
                                        String.valueOf(Integer.parseInt(page) + 1),
                                        STU_NUM,
                                        false,
                                        mVpSchoolList.getCurrentItem(),
                                        true);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });

        // 初始化机构列表的第一项的内容显示
        mVpSchoolList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits for the pager's first layout pass so the current page's view exists before
                // the first reply, or null after a failure, is bound to it. The load-more listener
                // is then attached to that page, as the tab listener would have done on a tap.
                pages.get(mVpSchoolList.getCurrentItem()).initData(newSchoolHot, false);
                pages.get(mVpSchoolList.getCurrentItem()).setRefreshClickListener(new InstitutionsListController.OnRefreshClickListener() {
                    @Override
                    public void onRefreshClick() {
                        initSchoolDatas(subject,
                                type,
                                cate,
                                area,
                                order,
                                order_type,
                                String.valueOf(Integer.parseInt(page) + 1),
                                STU_NUM,
                                false,
                                mVpSchoolList.getCurrentItem(),
                                true);
                    }
                });
                // Removed after the first call so the initial data is bound once and not again on
                // later layout passes.
                mVpSchoolList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

            /**
             * 切换机构列表布局按钮监听事件
             */
            mBtnChangeListLayout.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换列表显示的布局
                    if (mAdapter != null) {
                        // Swaps between list and grid for the whole adapter; the button then shows
                        // the icon of the layout a further click would switch to.
                        switch (mAdapter.getLayoutType()) {
                            case LAYOUT_LIST:// 列表变为网格
                                mAdapter.setLayoutType(LayoutType.LAYOUT_GRID);
                                mBtnChangeListLayout.setImageResource(R.drawable.ic_layout_list);
                                break;
                            case LAYOUT_GRID:// 网格变为列表
                                mAdapter.setLayoutType(LayoutType.LAYOUT_LIST);
                                mBtnChangeListLayout.setImageResource(R.drawable.ic_layout_grid);
                                break;
                            default:
                                break;
                        }
                    }
                }
            });

        /**
         * 综合排序监听事件
         */
        mComprehensive.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker's OK button in the custom layout is what issues the sorted
                    // request; closing it another way sends nothing.
                    PvScreenCard.show();
                }
            });
            /**
             * 列表筛选监听事件
             */
            mBtnListScreen.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Anchors the filter popup to the window's top-left corner and offsets it
                    // horizontally by the screen width in pixels minus 20, so it starts near the
                    // right edge. The popup is the one built for the tab checked at the last page
                    // switch.
                    ScreenPopupWidow.showAtLocation(getActivity().getWindow().
                            getDecorView(), Gravity.TOP | Gravity.LEFT, getContext().

                            getResources().

                            getDisplayMetrics().

                            widthPixels - 20, 0

                    );
                    // 弹出时背景变暗
                    android.view.WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    // Dims the whole window behind the popup; the popup's dismiss listener sets
                    // alpha back to 1.0.
                    lp.alpha = 0.7f;
                    getActivity().getWindow().
                            setAttributes(lp);
                }
            });
    }

    /**
     * 底部弹出的条件选择器
     * 综合筛选：评论由多到少和评论由少到多
     */
    private void initCustomOptionPicker() {
        //条件选择器
        PvScreenCard = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            // Runs when the picker hands back its selection: the first wheel's index picks the
            // cardItem entry, and its label decides ascending or descending comment order. Filters
            // are reset to empty and the offset to "0", so sorting drops any subject, grade or
            // area chosen in the filter popup.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The label text, not the card id, is compared below, so it must match the strings
                // added in getCardData.
                String sortLabel = cardItem.get(options1).getPickerViewText();
                // With Myposition 0 the culture list is queried with type "1"; with 1 the arts
                // list with type "2". Any other index sends nothing.
                if (Myposition == 0) {//文化课显示的列表
                    if (sortLabel.equals("评论由少到多")) {
                        // The reply replaces the list at Myposition, since isRefresh is false.
                        initSchoolDatas("", "1", "", "", "comments", "ASC", "0", STU_NUM, false, Myposition, false);
                    } else if (sortLabel.equals("评论由多到少")) {
                        initSchoolDatas("", "1", "", "", "comments", "DESC", "0", STU_NUM, false, Myposition, false);
                    }
                } else if (Myposition == 1) {//艺体课显示的列表
                    if (sortLabel.equals("评论由少到多")) {
                        initSchoolDatas("", "2", "", "", "comments", "ASC", "0", STU_NUM, false, Myposition, false);
                    } else if (sortLabel.equals("评论由多到少")) {
                        initSchoolDatas("", "2", "", "", "comments", "DESC", "0", STU_NUM, false, Myposition, false);
                    }
                }
            }
        })
                .setLayoutRes(R.layout.popup_school_comprehensive, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        //自定义布局中的点击事件
                        final AlphaButton btnSureArea = (AlphaButton) v.findViewById(R.id.btn_sure_sort);
                        btnSureArea.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current wheel selection to the select
                                // listener above, which sends the request; the picker is then
                                // closed.
                                PvScreenCard.returnData();
                                PvScreenCard.dismiss();
                            }
                        });
                    }
                })
                .setTextColorCenter(ContextCompat.getColor(getContext(), R.color.rb_school_screen_selector))
                .isDialog(true)
                .build();
        // setPicker receives the two entries filled by getCardData, which initDatas calls before
        // this method.
        if (cardItem != null) {
            PvScreenCard.setPicker(cardItem);
        } else {
            Log.d(TAG, "cardItem: no data!");
        }
    }

    /**
     * 填充筛选选项卡
     */
    private void getCardData() {
        // Cleared first so that running initDatas again rebuilds the two options instead of
        // appending duplicates to the picker.
        cardItem.clear();
        cardItem.add(new SchoolScreenCard(1, "评论由多到少"));
        cardItem.add(new SchoolScreenCard(2, "评论由少到多"));
    }

    /**
     * 初始化弹出列表筛选框
     */
    private void initScreenPopupWindow() {

        // Only one branch runs, chosen by the tab checked right now; with neither tab checked the
        // previous popup is left in place.
        if (CultureRadioButton.isChecked()) {

            // 填充弹出框布局
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.institutions_list_screen, null);
            LinearLayout ArtLinarLayout = (LinearLayout) view.findViewById(R.id.ll_art);
            LinearLayout CultureLinarLayout = (LinearLayout) view.findViewById(R.id.ll_culture);

            RadioGroup CultureRadioRadioGroup = (RadioGroup) view.findViewById(R.id.rg_culture_screen_button_list_radio);
            RadioGroup CultureGradeRadioGroup = (RadioGroup) view.findViewById(R.id.rg_culture_screen_button_list_grade);
            RadioGroup CultureAreaRadioGroup = (RadioGroup) view.findViewById(R.id.rg_culture_screen_button_list_area);

            // One shared layout holds both filter sets; the culture popup hides the arts part.
            ArtLinarLayout.setVisibility(View.GONE);
            CultureLinarLayout.setVisibility(View.VISIBLE);

            final RadioButton ArtRadioButton = (RadioButton) view.findViewById(R.id.art_school_radio_0);
            final RadioButton CultureRadio = (RadioButton) view.findViewById(R.id.culture_school_radio_0);
            final RadioButton CultureGradeRadio = (RadioButton) view.findViewById(R.id.culture_school_grade_0);
            final RadioButton CultureAreaRadio = (RadioButton) view.findViewById(R.id.culture_school_area_0);

            // The hidden arts subject is reset to its first button too, because MakeSubject logs
            // and compares the arts label even when confirming culture filters.
            ArtRadioButton.setChecked(true);
            CultureRadio.setChecked(true);
            CultureGradeRadio.setChecked(true);
            CultureAreaRadio.setChecked(true);

            final AlphaButton btnSureArea = (AlphaButton) view.findViewById(R.id.btn_sure_screen);
            final AlphaButton btnClearArea = (AlphaButton) view.findViewById(R.id.btn_clear_screen);

            // Seeds the shared selection with the first button of each group, matching the buttons
            // just checked, so confirming without touching anything sends those labels.
            screenRadioButton.setArtRadioButton(ArtRadioButton);
            screenRadioButton.setCultureRadioButton(CultureRadio);
            screenRadioButton.setCultureGradeRadioButton(CultureGradeRadio);
            screenRadioButton.setCultureAreaRadioButton(CultureAreaRadio);

            CultureRadioRadioGroup.setOnCheckedChangeListener(new RadioGroup.

                    OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // checkedId is the id of the newly checked button inside this popup's
                            // view; storing that button makes its label the one MakeSubject reads.
                            RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                            Log.d(TAG, "培训科目： " + radiobutton.getText().toString());
                            screenRadioButton.setCultureRadioButton(radiobutton);
                        }
                    }

            );
            CultureGradeRadioGroup.setOnCheckedChangeListener(new RadioGroup.

                    OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                            Log.d(TAG, "培训年级： " + radiobutton.getText().toString());
                            screenRadioButton.setCultureGradeRadioButton(radiobutton);
                        }
                    }

            );
            CultureAreaRadioGroup.setOnCheckedChangeListener(new RadioGroup.

                    OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                            Log.d(TAG, "区域位置： " + radiobutton.getText().toString());
                            screenRadioButton.setCultureAreaRadioButton(radiobutton);
                        }
                    }

            );

            // 创建弹出框，并设置相关属性
            int width = (int) (280 * getResources().getDisplayMetrics().density + 0.5f);
            // Full height paired with a width of 280 dp converted to pixels and rounded: at
            // density 2.0, 280 × 2.0 + 0.5 = 560.5 truncates to 560; at 1.5 it gives 420.
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Focusable so that the popup takes touch and back key input while shown.
            ScreenPopupWidow = new PopupWindow(view, width, height, true);
            ScreenPopupWidow.setContentView(view);
            // 添加弹出窗体出现的动画事件
            ScreenPopupWidow.setAnimationStyle(R.style.PopupAnimBottom);
            ScreenPopupWidow.setFocusable(true);
            ScreenPopupWidow.setOutsideTouchable(true);

            // A background drawable lets outside touches and the back key dismiss the popup, which
            // then restores the window alpha.
            ScreenPopupWidow.setBackgroundDrawable(new BitmapDrawable());
            //监听pop消失事件
            ScreenPopupWidow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            // 恢复背景透明度
                            android.view.WindowManager.LayoutParams lp = getActivity().
                                    getWindow().
                                            getAttributes();
                            // Undoes the 0.7 dimming applied when the filter button opened the
                            // popup.
                            lp.alpha = 1.0f;
                            getActivity().
                                    getWindow().
                                            setAttributes(lp);
                        }
                    }

            );

            /**
             * 筛选条件清空按钮监听事件
             */
            btnClearArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking the first buttons fires the group listeners, which put those
                    // buttons back into screenRadioButton, so the cleared state is what the
                    // confirm button reads.
                    CultureRadio.setChecked(true);
                    CultureGradeRadio.setChecked(true);
                    CultureAreaRadio.setChecked(true);
                }
            });
            /**
             * 筛选条件确认按钮监听事件
             */
            btnSureArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first restores the window alpha before the request shows the
                    // progress dialog.
                    ScreenPopupWidow.dismiss();
                    String subject = MakeSubject();
                    String cate = MakeCate();
                    String area = MakeArea();

                    Log.d(TAG, "subject = " + subject + "cate = " + cate + "area = " + area);

                    // Culture filters always go to page 0 with type "1", hot ordering and offset
                    // "0", replacing that list.
                    initSchoolDatas(subject, "1", cate, area, "is_hot", "DESC", "0", STU_NUM, false, 0, false);
                }
            });

        } else if (ARTRadioButton.isChecked()) {//如果艺体课被选中如下

            // 填充弹出框布局
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.institutions_list_screen, null);
            LinearLayout ArtLinarLayout = (LinearLayout) view.findViewById(R.id.ll_art);
            LinearLayout CultureLinarLayout = (LinearLayout) view.findViewById(R.id.ll_culture);

            RadioGroup ArtRadioGroup = (RadioGroup) view.findViewById(R.id.rg_art_screen_button_list_radio);
            RadioGroup ArtGradeRadioGroup = (RadioGroup) view.findViewById(R.id.rg_art_screen_button_list_grade);
            RadioGroup ArtAreaRadioGroup = (RadioGroup) view.findViewById(R.id.rg_art_screen_button_list_area);


            // The arts popup shows the arts part of the shared layout and hides the culture part.
            ArtLinarLayout.setVisibility(View.VISIBLE);
            CultureLinarLayout.setVisibility(View.GONE);

            final RadioButton ArtRadioButton = (RadioButton) view.findViewById(R.id.art_school_radio_0);
            final RadioButton ArtGradeRadioButton = (RadioButton) view.findViewById(R.id.art_school_grade_0);
            final RadioButton ArtAreaRadioButton = (RadioButton) view.findViewById(R.id.art_school_area_0);
            // Each arts group starts on its first button, and so does each sub-category group
            // below, matching what the clear button restores.
            ArtRadioButton.setChecked(true);
            ArtGradeRadioButton.setChecked(true);
            ArtAreaRadioButton.setChecked(true);

            final AlphaButton btnSureArea = (AlphaButton) view.findViewById(R.id.btn_sure_screen);
            final AlphaButton btnClearArea = (AlphaButton) view.findViewById(R.id.btn_clear_screen);

            //*******************************艺体课的各个部分的布局******************************************
            final LinearLayout ll_art_music = (LinearLayout) view.findViewById(R.id.ll_art_music);
            final LinearLayout ll_art_dance = (LinearLayout) view.findViewById(R.id.ll_art_dance);
            final LinearLayout ll_art_fine = (LinearLayout) view.findViewById(R.id.ll_art_fine);
            final LinearLayout ll_art_media = (LinearLayout) view.findViewById(R.id.ll_art_media);
            final LinearLayout ll_art_sports = (LinearLayout) view.findViewById(R.id.ll_art_sports);
            final LinearLayout ll_art_chess = (LinearLayout) view.findViewById(R.id.ll_art_chess);

            RadioGroup ArtMusicRadioGroup = (RadioGroup) view.findViewById(R.id.rg_art_screen_button_list_music);
            RadioGroup ArtDanceRadioGroup = (RadioGroup) view.findViewById(R.id.rg_art_screen_button_list_dance);
            RadioGroup ArtFineRadioGroup = (RadioGroup) view.findViewById(R.id.rg_art_screen_button_list_fine);
            RadioGroup ArtMediaRadioGroup = (RadioGroup) view.findViewById(R.id.rg_art_screen_button_list_media);
            RadioGroup ArtSportsRadioGroup = (RadioGroup) view.findViewById(R.id.rg_art_screen_button_list_sports);
            RadioGroup ArtChesssRadioGroup = (RadioGroup) view.findViewById(R.id.rg_art_screen_button_list_chess);

            final RadioButton ArtMusicRadioButton = (RadioButton) view.findViewById(R.id.art_school_music_0);
            final RadioButton ArtDanceRadioButton = (RadioButton) view.findViewById(R.id.art_school_dance_0);
            final RadioButton ArtFineRadioButton = (RadioButton) view.findViewById(R.id.art_school_fine_0);
            final RadioButton ArtMediaRadioButton = (RadioButton) view.findViewById(R.id.art_school_media_0);
            final RadioButton ArtSportsRadioButton = (RadioButton) view.findViewById(R.id.art_school_sports_0);
            final RadioButton ArtChesssRadioButton = (RadioButton) view.findViewById(R.id.art_school_chess_0);

            ArtMusicRadioButton.setChecked(true);
            ArtDanceRadioButton.setChecked(true);
            ArtFineRadioButton.setChecked(true);
            ArtMediaRadioButton.setChecked(true);
            ArtSportsRadioButton.setChecked(true);
            ArtChesssRadioButton.setChecked(true);
            //*********************************艺体课的各个部分的布局******************************************


            // 文化课科目恢复为默认项，避免沿用文化课页面的筛选结果
            screenRadioButton.setCultureRadioButton((RadioButton) view.findViewById(R.id.culture_school_radio_0));
            // Arts grade and area buttons go into the culture grade and area slots, because
            // MakeCate and MakeArea read only those slots; the popup built last decides which
            // buttons they read.
            screenRadioButton.setArtRadioButton(ArtRadioButton);
            screenRadioButton.setCultureGradeRadioButton(ArtGradeRadioButton);
            screenRadioButton.setCultureAreaRadioButton(ArtAreaRadioButton);
            screenRadioButton.setArtMusicRadioButton(ArtMusicRadioButton);
            screenRadioButton.setArtDanceRadioButton(ArtDanceRadioButton);
            screenRadioButton.setArtFineRadioButton(ArtFineRadioButton);
            screenRadioButton.setArtMediaRadioButton(ArtMediaRadioButton);
            screenRadioButton.setArtSportsRadioButton(ArtSportsRadioButton);
            screenRadioButton.setArtChesssRadioButton(ArtChesssRadioButton);

            ArtRadioGroup.setOnCheckedChangeListener(new RadioGroup.

                    OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Besides storing the new subject, this shows the sub-category panel
                            // for the chosen label and hides the other five. "不限" hides all six,
                            // and a label not listed here leaves the panels as they were.
                            RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                            Log.d(TAG, "培训科目： " + radiobutton.getText().toString());
                            screenRadioButton.setArtRadioButton(radiobutton);

                            //改变较小的标签
                            if (radiobutton.getText().toString().equals("音乐")) {
                                ll_art_music.setVisibility(View.VISIBLE);
                                ll_art_dance.setVisibility(View.GONE);
                                ll_art_fine.setVisibility(View.GONE);
                                ll_art_media.setVisibility(View.GONE);
                                ll_art_sports.setVisibility(View.GONE);
                                ll_art_chess.setVisibility(View.GONE);
                            } else if (radiobutton.getText().toString().equals("舞蹈")) {
                                ll_art_music.setVisibility(View.GONE);
                                ll_art_dance.setVisibility(View.VISIBLE);
                                ll_art_fine.setVisibility(View.GONE);
                                ll_art_media.setVisibility(View.GONE);
                                ll_art_sports.setVisibility(View.GONE);
                                ll_art_chess.setVisibility(View.GONE);
                            } else if (radiobutton.getText().toString().equals("美术")) {
                                ll_art_music.setVisibility(View.GONE);
                                ll_art_dance.setVisibility(View.GONE);
                                ll_art_fine.setVisibility(View.VISIBLE);
                                ll_art_media.setVisibility(View.GONE);
                                ll_art_sports.setVisibility(View.GONE);
                                ll_art_chess.setVisibility(View.GONE);
                            } else if (radiobutton.getText().toString().equals("传媒")) {
                                ll_art_music.setVisibility(View.GONE);
                                ll_art_dance.setVisibility(View.GONE);
                                ll_art_fine.setVisibility(View.GONE);
                                ll_art_media.setVisibility(View.VISIBLE);
                                ll_art_sports.setVisibility(View.GONE);
                                ll_art_chess.setVisibility(View.GONE);
                            } else if (radiobutton.getText().toString().equals("体育")) {
                                ll_art_music.setVisibility(View.GONE);
                                ll_art_dance.setVisibility(View.GONE);
                                ll_art_fine.setVisibility(View.GONE);
                                ll_art_media.setVisibility(View.GONE);
                                ll_art_sports.setVisibility(View.VISIBLE);
                                ll_art_chess.setVisibility(View.GONE);
                            } else if (radiobutton.getText().toString().equals("棋类")) {
                                ll_art_music.setVisibility(View.GONE);
                                ll_art_dance.setVisibility(View.GONE);
                                ll_art_fine.setVisibility(View.GONE);
                                ll_art_media.setVisibility(View.GONE);
                                ll_art_sports.setVisibility(View.GONE);
                                ll_art_chess.setVisibility(View.VISIBLE);
                            } else if (radiobutton.getText().toString().equals("不限")) {
                                ll_art_music.setVisibility(View.GONE);
                                ll_art_dance.setVisibility(View.GONE);
                                ll_art_fine.setVisibility(View.GONE);
                                ll_art_media.setVisibility(View.GONE);
                                ll_art_sports.setVisibility(View.GONE);
                                ll_art_chess.setVisibility(View.GONE);
                            }
                        }
                    }

            );
            ArtGradeRadioGroup.setOnCheckedChangeListener(new RadioGroup.

                    OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                            Log.d(TAG, "培训年级： " + radiobutton.getText().toString());
                            // Stored in the culture grade slot so that MakeCate reads the arts
                            // grade when this popup is confirmed.
                            screenRadioButton.setCultureGradeRadioButton(radiobutton);
                        }
                    }

            );
            ArtAreaRadioGroup.setOnCheckedChangeListener(new RadioGroup.

                    OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                            Log.d(TAG, "区域位置： " + radiobutton.getText().toString());
                            // Stored in the culture area slot so that MakeArea reads the arts area
                            // when this popup is confirmed.
                            screenRadioButton.setCultureAreaRadioButton(radiobutton);
                        }
                    }

            );

            ArtMusicRadioGroup.setOnCheckedChangeListener(new RadioGroup.

                    OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                            Log.d(TAG, "音乐类型： " + radiobutton.getText().toString());
                            // Sub-category choices are only read by MakeSubject when the matching
                            // arts subject is checked; the other five slots are ignored then.
                            screenRadioButton.setArtMusicRadioButton(radiobutton);
                        }
                    }

            );

            ArtDanceRadioGroup.setOnCheckedChangeListener(new RadioGroup.

                    OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                            Log.d(TAG, "舞蹈类型： " + radiobutton.getText().toString());
                            screenRadioButton.setArtDanceRadioButton(radiobutton);
                        }
                    }

            );
            ArtFineRadioGroup.setOnCheckedChangeListener(new RadioGroup.

                    OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                            Log.d(TAG, "美术类型： " + radiobutton.getText().toString());
                            screenRadioButton.setArtFineRadioButton(radiobutton);
                        }
                    }

            );
            ArtMediaRadioGroup.setOnCheckedChangeListener(new RadioGroup.

                    OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                            Log.d(TAG, "传媒类型： " + radiobutton.getText().toString());
                            screenRadioButton.setArtMediaRadioButton(radiobutton);
                        }
                    }

            );
            ArtSportsRadioGroup.setOnCheckedChangeListener(new RadioGroup.

                    OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                            Log.d(TAG, "体育类型： " + radiobutton.getText().toString());
                            screenRadioButton.setArtSportsRadioButton(radiobutton);
                        }
                    }

            );
            ArtChesssRadioGroup.setOnCheckedChangeListener(new RadioGroup.

                    OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                            Log.d(TAG, "棋类类型： " + radiobutton.getText().toString());
                            screenRadioButton.setArtChesssRadioButton(radiobutton);
                        }
                    }

            );

            // 创建弹出框，并设置相关属性
            int width = (int) (280 * getResources().getDisplayMetrics().density + 0.5f);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Same size and dismiss behaviour as the culture popup; the new instance replaces the
            // field, so the filter button now shows the arts filters.
            ScreenPopupWidow = new PopupWindow(view, width, height, true);
            ScreenPopupWidow.setContentView(view);
            // 添加弹出窗体出现的动画事件
            ScreenPopupWidow.setAnimationStyle(R.style.PopupAnimBottom);
            ScreenPopupWidow.setFocusable(true);
            ScreenPopupWidow.setOutsideTouchable(true);

            ScreenPopupWidow.setBackgroundDrawable(new BitmapDrawable());
            //监听pop消失事件
            ScreenPopupWidow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            // 恢复背景透明度
                            android.view.WindowManager.LayoutParams lp = getActivity().
                                    getWindow().
                                            getAttributes();
                            lp.alpha = 1.0f;
                            getActivity().
                                    getWindow().
                                            setAttributes(lp);
                        }
                    }

            );

            /**
             * 筛选条件清空按钮
             */
            btnClearArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the main arts groups and all six sub-category groups; each setChecked
                    // goes through the group listeners and updates screenRadioButton.
                    ArtRadioButton.setChecked(true);
                    ArtGradeRadioButton.setChecked(true);
                    ArtAreaRadioButton.setChecked(true);

                    ArtMusicRadioButton.setChecked(true);
                    ArtDanceRadioButton.setChecked(true);
                    ArtFineRadioButton.setChecked(true);
                    ArtMediaRadioButton.setChecked(true);
                    ArtSportsRadioButton.setChecked(true);
                    ArtChesssRadioButton.setChecked(true);
                }
            });
            /**
             * 筛选条件确认按钮
             */
            btnSureArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing first restores the window alpha; the codes are then read from
                    // screenRadioButton as it stands.
                    ScreenPopupWidow.dismiss();
                    String subject = MakeSubject();
                    String cate = MakeCate();
                    String area = MakeArea();

                    Log.d(TAG, "subject = " + subject + " cate = " + cate + " area = " + area);

                    // Arts filters always go to page 1 with type "2", hot ordering and offset "0",
                    // replacing that list.
                    initSchoolDatas(subject, "2", cate, area, "is_hot", "DESC", "0", STU_NUM, false, 1, false);
                }
            });
        }

    }

    /**
     * Turns the checked subject labels into the server's subject code, testing the culture label
     * before the arts label, so a culture subject other than "不限" always wins. An arts subject
     * yields its group code, refined by the matching sub-category label. For example, "美术" with
     * "素描" gives "14", "美术" with an unlisted sub-label stays "11", and "数学" gives "2". With no
     * label matched the result is "", which the server receives as no subject filter.
     */
    private String MakeSubject() {
        String subject = "";//课程
        Log.d(TAG, screenRadioButton.getArtRadioButton().getText().toString());
        // Both labels must read "不限" for this branch; if only the culture one does, the culture
        // tests below fail and the arts tests decide.
        if (screenRadioButton.getCultureRadioButton().getText().toString().equals("不限") && screenRadioButton.getArtRadioButton().getText().toString().equals("不限")) {
            subject = "";
        } else if (screenRadioButton.getCultureRadioButton().getText().toString().equals("语文")) {
            subject = "1";
        } else if (screenRadioButton.getCultureRadioButton().getText().toString().equals("数学")) {
            subject = "2";
        } else if (screenRadioButton.getCultureRadioButton().getText().toString().equals("英语")) {
            subject = "3";
        } else if (screenRadioButton.getCultureRadioButton().getText().toString().equals("物理")) {
            subject = "8";
        } else if (screenRadioButton.getCultureRadioButton().getText().toString().equals("化学")) {
            subject = "9";
        } else if (screenRadioButton.getCultureRadioButton().getText().toString().equals("生物")) {
            subject = "7";
        } else if (screenRadioButton.getCultureRadioButton().getText().toString().equals("历史")) {
            subject = "5";
        } else if (screenRadioButton.getCultureRadioButton().getText().toString().equals("地理")) {
            subject = "4";
        } else if (screenRadioButton.getCultureRadioButton().getText().toString().equals("政治")) {
            subject = "6";
            /***********************************************艺体课大类的选项*******************************************************************************/
        } else if (screenRadioButton.getArtRadioButton().getText().toString().equals("音乐")) {
            // Group code for music, kept when the music sub-label matches none of the branches
            // below, for example its own "不限".
            subject = "10";
            if (screenRadioButton.getArtMusicRadioButton().getText().toString().equals("钢琴")) {
                subject = "33";
            } else if (screenRadioButton.getArtMusicRadioButton().getText().toString().equals("吉他")) {
                subject = "28";
            } else if (screenRadioButton.getArtMusicRadioButton().getText().toString().equals("架子鼓")) {
                subject = "29";
            } else if (screenRadioButton.getArtMusicRadioButton().getText().toString().equals("古筝")) {
                subject = "30";
            } else if (screenRadioButton.getArtMusicRadioButton().getText().toString().equals("声乐")) {
                subject = "31";
            } else if (screenRadioButton.getArtMusicRadioButton().getText().toString().equals("表演")) {
                subject = "32";
            } else if (screenRadioButton.getArtMusicRadioButton().getText().toString().equals("笛子")) {
                subject = "34";
            } else if (screenRadioButton.getArtMusicRadioButton().getText().toString().equals("葫芦丝")) {
                subject = "35";
            } else if (screenRadioButton.getArtMusicRadioButton().getText().toString().equals("少儿声乐")) {
                subject = "36";
            } else if (screenRadioButton.getArtMusicRadioButton().getText().toString().equals("其它")) {
                subject = "37";
            }
        } else if (screenRadioButton.getArtRadioButton().getText().toString().equals("舞蹈")) {
            subject = "12";
            if (screenRadioButton.getArtDanceRadioButton().getText().toString().equals("民族舞")) {
                subject = "38";
            } else if (screenRadioButton.getArtDanceRadioButton().getText().toString().equals("古典舞")) {
                subject = "39";
            } else if (screenRadioButton.getArtDanceRadioButton().getText().toString().equals("芭蕾舞")) {
                subject = "40";
            } else if (screenRadioButton.getArtDanceRadioButton().getText().toString().equals("现代舞")) {
                subject = "41";
            } else if (screenRadioButton.getArtDanceRadioButton().getText().toString().equals("拉丁舞")) {
                subject = "42";
            } else if (screenRadioButton.getArtDanceRadioButton().getText().toString().equals("街舞")) {
                subject = "43";
            } else if (screenRadioButton.getArtDanceRadioButton().getText().toString().equals("爵士舞")) {
                subject = "44";
            } else if (screenRadioButton.getArtDanceRadioButton().getText().toString().equals("其它")) {
                subject = "45";
            }
        } else if (screenRadioButton.getArtRadioButton().getText().toString().equals("美术")) {
            subject = "11";
            if (screenRadioButton.getArtFineRadioButton().getText().toString().equals("素描")) {
                subject = "14";
            } else if (screenRadioButton.getArtFineRadioButton().getText().toString().equals("色彩")) {
                subject = "15";
            } else if (screenRadioButton.getArtFineRadioButton().getText().toString().equals("壁画")) {
                subject = "16";
            } else if (screenRadioButton.getArtFineRadioButton().getText().toString().equals("版画")) {
                subject = "17";
            } else if (screenRadioButton.getArtFineRadioButton().getText().toString().equals("漫画")) {
                subject = "18";
            } else if (screenRadioButton.getArtFineRadioButton().getText().toString().equals("雕塑")) {
                subject = "19";
            } else if (screenRadioButton.getArtFineRadioButton().getText().toString().equals("陶艺")) {
                subject = "20";
            } else if (screenRadioButton.getArtFineRadioButton().getText().toString().equals("国画")) {
                subject = "21";
            } else if (screenRadioButton.getArtFineRadioButton().getText().toString().equals("书法")) {
                subject = "22";
            } else if (screenRadioButton.getArtFineRadioButton().getText().toString().equals("油画")) {
                subject = "23";
            } else if (screenRadioButton.getArtFineRadioButton().getText().toString().equals("设计")) {
                subject = "24";
            } else if (screenRadioButton.getArtFineRadioButton().getText().toString().equals("摄影")) {
                subject = "25";
            } else if (screenRadioButton.getArtFineRadioButton().getText().toString().equals("其它")) {
                subject = "26";
            }
        } else if (screenRadioButton.getArtRadioButton().getText().toString().equals("传媒")) {
            subject = "13";
            if (screenRadioButton.getArtMediaRadioButton().getText().toString().equals("主持")) {
                subject = "46";
            } else if (screenRadioButton.getArtMediaRadioButton().getText().toString().equals("表演")) {
                subject = "47";
            } else if (screenRadioButton.getArtMediaRadioButton().getText().toString().equals("模特")) {
                subject = "48";
            } else if (screenRadioButton.getArtMediaRadioButton().getText().toString().equals("编导")) {
                subject = "49";
            } else if (screenRadioButton.getArtMediaRadioButton().getText().toString().equals("其它")) {
                subject = "50";
            }
        } else if (screenRadioButton.getArtRadioButton().getText().toString().equals("体育")) {
            // Sports uses code "51" as its group value and 52 to 65 for its sub-categories.
            subject = "51";
            if (screenRadioButton.getArtSportsRadioButton().getText().toString().equals("篮球")) {
                subject = "52";
            } else if (screenRadioButton.getArtSportsRadioButton().getText().toString().equals("羽毛球")) {
                subject = "53";
            } else if (screenRadioButton.getArtSportsRadioButton().getText().toString().equals("乒乓球")) {
                subject = "54";
            } else if (screenRadioButton.getArtSportsRadioButton().getText().toString().equals("排球")) {
                subject = "55";
            } else if (screenRadioButton.getArtSportsRadioButton().getText().toString().equals("网球")) {
                subject = "56";
            } else if (screenRadioButton.getArtSportsRadioButton().getText().toString().equals("足球")) {
                subject = "57";
            } else if (screenRadioButton.getArtSportsRadioButton().getText().toString().equals("武术")) {
                subject = "58";
            } else if (screenRadioButton.getArtSportsRadioButton().getText().toString().equals("跆拳道")) {
                subject = "59";
            } else if (screenRadioButton.getArtSportsRadioButton().getText().toString().equals("散打")) {
                subject = "60";
            } else if (screenRadioButton.getArtSportsRadioButton().getText().toString().equals("游泳")) {
                subject = "61";
            } else if (screenRadioButton.getArtSportsRadioButton().getText().toString().equals("田径")) {
                subject = "62";
            } else if (screenRadioButton.getArtSportsRadioButton().getText().toString().equals("拳击")) {
                subject = "63";
            } else if (screenRadioButton.getArtSportsRadioButton().getText().toString().equals("瑜伽")) {
                subject = "64";
            } else if (screenRadioButton.getArtSportsRadioButton().getText().toString().equals("其它")) {
                subject = "65";
            }
        } else if (screenRadioButton.getArtRadioButton().getText().toString().equals("棋类")) {
            subject = "66";
            if (screenRadioButton.getArtChesssRadioButton().getText().toString().equals("象棋")) {
                subject = "67";
            } else if (screenRadioButton.getArtChesssRadioButton().getText().toString().equals("围棋")) {
                subject = "68";
            } else if (screenRadioButton.getArtChesssRadioButton().getText().toString().equals("五子棋")) {
                subject = "69";
            } else if (screenRadioButton.getArtChesssRadioButton().getText().toString().equals("跳棋")) {
                subject = "70";
            } else if (screenRadioButton.getArtChesssRadioButton().getText().toString().equals("其它")) {
                subject = "71";
            }
        }
        return subject;
    }

    /**
     * Maps the grade label in the culture grade slot to the server's grade code; in the arts popup
     * that slot holds the arts grade button. For example "初中" gives "2". "不限" and any label not
     * listed give "", which means no grade filter.
     */
    private String MakeCate() {
        String cate = "";//年级
        if (screenRadioButton.getCultureGradeRadioButton().getText().toString().equals("不限")) {
            cate = "";
        } else if (screenRadioButton.getCultureGradeRadioButton().getText().toString().equals("高中")) {
            cate = "3";
        } else if (screenRadioButton.getCultureGradeRadioButton().getText().toString().equals("初中")) {
            cate = "2";
        } else if (screenRadioButton.getCultureGradeRadioButton().getText().toString().equals("小学")) {
            cate = "1";
        } else if (screenRadioButton.getCultureGradeRadioButton().getText().toString().equals("学前")) {
            cate = "5";
        } else if (screenRadioButton.getCultureGradeRadioButton().getText().toString().equals("高考")) {
            cate = "6";
        } else if (screenRadioButton.getCultureGradeRadioButton().getText().toString().equals("业余")) {
            cate = "7";
        }
        return cate;
    }

    /**
     * Maps the area label in the culture area slot to the server's area code, also fed by the arts
     * area group when the arts popup was built last. The second label tested gives "1" and the
     * last gives "14"; "不限" and unknown labels give "", which means no area filter.
     */
    private String MakeArea() {
        String area = "";//区域
        if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("不限")) {
            area = "";
        } else if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("五华区")) {
            area = "1";
        } else if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("盘龙区")) {
            area = "2";
        } else if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("官渡区")) {
            area = "3";
        } else if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("西山区")) {
            area = "4";
        } else if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("呈贡区")) {
            area = "5";
        } else if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("晋宁区")) {
            area = "6";
        } else if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("东川区")) {
            area = "7";
        } else if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("安宁市")) {
            area = "8";
        } else if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("富民县")) {
            area = "9";
        } else if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("嵩明县")) {
            area = "10";
        } else if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("寻甸县")) {
            area = "11";
        } else if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("宜良县")) {
            area = "12";
        } else if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("石林县")) {
            area = "13";
        } else if (screenRadioButton.getCultureAreaRadioButton().getText().toString().equals("禄劝县")) {
            area = "14";
        }
        return area;
    }
}
