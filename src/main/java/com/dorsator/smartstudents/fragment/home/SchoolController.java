/*
 * Drives the school tab: it builds four swipeable school list pages, fills them with POST requests
 * to a school list service, and lets the user sort by comment count or filter by district, school
 * level and public or private kind. Every load passes through initSchoolDatas, which copies its
 * parameters into shared fields and hands the response either to parseIndexDatas, which creates
 * the pages on the first load, or to one existing page. Tabs, pager, sort picker and filter popup
 * all feed that method, and each page's refresh button resends the stored fields with the next
 * page number. initViews must run before initDatas.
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
import android.view.WindowManager;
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
import com.dorsator.smartstudents.adapter.SchoolListPageAdapter;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.fragment.home.schoolist.AllShcoolListController;
import com.dorsator.smartstudents.fragment.home.schoolist.HighShcoolListController;
import com.dorsator.smartstudents.fragment.home.schoolist.LayoutType;
import com.dorsator.smartstudents.fragment.home.schoolist.MiddleShcoolListController;
import com.dorsator.smartstudents.fragment.home.schoolist.SchoolListController;
import com.dorsator.smartstudents.fragment.home.schoolist.SmallShcoolListController;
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
 * Fills in the three HomeController hooks it overrides, initViews, initDatas and getTitle. Besides
 * them it owns one HttpUtils client, one progress HUD and the four page controllers, and every
 * request it makes shares them. State moves in one direction: a user action picks the parameters,
 * initSchoolDatas records and sends them, and the response ends up in a page's initData.
 */
public class SchoolController extends HomeController {

    private static final String TAG = "SchoolController";

    /**
     * Pager that shows the four list pages. Its current item is the index used to look up pages,
     * so pager position, the pages list and the tab order must stay in step.
     */
    private ViewPager mVpSchoolList;

    /**
     * btn_find_schoolmap opens the map screen. mBtnChangeListLayout flips the list pages between
     * list and grid layout, and its icon changes with each tap.
     */
    private AlphaImageButton btn_find_schoolmap,mBtnChangeListLayout;

    /**
     * Created once in parseIndexDatas over the pages list. The layout toggle reads its current
     * layout type and sets the other one.
     */
    private SchoolListPageAdapter mAdapter;
    private RadioGroup mRgSchoolType;
    /**
     * Spinner HUD built in initViews. Every load except a refresh shows it, and the success and
     * failure callbacks of each request both dismiss it.
     */
    private KProgressHUD hud;

    /**
     * Single client created in initViews. Every list request in this class goes through it.
     */
    private HttpUtils mHttpUtils;

    /**
     * Handed to each of the four list pages so that a page can open another screen through this
     * controller.
     */
    private SchoolListController.SchoolListControlListener listener;

    /**
     * AllRadioButton is the 全部 tab, which initDatas checks before each load. The other three are
     * the first buttons (ids ending in _0) of the filter popup's area, level and kind groups. They
     * are checked at start-up and again by the clear button.
     */
    private RadioButton AllRadioButton,AreaRadioButton,CateRadioButton, TypeRadioButton;

    /**
     * mComprehensive opens the comment-count sort picker. mBtnListScreen opens the filter popup.
     * Both get their click listeners in parseIndexDatas, so neither does anything before the first
     * response arrives.
     */
    private AlphaLinearLayout mBtnListScreen,mComprehensive;

    /**
     * Dialog picker built in initCustomOptionPicker over cardItem. Its select listener reloads the
     * page now shown, sorted by comment count.
     */
    private OptionsPickerView PvScreenCard;

    /**
     * ScreenPopupWidow holds the filter panel built in initScreenPopupWindow. The filter button
     * shows it, and dismissing it restores the window's alpha.
     */
    private PopupWindow PopupWidow,ScreenPopupWidow;

    /**
     * Rows per request, sent as pagesize by every load that starts at page "0". It is kept as a
     * String because every request parameter goes into the body as text.
     */
    private String STU_NUM="20";
    /**
     * Index of the page last selected in the pager. Only onPageSelected updates it. The sort
     * picker and the filter popup both send their results to this index. It starts at 0, the 全部
     * page that is shown first.
     */
    private int Myposition=0;

    /**
     * Mirrors the checked button of each filter group. The group listeners write it, and the sure
     * button reads the three labels from it, so it must always hold one button per group.
     */
    private ScreenRadioButton screenRadioButton=new ScreenRadioButton();
    /**
     * These seven fields copy the parameters of the most recent request, whichever page it was
     * for. Every refresh listener reads them when tapped and resends them with page raised by one.
     */
    private  String cate;
    private  String type;
    private  String area;
    private  String order;
    private  String order_type;
    /**
     * Held as text. A refresh parses it and adds one, so after a first load with "0" a refresh
     * asks for "1", the next for "2", and so on, until any other load writes "0" back.
     */
    private  String page;
    private  String pagesize;

    //当前学校综合
    private ArrayList<SchoolScreenCard> cardItem = new ArrayList<>();

    /**
     * Only forwards to HomeController. Fields that need views or data are assigned in initViews
     * and initDatas, not here.
     */
    public SchoolController(Context context, BaseFragment fragment) {
        super(context, fragment);
    }

    @Override
    protected String getTitle() {
        return "学校";
    }
    /**
     * Page controllers in pager order: index 0 AllShcoolListController, 1
     * HighShcoolListController, 2 MiddleShcoolListController, 3 SmallShcoolListController. It
     * stays empty until the first response, successful or failed, reaches parseIndexDatas.
     * initDatas uses isEmpty on it to decide whether the pages still need building.
     */
    final List<SchoolListController> pages = new ArrayList<>();
    @Override
    protected void initDatas() {
        Log.d(TAG, "学校初始化数据");

        // cardItem must be filled first, because initCustomOptionPicker hands that list to the
        // picker.
        getCardData();

        // Builds the sort picker now, so it exists before parseIndexDatas wires the button that
        // shows it.
        initCustomOptionPicker();

        // Builds the filter popup now, for the same reason. The filter button's listener calls
        // showAtLocation on ScreenPopupWidow without checking it for null.
        initScreenPopupWindow();

        // The first load has no filter, sorts hot schools first at page "0" with STU_NUM rows, and
        // builds the pages (parseIndex true) on the first visit only; a later visit goes back to
        // page 0 (全部) and reloads it.
        AllRadioButton.setChecked(true);
        initSchoolDatas("","","","is_hot","DESC","0",STU_NUM,pages.isEmpty(),0,false);

    }

    @Override
    protected void initViews() {

        // Created once and reused for every load. It uses the hud field, so initDatas and
        // initSchoolDatas depend on initViews having run first.
        hud=KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        // Darkens the screen behind the spinner by half while a load is running.
        hud.setDimAmount(0.5f);
        hud.setLabel("正在加载");

        // One client for the controller's lifetime. Every request, including refreshes, is sent
        // through it.
        mHttpUtils = new HttpUtils();
        //缓存时间为0,即不使用内存缓存
        mHttpUtils.configCurrentHttpCacheExpiry(0);

        // Bridges the list pages to this controller. Pages get this object, not the controller
        // itself.
        listener=new SchoolListController.SchoolListControlListener() {
            @Override
            public void startFragment(BaseFragment fragment) {
                // The qualifier is needed. Inside the anonymous class an unqualified
                // startFragment(fragment) would resolve to this same interface method and call
                // itself without end.
                SchoolController.this.startFragment(fragment);
            }
        };

        // Inflates school_layout with this view as its parent, so the findViewById calls below
        // find the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.school_layout, this);

        btn_find_schoolmap = (AlphaImageButton) findViewById(R.id.btn_find_schoolmap);

        mRgSchoolType = (RadioGroup) findViewById(R.id.rg_school_type);

        mVpSchoolList = (ViewPager) findViewById(R.id.vp_school_list);

        mComprehensive= (AlphaLinearLayout)findViewById(R.id.tv_school_comprehensive);

        mBtnListScreen = (AlphaLinearLayout)findViewById(R.id.btn_list_screen);

        // The 全部 tab. It is looked up here because initDatas checks it before any list page
        // exists.
        AllRadioButton = (RadioButton)findViewById(R.id.rb_school_type_all);

        mBtnChangeListLayout = (AlphaImageButton) findViewById(R.id.btn_change_list_layout);

        // Opens the map screen. This listener is set up in initViews, so it works before any list
        // data has loaded.
        btn_find_schoolmap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v){
                try{
                    // Creates the map screen through its no-argument constructor by reflection. If
                    // that throws, the stack trace is printed and no screen opens.
                    startFragment(BaseTextureSupportMapFragmentActivity.class.newInstance());
                } catch (InstantiationException e){
                    e.printStackTrace();
                } catch (IllegalAccessException e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Single path for every list load. It stores all seven parameters in the shared fields and
     * posts them as body parameters. It then sends the response body to parseIndexDatas when
     * parseIndex is true, or to pages.get(position).initData otherwise. A failure hands null to
     * the same target and shows a toast. Every call with parseIndex false comes from a listener
     * attached in parseIndexDatas, or from a later initDatas. In both cases pages already holds
     * four entries when position is looked up.
     */
    private void initSchoolDatas(String cate, String type,String area, String order,
                                 String order_type,String page,String pagesize,
                                 boolean parseIndex, final int position, final boolean isRefresh){

        // A refresh leaves the HUD hidden, while both callbacks still call dismiss. Any other load
        // shows it until its response, or its failure, comes back.
        if (!isRefresh){
            hud.show();
        }
        // The fields are stored before sending. A refresh tapped while this request is still in
        // flight therefore already counts from these values, not the previous ones.
        this.cate=cate;
        this.type=type;
        this.area=area;
        this.order=order;
        this.order_type=order_type;
        this.page=page;
        this.pagesize=pagesize;

        // All seven values go into the form body, empty strings included. Callers pass an empty
        // string for a tab of 全部 or a filter group left on 不限.
        RequestParams params = new RequestParams();
        params.addBodyParameter("cate",cate);
        params.addBodyParameter("type",type);
        params.addBodyParameter("area",area);
        params.addBodyParameter("order",order);
        params.addBodyParameter("order_type",order_type);
        params.addBodyParameter("page",page);
        params.addBodyParameter("pagesize",pagesize);
        // True only for the very first load. At that point there is no page to give the body to,
        // so parseIndexDatas must create the pages first.
        if (parseIndex) {
            mHttpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://school-portal.example/school/api/list",
                    params,
                    new RequestCallBack<String>(){
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Builds the pages and passes them this first body. The HUD is
                            // dismissed only after the pages exist.
                            parseIndexDatas(responseInfo.result);
                            hud.dismiss();

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // The pages are built even when the first load fails. The first page
                            // then receives null in place of a body, and tabs, picker, filter and
                            // refresh all work from then on.
                            parseIndexDatas(null);
                            Toast.makeText(getContext(),"当前网络连接异常，请检查网络后重试！",Toast.LENGTH_SHORT).show();
                            hud.dismiss();
                        }
                    });
        }else{
            mHttpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://school-portal.example/school/api/list",
                    params,
                    new RequestCallBack<String>(){
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // position was captured when the request was sent. The body therefore
                            // lands on that page even if the user has swiped to another one
                            // meanwhile.
                            pages.get(position).initData(responseInfo.result,isRefresh);
                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failure gives the page null along with the same isRefresh flag.
                            // The page's initData handles both a failed first load and a failed
                            // refresh.
                            pages.get(position).initData(null,isRefresh);
                            Toast.makeText(getContext(),"当前网络连接异常，请检查网络后重试！",Toast.LENGTH_SHORT).show();
                            hud.dismiss();
                        }
                    });
        }

    }
    /**
     * 创建学校列表各页面并设置相关监听
     */
    public void parseIndexDatas(final String newSchoolHot) {
        // Builds the four list pages and attaches every ViewPager, tab and button listener. The
        // only caller in this class is the first request, with parseIndex true.
        SchoolListController allSchoolList = new AllShcoolListController(getContext());
        // All four pages share one listener object, so any of them can open a screen through this
        // controller.
        allSchoolList.setSchoolListControlListener(listener);
        SchoolListController highSchoolList = new HighShcoolListController(getContext());
        highSchoolList.setSchoolListControlListener(listener);
        SchoolListController middleSchoolList = new MiddleShcoolListController(getContext());
        middleSchoolList.setSchoolListControlListener(listener);
        SchoolListController smallSchoolList = new SmallShcoolListController(getContext());
        smallSchoolList.setSchoolListControlListener(listener);

        // The order of these adds fixes the pager positions. onPageSelected, the tab switch and
        // the sort picker all turn those positions into cate values, so reordering here would send
        // the wrong cate to each page.
        pages.add(allSchoolList);
        pages.add(highSchoolList);
        pages.add(middleSchoolList);
        pages.add(smallSchoolList);

        // The adapter gets the same list object, so it sees the four pages that were just added.
        mAdapter = new SchoolListPageAdapter(getContext(), pages);
        mVpSchoolList.setAdapter(mAdapter);

        // Loads a page each time it becomes the selected item, whether by swipe or by a tab tap
        // that moves the pager.
        mVpSchoolList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Recorded before the load, so the sort picker and the filter popup, which both
                // read Myposition, target the page now shown.
                Myposition=position;
                // Position maps to cate as follows: 0 → "" (all), 1 → "3", 2 → "2", 3 → "1". Each
                // change of page restarts at page "0", sorted by is_hot DESC, and drops any area
                // or type filter. A swipe checks the page's tab too, which attaches its refresh
                // listener; after a tap on the tab the check changes nothing.
                switch (position) {
                    case 1:
                        mRgSchoolType.check(R.id.rb_school_type_high);
                        // For example, a swipe to position 1 sends cate "3", type "", area "",
                        // order is_hot, order_type DESC, page "0" and pagesize "20", and routes
                        // the body to pages.get(1). Because page is written back as "0", the next
                        // refresh on that page asks for "1".
                        initSchoolDatas("3","","","is_hot","DESC","0",STU_NUM,false,position,false);
                        break;
                    case 2:
                        mRgSchoolType.check(R.id.rb_school_type_middle);
                        initSchoolDatas("2","","","is_hot","DESC","0",STU_NUM,false,position,false);
                        break;
                    case 3:
                        mRgSchoolType.check(R.id.rb_school_type_small);
                        initSchoolDatas("1","","","is_hot","DESC","0",STU_NUM,false,position,false);
                        break;
                    case 0:
                        mRgSchoolType.check(R.id.rb_school_type_all);
                        // Returning to the 全部 page reloads it from the start, just like the other
                        // three pages, so whatever rows it held are fetched again.
                        initSchoolDatas("","","","is_hot","DESC","0",STU_NUM,false,position,false);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Keeps the tabs and the pager in step and gives the newly shown page its refresh
        // listener.
        mRgSchoolType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // setCurrentItem fires onPageSelected when the item actually changes, and that
                // loads the data. This branch only attaches the refresh listener. Swiping between
                // pages checks the page's tab, so it passes through here too.
                switch (checkedId) {
                    case R.id.rb_school_type_all:
                        // Switches without animation. If item 0 is already showing, no page event
                        // fires and nothing loads, so tapping the active tab only attaches the
                        // refresh listener again.
                        mVpSchoolList.setCurrentItem(0, false);

                        // getCurrentItem already returns the item just set, so the refresh
                        // listener goes to the page that the tab selects.
                        pages.get(mVpSchoolList.getCurrentItem())
                                .setRefreshClickListener(new SchoolListController.OnRefreshClickListener() {
                                    @Override
                                    public void onRefreshClick() {
                                        // The listener reads the shared fields when tapped, not
                                        // when attached. After a load with cate "2" and page "0",
                                        // a tap sends cate "2" and page "1" to the current page
                                        // with isRefresh true, and then stores "1" as the new
                                        // page.
                                        initSchoolDatas(cate,type,area,order,order_type,String.valueOf(Integer.parseInt(page)+1),pagesize,false,mVpSchoolList.getCurrentItem(),true);
                                    }
                                });
                        break;
                    case R.id.rb_school_type_small:
                        // The small tab maps to pager item 3, the last page, which is
                        // SmallShcoolListController.
                        mVpSchoolList.setCurrentItem(3, false);
                        pages.get(mVpSchoolList.getCurrentItem())
                                .setRefreshClickListener(new SchoolListController.OnRefreshClickListener() {
                                    @Override
                                    public void onRefreshClick() {
                                        initSchoolDatas(cate,type,area,order,order_type,String.valueOf(Integer.parseInt(page)+1),pagesize,false,mVpSchoolList.getCurrentItem(),true);
                                    }
                                });
                        break;
                    case R.id.rb_school_type_middle:
                        // The middle tab maps to pager item 2.
                        mVpSchoolList.setCurrentItem(2, false);
                        pages.get(mVpSchoolList.getCurrentItem())
                                .setRefreshClickListener(new SchoolListController.OnRefreshClickListener() {
                                    @Override
                                    public void onRefreshClick() {
                                        initSchoolDatas(cate,type,area,order,order_type,String.valueOf(Integer.parseInt(page)+1),pagesize,false,mVpSchoolList.getCurrentItem(),true);
                                    }
                                });
                        break;
                    case R.id.rb_school_type_high:
                        // The high tab maps to pager item 1. Its position in the pager does not
                        // follow its position in this switch.
                        mVpSchoolList.setCurrentItem(1, false);
                        pages.get(mVpSchoolList.getCurrentItem())
                                .setRefreshClickListener(new SchoolListController.OnRefreshClickListener() {
                                    @Override
                                    public void onRefreshClick() {
                                        initSchoolDatas(cate,type,area,order,order_type,String.valueOf(Integer.parseInt(page)+1),pagesize,false,mVpSchoolList.getCurrentItem(),true);
                                    }
                                });
                        break;
                }
            }
        });

        // Waits for the pager's first layout pass after setAdapter before filling a page, so the
        // page controllers have been attached by the adapter when initData runs.
        mVpSchoolList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // newSchoolHot is the first response body, or null after a failed request. It goes
                // to the current item, which is 0 unless the user has already swiped.
                pages.get(mVpSchoolList.getCurrentItem())
                        .initData(newSchoolHot,false);

                // On the first visit the 全部 tab was checked before the group listener existed, so
                // no tab change has attached a refresh listener to this page. This call does it
                // instead.
                pages.get(mVpSchoolList.getCurrentItem())
                        .setRefreshClickListener(new SchoolListController.OnRefreshClickListener() {
                            @Override
                            public void onRefreshClick() {
                                initSchoolDatas(cate,type,area,order,order_type,String.valueOf(Integer.parseInt(page)+1),pagesize,false,mVpSchoolList.getCurrentItem(),true);
                            }
                        });
                // Removes itself at once. Without that, every later layout pass would reload the
                // first body into whatever page is current and overwrite its rows.
                mVpSchoolList.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
            }
        });


        //学校列表布局切换响应
        mBtnChangeListLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter!=null){
                    // Flips between the two layout types. After each switch the button shows the
                    // icon of the other layout: moving to grid sets ic_layout_list, and moving
                    // back to list sets ic_layout_grid.
                    switch (mAdapter.getLayoutType()) {
                        case LAYOUT_LIST:
                            mAdapter.setLayoutType(LayoutType.LAYOUT_GRID);
                            mBtnChangeListLayout.setImageResource(R.drawable.ic_layout_list);
                            break;
                        case LAYOUT_GRID:
                            mAdapter.setLayoutType(LayoutType.LAYOUT_LIST);
                            mBtnChangeListLayout.setImageResource(R.drawable.ic_layout_grid);
                            break;
                    }
                }
            }
        });

        //综合排序
       mComprehensive.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {

               // Only shows the picker. The request goes out when its sure button hands the chosen
               // row back to the select listener.
               PvScreenCard.show();

           }
       });

        //筛选
        mBtnListScreen.setOnClickListener(new OnClickListener() {
            // Shows the filter panel from the top-left gravity, moved right by the screen width
            // minus 20 pixels. On a 1080-pixel-wide screen, for example, the x offset is 1060.
            @Override
            public void onClick(View v) {
                //点击显示PopupWindow
                ScreenPopupWidow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT,
                        //获取屏幕宽度，以设置偏移位置。
                        getContext().getResources().getDisplayMetrics().widthPixels-20, 0);


                //设置背景变暗
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                // Dims the whole activity window to 70 percent. The popup's dismiss listener is
                // what sets it back to 1, so any way the panel closes restores it.
                lp.alpha = 0.7f;
                getActivity().getWindow().setAttributes(lp);
            }
        });





    }

    /**
     * 初始化 自定义Picker选项
     */
    private void initCustomOptionPicker() {
        // options1 is the index of the chosen row in cardItem. The row's label, not the number
        // stored in SchoolScreenCard, decides the sort direction.
        PvScreenCard = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Row 0 holds "评论由多到少", so choosing the first row sorts by comments DESC. Row 1,
                // "评论由少到多", sorts ASC.
                String sortLabel = cardItem.get(options1).getPickerViewText();

                // Each branch keeps the cate that onPageSelected uses for the page now shown. Area
                // and type are cleared, so an active filter is dropped by sorting, and page
                // restarts at "0". A Myposition outside 0 to 3, or an unknown label, sends no
                // request.
                if (Myposition==0) {
                    if (sortLabel.equals("评论由少到多")){
                        initSchoolDatas("","","","comments","ASC","0",STU_NUM,false,Myposition,false);
                    }else if (sortLabel.equals("评论由多到少")){
                        initSchoolDatas("","","","comments","DESC","0",STU_NUM,false,Myposition,false);
                    }

                } else if (Myposition==1) {
                    if (sortLabel.equals("评论由少到多")){
                        // On the high page (position 1), the 少到多 row sends cate "3", order
                        // comments and order_type ASC to pages.get(1). A later refresh keeps that
                        // order, because it reads the stored fields.
                        initSchoolDatas("3","","","comments","ASC","0",STU_NUM,false,Myposition,false);
                    }else if (sortLabel.equals("评论由多到少")){
                        initSchoolDatas("3","","","comments","DESC","0",STU_NUM,false,Myposition,false);
                    }
                } else if (Myposition==2) {
                    if (sortLabel.equals("评论由少到多")){
                        initSchoolDatas("2","","","comments","ASC","0",STU_NUM,false,Myposition,false);
                    }else if (sortLabel.equals("评论由多到少")){
                        initSchoolDatas("2","","","comments","DESC","0",STU_NUM,false,Myposition,false);
                    }
                } else if(Myposition==3) {
                    if (sortLabel.equals("评论由少到多")){
                        initSchoolDatas("1","","","comments","ASC","0",STU_NUM,false,Myposition,false);
                    }else if (sortLabel.equals("评论由多到少")){
                        initSchoolDatas("1","","","comments","DESC","0",STU_NUM,false,Myposition,false);
                    }
                }

            }
        })
                .setLayoutRes(R.layout.popup_school_comprehensive, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // Finds the sure button in the picker's custom layout. Without this click
                        // handler the selection would never be returned.
                        final AlphaButton btnSureArea = (AlphaButton) v.findViewById(R.id.btn_sure_sort);

                        btnSureArea.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheels' current selection to the select
                                // listener above, which makes the request. dismiss then closes the
                                // dialog.
                                PvScreenCard.returnData();
                                PvScreenCard.dismiss();
                            }
                        });

                    }
                })
                .setTextColorCenter(ContextCompat.getColor(getContext(), R.color.rb_school_screen_selector))
                .isDialog(true)
                .build();
        // getCardData has already filled cardItem by the time initDatas calls this method, so the
        // picker gets its two rows.
        if(cardItem != null){
            PvScreenCard.setPicker(cardItem);
        } else{
            Log.d(TAG,"cardItem: no data!");
        }
    }

    /**
     * 当前学校综合筛选项数据
     */
    private void getCardData() {
        // Cleared first so that a second initDatas does not append the two rows again and shift
        // the picker's indices.
        cardItem.clear();
        // Row order sets the picker index: 0 is 评论由多到少 and 1 is 评论由少到多. The numbers passed to
        // SchoolScreenCard are not read anywhere in this class.
        cardItem.add(new SchoolScreenCard(1,"评论由多到少"));
        cardItem.add(new SchoolScreenCard(2,"评论由少到多"));
    }


    /**
     * 初始化学校列表筛选项PopWindow
     */
    private void initScreenPopupWindow(){
        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with no parent because the PopupWindow becomes its container. The group
        // listeners look up checked buttons inside this view.
        final View view = layoutInflater.inflate(R.layout.school_list_screen, null);

        final RadioGroup AreaRadioGroup=(RadioGroup)view.findViewById(R.id.rg_school_screen_button_list_area);
        final RadioGroup CateRedioGroup=(RadioGroup)view.findViewById(R.id.rg_school_screen_button_list_cate);
        final RadioGroup TypeRedioGroup=(RadioGroup)view.findViewById(R.id.rg_school_screen_button_list_type);

        // These are the first button of each group. They are checked at start-up, and the clear
        // button checks them again.
        AreaRadioButton = (RadioButton) view.findViewById(R.id.area_school_radio_0);
        CateRadioButton = (RadioButton) view.findViewById(R.id.cate_school_radio_0);
        TypeRadioButton = (RadioButton) view.findViewById(R.id.type_school_radio_0);

        final AlphaButton btnSureArea = (AlphaButton) view.findViewById(R.id.btn_sure_screen);
        final AlphaButton btnClearArea = (AlphaButton) view.findViewById(R.id.btn_clear_screen);

        //初始化设置选项全为不限
        AreaRadioButton.setChecked(true);

        CateRadioButton.setChecked(true);

        TypeRadioButton.setChecked(true);

        // The group listeners are attached only after the checks above, so those checks never
        // reach screenRadioButton. It is seeded by hand here, so that the sure button never reads
        // a null button.
        screenRadioButton.setAreaRadioButton(AreaRadioButton);
        screenRadioButton.setCateRadioButton(CateRadioButton);
        screenRadioButton.setTypeRadioButton(TypeRadioButton);

        // Each group listener stores its newly checked button. Labels are read only when the sure
        // button is pressed, so nothing loads while the user is still choosing.
        AreaRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is looked up in the popup view, which holds all three groups. The
                // button's label is logged and then stored.
                RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                Log.d(TAG,"您选中了： "+ radiobutton.getText().toString());

                screenRadioButton.setAreaRadioButton(radiobutton);
            }
        });

        CateRedioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                Log.d(TAG,"您选中了： "+ radiobutton.getText().toString());

                screenRadioButton.setCateRadioButton(radiobutton);
            }
        });

        TypeRedioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radiobutton = (RadioButton) view.findViewById(checkedId);
                Log.d(TAG,"您选中了： "+ radiobutton.getText().toString());

                screenRadioButton.setTypeRadioButton(radiobutton);
            }
        });

        // Converts 280 dp to pixels and rounds. At density 3.0 that is 280 × 3 + 0.5 = 840.5,
        // which the int cast truncates to 840.
        int width= (int) (280 * (getResources().getDisplayMetrics().density)+0.5f);
        // Fixed width, full height, with the inflated panel as its content.
        ScreenPopupWidow=new PopupWindow(view,width, ViewGroup.LayoutParams.MATCH_PARENT);

        ScreenPopupWidow.setContentView(view);
        ScreenPopupWidow.setAnimationStyle(R.style.PopupAnimBottom);
        // Focus and outside touches, together with the background drawable, let a tap outside the
        // panel or the Back key close it. Closing runs the dismiss listener below.
        ScreenPopupWidow.setFocusable(true);
        ScreenPopupWidow.setOutsideTouchable(true);
        ScreenPopupWidow.setBackgroundDrawable(new BitmapDrawable());

        // Restores the alpha that the filter button lowered to 0.7. The panel may close from the
        // sure button, an outside tap or Back, and each of these passes through here.
        ScreenPopupWidow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //设置popupWindow关闭监听，当popupWindow关闭的时候，让背景恢复1f

            @Override
            public void onDismiss() {
                //设置背景1f不透明
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        // Checking each group's first button fires that group's listener, so screenRadioButton
        // goes back to those three buttons. No request is sent and the panel stays open until sure
        // is pressed.
        btnClearArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                AreaRadioButton.setChecked(true);

                CateRadioButton.setChecked(true);

                TypeRadioButton.setChecked(true);
            }
        });
        btnSureArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the window alpha through the dismiss listener before
                // the load starts.
                ScreenPopupWidow.dismiss();

                // When every group is on 不限, the filter resets to the default hot order, on the
                // page showing like every other branch below.
                if ((screenRadioButton.getAreaRadioButton().getText().toString().equals("不限"))&&
                        (screenRadioButton.getCateRadioButton().getText().toString().equals("不限"))&&
                        (screenRadioButton.getTypeRadioButton().getText().toString().equals("不限"))) {
                    // Sends the same unrestricted hot-order request as the 全部 tab, to the page now
                    // shown, even when that page is a level tab.
                    initSchoolDatas("","","","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                }
                else if (screenRadioButton.getAreaRadioButton().getText().toString().equals("不限")){
                    // From here on, area is 不限 and at least one of level or kind is set. Level is
                    // checked next to decide which of the three shapes the request takes.
                    if (screenRadioButton.getCateRadioButton().getText().toString().equals("不限")) {
                        // Only kind is set: 公办 sends type "2" and 民办 sends type "1", with cate and
                        // area empty. Any other label matches no case and sends nothing, although
                        // the panel has already closed.
                        switch (screenRadioButton.getTypeRadioButton().getText().toString()){
                            case "公办":
                                initSchoolDatas("","2","","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "民办":
                                initSchoolDatas("","1","","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                        }

                    }else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("不限")) {
                        // Only level is set: 小学 sends cate "1", 初中 sends "2" and 高中 sends "3".
                        // These are the same cate values the tabs use, but the result still goes
                        // to the page given by Myposition.
                        switch (screenRadioButton.getCateRadioButton().getText().toString()){
                            case "小学":
                                initSchoolDatas("1","","","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "初中":
                                initSchoolDatas("2","","","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "高中":
                                initSchoolDatas("3","","","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                        }
                    }else {
                        // Level and kind are both set. For example, 初中 with 民办 sends cate "2",
                        // type "1" and area "".
                        switch (screenRadioButton.getCateRadioButton().getText().toString()){
                            case "小学":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    // 小学 with 公办 sends cate "1" and type "2". Kind codes run
                                    // opposite to the level codes' order: 公办 is "2" and 民办 is "1".
                                    initSchoolDatas("1","2","","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "初中":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "高中":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("3","2","","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                        }
                    }

                }else if (screenRadioButton.getCateRadioButton().getText().toString().equals("不限")){
                    // Area is set and level is 不限. This test on kind chooses between an area-only
                    // request and an area-plus-kind request.
                    if (screenRadioButton.getTypeRadioButton().getText().toString().equals("不限")) {
                        // District labels map to codes: 五华区 "1", 盘龙区 "2", 官渡区 "3", 西山区 "4", 呈贡区
                        // "5", 晋宁区 "6", 东川区 "7", 安宁市 "8", 富民县 "9", 嵩明县 "10", 寻甸县 "11", 宜良县 "12",
                        // 石林县 "13", 禄劝县 "14". The switches below repeat this same table.
                        switch (screenRadioButton.getAreaRadioButton().getText().toString()){
                            case "五华区":
                                initSchoolDatas("","","1","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "官渡区":
                                // 官渡区 sends "3" even though it is listed second. When changing a
                                // district, check the code written in each case, not its place in
                                // the list.
                                initSchoolDatas("","","3","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "盘龙区":
                                initSchoolDatas("","","2","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "西山区":
                                initSchoolDatas("","","4","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "呈贡区":
                                initSchoolDatas("","","5","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "晋宁区":
                                initSchoolDatas("","","6","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "东川区":
                                initSchoolDatas("","","7","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "安宁市":
                                initSchoolDatas("","","8","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "富民县":
                                // 富民县 alone sends area "9" with cate and type empty. The filter
                                // therefore covers every level, whichever tab is showing.
                                initSchoolDatas("","","9","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "嵩明县":
                                initSchoolDatas("","","10","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "寻甸县":
                                initSchoolDatas("","","11","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "宜良县":
                                initSchoolDatas("","","12","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "石林县":
                                initSchoolDatas("","","13","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                            case "禄劝县":
                                initSchoolDatas("","","14","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                break;
                        }
                    }else {
                        // Area plus kind. For example, 西山区 with 公办 sends type "2" and area "4". A
                        // kind label other than 公办 or 民办 sends nothing for any district.
                        switch (screenRadioButton.getAreaRadioButton().getText().toString()){
                            case "五华区":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("","2","1","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("","1","1","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "官渡区":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("","2","3","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("","1","3","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "盘龙区":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    // 盘龙区 with 公办 sends type "2" and area "2", the only case in
                                    // this switch where both codes are "2".
                                    initSchoolDatas("","2","2","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("","1","2","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "西山区":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("","2","4","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("","1","4","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "呈贡区":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("","2","5","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("","1","5","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "晋宁区":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("","2","6","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("","1","6","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "东川区":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("","2","7","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("","1","7","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "安宁市":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("","2","8","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("","1","8","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "富民县":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("","2","9","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("","1","9","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "嵩明县":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    // 嵩明县 with 公办 sends type "2" and area "10". Area codes of two
                                    // digits are still sent as plain text.
                                    initSchoolDatas("","2","10","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("","1","10","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "寻甸县":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("","2","11","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("","1","11","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "宜良县":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("","2","12","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("","1","12","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "石林县":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("","2","13","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("","1","13","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                            case "禄劝县":
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("","2","14","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("","1","14","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                                break;
                        }
                    }

                }else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("不限")){
                    // Area plus level, with kind 不限. For example, 呈贡区 with 高中 sends cate "3" and
                    // area "5". A level label outside 小学, 初中 and 高中 sends nothing.
                    switch (screenRadioButton.getAreaRadioButton().getText().toString()){
                        case "五华区":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                initSchoolDatas("1","","1","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {
                                initSchoolDatas("2","","1","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                initSchoolDatas("3","","1","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            }
                            break;
                        case "官渡区":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                // 官渡区 with 小学 sends cate "1" and area "3", again using area "3"
                                // for 官渡区, not its place in the list.
                                initSchoolDatas("1","","3","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {
                                initSchoolDatas("2","","3","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                initSchoolDatas("3","","3","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            }
                            break;
                        case "盘龙区":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                initSchoolDatas("1","","2","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {
                                initSchoolDatas("2","","2","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                initSchoolDatas("3","","2","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            }
                            break;
                        case "西山区":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                initSchoolDatas("1","","4","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {
                                initSchoolDatas("2","","4","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                initSchoolDatas("3","","4","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            }
                            break;
                        case "呈贡区":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                initSchoolDatas("1","","5","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {
                                initSchoolDatas("2","","5","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                initSchoolDatas("3","","5","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            }
                            break;
                        case "晋宁区":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                initSchoolDatas("1","","6","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {
                                initSchoolDatas("2","","6","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                initSchoolDatas("3","","6","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            }
                            break;
                        case "东川区":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                initSchoolDatas("1","","7","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {
                                initSchoolDatas("2","","7","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                initSchoolDatas("3","","7","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            }
                            break;
                        case "安宁市":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                initSchoolDatas("1","","8","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {
                                initSchoolDatas("2","","8","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                initSchoolDatas("3","","8","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            }
                            break;
                        case "富民县":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                // 富民县 with 小学 sends cate "1", type "" and area "9".
                                initSchoolDatas("1","","9","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {
                                initSchoolDatas("2","","9","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                initSchoolDatas("3","","9","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            }
                            break;
                        case "嵩明县":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                initSchoolDatas("1","","10","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {
                                initSchoolDatas("2","","10","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                initSchoolDatas("3","","10","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            }
                            break;
                        case "寻甸县":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                initSchoolDatas("1","","11","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {
                                initSchoolDatas("2","","11","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                initSchoolDatas("3","","11","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            }
                            break;
                        case "宜良县":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                initSchoolDatas("1","","12","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {
                                initSchoolDatas("2","","12","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                initSchoolDatas("3","","12","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            }
                            break;
                        case "石林县":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                initSchoolDatas("1","","13","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {
                                initSchoolDatas("2","","13","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                initSchoolDatas("3","","13","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            }
                            break;
                        case "禄劝县":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                initSchoolDatas("1","","14","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {
                                initSchoolDatas("2","","14","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                initSchoolDatas("3","","14","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                            }
                            break;
                    }

                }else {
                    // All three groups are set, so the request carries all three codes. For
                    // example, 安宁市 with 小学 and 民办 gives cate "1", type "1" and area "8".
                    switch (screenRadioButton.getAreaRadioButton().getText().toString()){
                        case "五华区":
                            // Inside each district, level is tested before kind. Both labels must
                            // match one of the listed values, or no request is sent.
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("1","2","1","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","1","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }

                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","1","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","1","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("3","2","1","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","1","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            }
                            break;
                        case "官渡区":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    // 官渡区, 小学, 公办 sends cate "1", type "2" and area "3".
                                    initSchoolDatas("1","2","3","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","3","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","3","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","3","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("3","2","3","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","3","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            }
                            break;
                        case "盘龙区":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    // 盘龙区, 小学, 公办 sends cate "1", type "2" and area "2".
                                    initSchoolDatas("1","2","2","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","2","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","2","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","2","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("3","2","2","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","2","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            }
                            break;
                        case "西山区":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("1","2","4","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","4","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","4","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","4","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("3","2","4","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","4","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            }
                            break;
                        case "呈贡区":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("1","2","5","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","5","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","5","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","5","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("3","2","5","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","5","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            }
                            break;
                        case "晋宁区":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    // 晋宁区, 小学, 公办 sends cate "1", type "2" and area "6".
                                    initSchoolDatas("1","2","6","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","6","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","6","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","6","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("3","2","6","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","6","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            }
                            break;
                        case "东川区":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("1","2","7","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","7","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","7","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","7","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("3","2","7","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","7","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            }
                            break;
                        case "安宁市":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("1","2","8","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","8","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","8","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","8","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("3","2","8","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","8","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            }
                            break;
                        case "富民县":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    // 富民县, 小学, 公办 sends cate "1", type "2" and area "9".
                                    initSchoolDatas("1","2","9","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","9","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","9","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","9","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("3","2","9","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","9","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            }
                            break;
                        case "嵩明县":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("1","2","10","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","10","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","10","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","10","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("3","2","10","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","10","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            }
                            break;
                        case "寻甸县":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("1","2","11","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","11","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","11","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","11","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("3","2","11","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","11","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            }
                            break;
                        case "宜良县":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    // 宜良县, 小学, 公办 sends cate "1", type "2" and area "12".
                                    initSchoolDatas("1","2","12","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","12","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","12","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","12","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("3","2","12","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","12","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            }
                            break;
                        case "石林县":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("1","2","13","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","13","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","13","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","13","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("3","2","13","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","13","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            }
                            break;
                        case "禄劝县":
                            if (screenRadioButton.getCateRadioButton().getText().toString().equals("小学")) {
                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("1","2","14","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("1","1","14","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("初中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    initSchoolDatas("2","2","14","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("2","1","14","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            } else if (screenRadioButton.getCateRadioButton().getText().toString().equals("高中")) {

                                if (screenRadioButton.getTypeRadioButton().getText().toString().equals("公办")) {
                                    // 禄劝县, 高中, 公办 sends cate "3", type "2" and area "14", the
                                    // highest codes in each of the three tables.
                                    initSchoolDatas("3","2","14","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                } else if (screenRadioButton.getTypeRadioButton().getText().toString().equals("民办")) {
                                    initSchoolDatas("3","1","14","is_hot","DESC","0",STU_NUM,false,Myposition,false);
                                }
                            }
                            break;
                    }
                }

            }
        });
    }
}
