/*
 * Shows schools or institutions on an AMap map inside a fragment and lets the user browse, filter
 * and open them. On the first location fix the map either centres on one point passed in the
 * arguments or posts a request for map data. The response is turned into cluster items, one per
 * area, plus one school marker per school, and the parsed "data" object is kept in mapData so the
 * markers can be rebuilt later. Two drop-down popups pan to a chosen area or re-request the data
 * with category and type filters. Tapping a marker loads details into a bottom popup, offers
 * navigation and draws a driving route; dismissing that popup clears the map and rebuilds the
 * markers from mapData.
 */
package com.dorsator.smartstudents.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.RotateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.multimenu.model.MenuItem;
import com.dorsator.multimenu.widget.MultiLevelMenu;
import com.dorsator.smartstudents.InstitutionsDetailActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.SchoolDateilActivity;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.overlay.DrivingRouteOverlay;
import com.dorsator.uiarch.utils.StatusBarUtils;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaImageButton;
import com.dorsator.uiarch.widget.AlphaLinearLayout;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the fragment lifecycle, the class acts as cluster renderer and cluster click listener
 * for its own ClusterOverlay; getDrawAble, clearAllMarker and onClick(Marker, List) are the
 * callbacks of those two interfaces. mMap, mapData, schoolMarkers and the location fields are
 * shared between the location listener, the HTTP callbacks and the popup listeners, all of which
 * run on the main thread through their libraries.
 */
public class BaseTextureSupportMapFragmentActivity extends BaseFragment implements ClusterRender,ClusterClickListener {
    /**
     * Fetched again from mapView on every setUpMapIfNeeded call, so each onResume re-applies the
     * location style and replaces the location and touch listeners on it.
     */
    private AMap mMap;
    private MapView mapView;
    /**
     * Built once in onCreateView. The window is dimmed when it is shown, and its dismiss listener
     * restores full brightness.
     */
    private PopupWindow areaPopupWidow;
    private PopupWindow schoolPopupWidow;
    /**
     * Built again on every marker tap. The previous instance is dismissed first, so at most one
     * detail popup is open at a time.
     */
    private PopupWindow schoolInfoPopupWidow;
    private AlphaLinearLayout mLlSelectArea;
    private AlphaLinearLayout mLlSelectSchool;
    private TextView mTvSelectArea;
    /**
     * Holds the last drive result that had at least one path. It is read only right after it is
     * set, to pick the first path.
     */
    private DriveRouteResult driveRouteResult;
    private ImageLoader loader;
    private HttpUtils mHttpUtils;
    private LocationManager locationManager;
    /**
     * Replaced on each marker tap. Every branch of the detail request callback dismisses it, so
     * the spinner never outlives the request.
     */
    private KProgressHUD hud;//弹出框对象
    /**
     * The "data" object of the last response whose code was "200". Its "area" array lists areas by
     * name, and its "school" object maps each area name to an array of schools. It stays null
     * until such a response arrives.
     */
    private JSONObject mapData;
    /**
     * Copied in onCreate because onCreateView takes no arguments but must pass the bundle to
     * mapView.onCreate.
     */
    private Bundle savedInstanceState;
    /**
     * Created anew for each successful map response. The school filter destroys the old one before
     * it sends a new request.
     */
    private ClusterOverlay mClusterOverlay;
    /**
     * Given in dp and converted to pixels when the overlay is built. At density 3.0 the 100 dp
     * become 300 px.
     */
    private int clusterRadius = 100;
    /**
     * Overwritten on every location callback and used as the start of route planning and
     * navigation. Both stay 0.0 until the first fix arrives.
     */
    private double startlat, startlng;

    /**
     * Request code passed with the location settings intent in checkGpsAndPermission.
     */
    private static final int GPS_SETTINGS_CODE = 1315;//开启GPS权限
    private CustomTopbar mTopBar;//标题头控件
    /**
     * Request code for the fine location permission request. The request goes through
     * ActivityCompat on the host activity, not on the fragment.
     */
    private static final int LOCATION_PERMISSION_CODE = 100;//定位权限请求
    private static final String TAG = "MapFragmentActivity";
    private boolean followMove = true;//标志：镜头跟随定位，触摸地图后不再跟随
    /**
     * The flag is never reset, so the first-fix branch runs once per fragment instance even though
     * onResume registers the location listener again.
     */
    private boolean located = false;//首次定位已处理

    /**
     * Caches icons by size bucket: key 1 is the single-point icon, and keys 2 to 4 are clusters of
     * fewer than 5, fewer than 10, and 10 or more items. Each bucket loads its drawable once.
     */
    private  Map<Integer, Drawable> mBackDrawAbles = new HashMap<Integer, Drawable>();
    /**
     * Holds the individual school markers added by initSchoolMap. clearAllMarker changes their
     * visibility, and onDestroy and initSchoolMap empty the list.
     */
    private ArrayList<Marker> schoolMarkers = new ArrayList<Marker>();

    /**
     * Order matters here. mHttpUtils has to exist before initAreaSlectPopupWindow hands it to the
     * area menu, and mapView.onCreate must run before setUpMapIfNeeded calls getMap. The click
     * listeners only show popups that have been built by then.
     */
    @Override
    protected View onCreateView() {
        // 1 加载布局
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.basemap_texture_support_fragment_activity, null);

        // If GPS is off, this opens the system location settings before the map is even set up.
        // Otherwise it may ask for the fine location permission.
        checkGpsAndPermission(); //获取定义权限

        //透明状态栏
        StatusBarUtils.translucent(getActivity());
        // onDestroy switches the status bar back to dark mode, which undoes this setting when the
        // fragment goes away.
        StatusBarUtils.setStatusBarLightMode(getActivity());

        // 初始化标题
        initTopBar(view);

        //网络请求工具类初始化
        mHttpUtils = new HttpUtils();
        // A cache expiry of 0 keeps HttpUtils from reusing a stored response, so repeated map or
        // detail requests with the same parameters reach the server each time.
        mHttpUtils.configCurrentHttpCacheExpiry(0);
        loader = ImageLoader.getInstance();
        // loader and this call refer to the same ImageLoader singleton. The default configuration
        // is set here before any detail popup calls displayImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));

        mLlSelectArea = (AlphaLinearLayout) view.findViewById(R.id.ll_select_area);
        mLlSelectSchool = (AlphaLinearLayout) view.findViewById(R.id.ll_select_school);
        mTvSelectArea = (TextView) view.findViewById(R.id.tv_select_area);
        mapView = (MapView) view.findViewById(R.id.map);
        // MapView needs its lifecycle forwarded by hand. onResume, onPause and onDestroy below
        // forward the other calls in step with this one.
        mapView.onCreate(savedInstanceState);

        initAreaSlectPopupWindow();
        initSchoolSelectPopupWindow();
        // onResume calls this again, so on first display the map is set up twice. Each call simply
        // replaces the listeners.
        setUpMapIfNeeded();

        // 4 添加事件
        // 4.1 区域选择
        mLlSelectArea.setOnClickListener(new View.OnClickListener() {
            // Shows the area list under its button and dims the window to 70% alpha. The popup's
            // dismiss listener brings it back to 1.0.
            @Override
            public void onClick(View v) {
                // 设置背景颜色变暗
                areaPopupWidow.showAsDropDown(mLlSelectArea, 0, 0);
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 0.7f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        // 4.2 学校类型
        mLlSelectSchool.setOnClickListener(new View.OnClickListener() {
            // Same dimming as the area button. The school type popup's dismiss listener restores
            // the alpha.
            @Override
            public void onClick(View v) {
                schoolPopupWidow.showAsDropDown(mLlSelectSchool,0,0);
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 0.7f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        return view;
    }

    /**
     * Runs before onCreateView, so the stored bundle is ready when the MapView is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    /**
     * Sets the title and adds a text-and-icon back button on the left of the top bar; tapping it
     * goes through the activity's normal back handling.
     */
    private void initTopBar(View view) {
        //标题
        mTopBar = (CustomTopbar) view.findViewById(R.id.topbar);
        //标题头部
        mTopBar.setTitle("地图找学校");
        // 头部左边布局
        AlphaTextView backView = new AlphaTextView(getActivity());
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView
                .setCompoundDrawablesWithIntrinsicBounds(getActivity().getResources().getDrawable(R.drawable.ic_topbar_back), null,
                        null, null);
        // The button wraps its text in width and fills the bar's height, minus 3 dp at the top and
        // 3 dp at the bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(getActivity(), 3);
        params.bottomMargin = UIUtils.dp2px(getActivity(), 3);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, params);
    }

    /**
     * Map setup runs again before mapView.onResume, so mMap and its listeners come from the
     * current map instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        setUpMapIfNeeded();
        mapView.onResume();
    }

    /**
     * The marker list and the map are cleared while mapView is still alive, and only then is it
     * destroyed. Any open detail popup is dismissed, and its dismiss listener then runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        schoolMarkers.clear();
        mMap.clear();
        mapView.onDestroy();
        if (schoolInfoPopupWidow != null)
            schoolInfoPopupWidow.dismiss();
        StatusBarUtils.setStatusBarDarkMode(getActivity());
    }

    /**
     * Forwards the pause to the MapView, as its lifecycle requires.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Despite the name, this does the full setup on every call. It sets the location style, the UI
     * controls, the minimum zoom, and the location and touch listeners.
     */
    private void setUpMapIfNeeded() {

        mMap = mapView.getMap();
        // 设置定位的类型为定位模式，可以由定位、跟随或地图根据面向方向旋转几种
        MyLocationStyle myLocationStyle =  new MyLocationStyle();
        // Locates every 2000 ms. With ROTATE_NO_CENTER the location dot turns with the device but
        // the camera is not moved, so the listener below moves the camera itself.
        myLocationStyle.interval(2000);//连续定位间隔
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
        myLocationStyle.showMyLocation(true);
        mMap.setMyLocationStyle(myLocationStyle);
        //设置显示定位按钮 并且可以点击
        mMap.setMyLocationEnabled(true);
        UiSettings uiSettings = mMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setGestureScaleByMapCenter(true);
        uiSettings.setScaleControlsEnabled(true);
        // Zoom cannot go below level 11, which limits how far the user can zoom out.
        mMap.setMinZoomLevel(11);// 设置地图最小缩放级别

        //定位改变监听
        mMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                Log.d(TAG, location.getLatitude() + ", " + location.getLongitude() + "followMove = " + followMove);
                // 定位回调监听
                startlat = location.getLatitude();
                startlng = location.getLongitude();

                // The arguments decide between two first-fix paths. With arguments, the map shows
                // one given point. Without them, it requests all map data.
                if(!located) {
                    located = true;
                    //地图镜头居中
                    if (getArguments() != null) {
                        double lat = Double.parseDouble(getArguments().getString("lat"));
                        double lng = Double.parseDouble(getArguments().getString("lng"));
                        LatLng latLng = new LatLng(lat, lng);

                        // The marker title carries the id. The click handlers send this title as
                        // the "id" of the detail request and pass it on to the detail screens.
                        Marker marker = mMap.addMarker(new MarkerOptions().position(latLng)
                                .title(getArguments().getString("id"))
                                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                        .decodeResource(getResources(), R.drawable.amap_point)))
                                .zIndex(-1)
                        );
                        // Spins the marker through one full turn, from its current angle to 360
                        // degrees further, over 1000 ms at a constant speed.
                        Animation animation = new RotateAnimation(marker.getRotateAngle(), marker.getRotateAngle()+360, 0, 0, 0);
                        animation.setDuration(1000);
                        animation.setInterpolator(new LinearInterpolator());
                        marker.setAnimation(animation);
                        marker.startAnimation();

                        // Only the exact value "school" selects the school detail flow. Any other
                        // type uses the institution flow, which calls a different detail endpoint
                        // and opens a different detail screen.
                        if(getArguments().getString("type").equals("school")) {
                            initOnMarkerClickListener();
                        }else{
                            initInstitutionsOnMarkerClickListener();
                        }
                        // followMove is false here only if the map was touched before the first
                        // fix. In that case the camera stays where the user left it; otherwise it
                        // pans to the point and zooms to 15.
                        if (followMove) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
                            mMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
                        }
                        // Cleared so that later fixes never move the camera.
                        followMove = false;

                    } else {
                        // first="true" with empty cate, type and area requests the unfiltered data
                        // set. The response reaches initMapCluster asynchronously.
                        initMapRequestData("true", "", "", "");
                        // 定位无效时使用默认位置
                        if (!followMove) {
                            // 用户已移动地图，镜头不动
                        } else if (location.getLatitude() == 0 || location.getLongitude() == 0) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(25.04, 102.73)));
                        } else {
                            mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                        }
                        // From here on, camera moves come only from the user, the area picker or
                        // route drawing.
                        followMove = false;
                    }

                }
            }
        });

        //地图触摸事件
        mMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {

                 // The check keeps repeated touch events from writing the field again; the outcome
                 // is the same either way.
                 if(followMove) {
                     followMove = false;
                 }
            }
        });

    }

    //地图接口
    public void initMapRequestData(String first,String cate,String type,String area) {

        // 1.创建RequestParams对象，设置请求参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("first",first);
        params.addBodyParameter("cate",cate);
        params.addBodyParameter("type",type);
        params.addBodyParameter("area",area);

        // 2.发送请求
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/school/api/maps", params, new RequestCallBack<String>() {

            //显示数据
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The response is dropped if the fragment is no longer attached, because
                // initMapCluster needs getActivity for the overlay's context.
                if (getActivity() == null) return;
                initMapCluster(responseInfo.result);
            }

            //请求失败
            @Override
            public void onFailure(HttpException e, String s) {
                // initMapCluster ignores null, so a failed request leaves the current map and
                // overlay as they are.
                initMapCluster(null);
            }
        });
    }

    //地图聚合
    private void initMapCluster(  final String responseData) {

        List<ClusterItem> items = new ArrayList<ClusterItem>();

        //解析网络数据
        if (!TextUtils.isEmpty(responseData)) {
            try {
                JSONObject response = new JSONObject(responseData);
                //判断是否请求成功
                if (response.optString("code").equals("200")) {
                    // mapData is saved before the loop, so initSchoolMap later reads this same
                    // object.
                    mapData = response.getJSONObject("data");
                    JSONArray areaList = mapData.getJSONArray("area");
                    for (int i = 0; i < areaList.length(); i++) {

                        JSONObject areaObject = areaList.getJSONObject(i);
                        String title = "";
                        String area = areaObject.optString("name");
                        double lat = areaObject.optDouble("lat");
                        double lng = areaObject.optDouble("lng");
                        // getJSONArray throws JSONException if an area has no entry in "school".
                        // The catch below then stops the whole parse, and no overlay or markers
                        // are built.
                        JSONArray schoolList = mapData.getJSONObject("school").getJSONArray(area);

                        LatLng latLng = new LatLng(lat, lng);
                        // The school count is passed as a string, built by joining it to an empty
                        // string.
                        RegionItem regionItem = new RegionItem(latLng, title,area,"" + schoolList.length());
                        items.add(regionItem);

                    }

                    // The cluster radius is converted from dp to pixels with the application
                    // context. The renderer and click listener are set right after the
                    // constructor.
                    mClusterOverlay = new ClusterOverlay(mMap, items,
                            UIUtils.dp2px(getActivity().getApplicationContext(), clusterRadius),
                            getActivity().getApplicationContext());
                    mClusterOverlay.setClusterRenderer(BaseTextureSupportMapFragmentActivity.this);
                    mClusterOverlay.setOnClusterClickListener(BaseTextureSupportMapFragmentActivity.this);

                    // Rebuilds the individual school markers from the mapData saved above.
                    initSchoolMap();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //学校选择
    private void initSchoolSelectPopupWindow() {

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_school_type_list, null);
        final MultiLevelMenu menu= (MultiLevelMenu)view.findViewById(R.id.menu);
        AlphaButton btnSureArea = (AlphaButton) view.findViewById(R.id.btn_sure_school_type);
        btnSureArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The old overlay is destroyed before the new request, even when the pos and cur
               // pair matches no branch and no request is sent.
               if(mClusterOverlay != null){
                   mClusterOverlay.onDestroy();
               }

                int pos = menu.getPos();
                int cur = menu.getCur();

                if(pos == 0)
                    initMapRequestData("true","","","");
                else if(pos == 1){
                    if(cur == 0)
                        initMapRequestData("","1","","");
                    else if(cur == 1)
                        initMapRequestData("","1","2","");
                    else if(cur == 2)
                        initMapRequestData("","1","1","");
                }else if(pos == 2){
                    if(cur == 0)
                        initMapRequestData("","2","","");
                    else if(cur == 1)
                        initMapRequestData("","2","2","");
                    else if(cur == 2)
                        initMapRequestData("","2","1","");
                }else if(pos == 3){
                    if(cur == 0)
                        initMapRequestData("","3","","");
                    else if(cur == 1)
                        initMapRequestData("","3","2","");
                    else if(cur == 2)
                        initMapRequestData("","3","1","");
                }

                // The popup closes in every case, and its dismiss listener restores the window
                // alpha.
                schoolPopupWidow.dismiss();
            }
        });
        menu.setMenuDataManager(new SchoolMenuDataManager());
        // 获取屏幕的宽
        int width = getResources().getDisplayMetrics().widthPixels;
        // 设置高 高260dp
        int height = (int) (260 * getResources().getDisplayMetrics().density + 0.5f);
        schoolPopupWidow = new PopupWindow(view, width, height);
        // 设置popupwindow弹出动画
        schoolPopupWidow.setAnimationStyle(R.style.PopupWindowAnimation);
        schoolPopupWidow.setFocusable(true);
        schoolPopupWidow.setOutsideTouchable(true);
        // Together with setOutsideTouchable, the empty BitmapDrawable background lets a touch
        // outside dismiss the popup on older platform versions.
        schoolPopupWidow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popupWindow消失监听
        schoolPopupWidow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 设置背景颜色变亮
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }

    //片区选择
    private void initAreaSlectPopupWindow() {

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_area_list, null);
        final MultiLevelMenu menu= (MultiLevelMenu)view.findViewById(R.id.menu);
        AlphaButton btnSureArea = (AlphaButton) view.findViewById(R.id.btn_sure_area);
        btnSureArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MenuItem> selectedMenuItemList = menu.getSelectedMenuItemList();
                areaPopupWidow.dismiss();
                // If nothing is selected, the popup just closes and the label and camera stay as
                // they were.
                if(selectedMenuItemList.size()>0){
                    MenuItem menuItem = selectedMenuItemList.get(0);

                    if(menuItem!=null){
                        mTvSelectArea.setText(menuItem.getItemName());
                        mMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(menuItem.getLat(), menuItem.getLng())));
                    }
                }
            }
        });
        // The area menu's data manager is given the shared HttpUtils, so this method must run
        // after mHttpUtils is created.
        menu.setMenuDataManager(new AreaMenuDataManager(mHttpUtils));
        // 获取屏幕的宽
        int width = getResources().getDisplayMetrics().widthPixels;
        // 设置高 高260dp
        int height = (int) (260 * getResources().getDisplayMetrics().density + 0.5f);
        areaPopupWidow = new PopupWindow(view, width, height);
        // 设置popupwindow弹出动画
        areaPopupWidow.setAnimationStyle(R.style.PopupWindowAnimation);
        areaPopupWidow.setFocusable(true);
        areaPopupWidow.setOutsideTouchable(true);
        areaPopupWidow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popupWindow消失监听
        areaPopupWidow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 设置背景颜色变亮
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * Picks a cluster icon by item count and current zoom. A single item at or above
     * ClusterOverlay.POINT_ZOOM gets the point icon. Other counts fall into buckets: below 5,
     * below 10, or 10 and more. For example, clusterNum 7 uses key 3, and clusterNum 1 below
     * POINT_ZOOM falls through to key 2.
     */
    @Override
    public Drawable getDrawAble(int clusterNum) {
        int radius = UIUtils.dp2px(getActivity().getApplicationContext(), 80);
        Log.d(TAG, mMap.getCameraPosition().zoom + "");
        // Both conditions must hold for key 1. At lower zoom a single item is drawn with the
        // cluster icon instead.
        if (clusterNum == 1 && mMap.getCameraPosition().zoom >= ClusterOverlay.POINT_ZOOM) {
            Drawable bitmapDrawable = mBackDrawAbles.get(1);
            if (bitmapDrawable == null) {
                // The drawable is loaded through the application's resources and cached, so later
                // calls in the same bucket reuse it.
                bitmapDrawable = getActivity().getApplication().getResources().getDrawable(R.drawable.icon_openmap_mark);
                mBackDrawAbles.put(1, bitmapDrawable);
            }
            return bitmapDrawable;
        } else if ((clusterNum < 5)) {
            Drawable bitmapDrawable = mBackDrawAbles.get(2);
            if (bitmapDrawable == null) {
                bitmapDrawable =
                        getActivity().getApplication().getResources().getDrawable(R.drawable.ic_map_polymerization);
                mBackDrawAbles.put(2, bitmapDrawable);
            }

            return bitmapDrawable;
        } else if (clusterNum < 10) {
            Drawable bitmapDrawable = mBackDrawAbles.get(3);
            if (bitmapDrawable == null) {
                bitmapDrawable =
                        getActivity().getApplication().getResources().getDrawable(R.drawable.ic_map_polymerization);
                mBackDrawAbles.put(3, bitmapDrawable);
            }

            return bitmapDrawable;
        } else {
            Drawable bitmapDrawable = mBackDrawAbles.get(4);
            if (bitmapDrawable == null) {
                bitmapDrawable =
                        getActivity().getApplication().getResources().getDrawable(R.drawable.ic_map_polymerization);
                mBackDrawAbles.put(4, bitmapDrawable);
            }

            return bitmapDrawable;
        }
    }

    //地图打点
    public void initSchoolMap() {
        try {

            mMap.clear();
            schoolMarkers.clear();
            // 获取地图学校数据
            for(int k = 0;k < mapData.getJSONArray("area").length();k ++) {
                JSONObject jsonObject = mapData.getJSONArray("area").getJSONObject(k);
                JSONArray schoolList = mapData.getJSONObject("school").getJSONArray(jsonObject.optString("name"));
                for (int j = 0; j < schoolList.length(); j++) {

                    String title = schoolList.getJSONObject(j).optString("id");
                    double lat = schoolList.getJSONObject(j).optDouble("lat");
                    double lng = schoolList.getJSONObject(j).optDouble("lng");

                    LatLng latLng = new LatLng(lat, lng);
                    // 设置地图标点的图片
                    Marker marker =  mMap.addMarker(new MarkerOptions().position(latLng)
                            .title(title)
                            .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                    .decodeResource(getResources(), R.drawable.amap_point))).zIndex(-1)
                    );

                    // Each school marker is tagged with the object "Marker", which sets them apart
                    // from markers added elsewhere.
                    marker.setObject("Marker");

                    // Below POINT_ZOOM the schools start hidden, so only the clusters show.
                    // clearAllMarker(true) can show them again later.
                    if(mMap.getCameraPosition().zoom < ClusterOverlay.POINT_ZOOM)
                        marker.setVisible(false);

                    // The marker is kept so its visibility can be changed later. onDestroy and the
                    // next rebuild empty this list.
                    schoolMarkers.add(marker);
                }
            }

            // Once the markers are placed, taps on any marker use the school detail flow.
            initOnMarkerClickListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //单点打点事件
    private void initOnMarkerClickListener() {

        //打点监听事件
        mMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                //初始化学校弹窗布局
                Log.d(TAG, " getTitle() = " + marker.getTitle());
                // Dismissing the previous popup runs its dismiss listener. That clears the map and
                // rebuilds the school markers before the new request starts.
                if (schoolInfoPopupWidow != null)
                    schoolInfoPopupWidow.dismiss();
                View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_school_map, null);
                final UIRadiusImageView school_img = (UIRadiusImageView) view.findViewById(R.id.school_img);
                final TextView school_name = (TextView) view.findViewById(R.id.school_name);
                final TextView school_address = (TextView) view.findViewById(R.id.school_address);
                final TextView school_score = (TextView) view.findViewById(R.id.school_score);
                final TextView school_comment = (TextView) view.findViewById(R.id.school_comment);
                final AlphaLinearLayout school_navigation
                        = (AlphaLinearLayout) view.findViewById(R.id.school_navigation);
                final AlphaImageButton school_cancel_navigation
                        = (AlphaImageButton) view.findViewById(R.id.school_cancel_navigation);
                final AlphaLinearLayout school_info
                        = (AlphaLinearLayout) view.findViewById(R.id.school_info);

                int width = getResources().getDisplayMetrics().widthPixels;
                // At density 3.0, 200 dp become 600.5 and are truncated to 600 pixels.
                int height = (int) (200 * getResources().getDisplayMetrics().density + 0.5f);
                schoolInfoPopupWidow = new PopupWindow(view, width, height);
                schoolInfoPopupWidow.setAnimationStyle(R.style.take_photo_anim);
                // Not focusable and not outside-touchable, so the map behind stays interactive.
                // The popup closes through its cancel button, a new marker tap or onDestroy.
                schoolInfoPopupWidow.setFocusable(false);
                schoolInfoPopupWidow.setOutsideTouchable(false);
                schoolInfoPopupWidow.setBackgroundDrawable(new BitmapDrawable());
                hud = KProgressHUD.create(view.getContext())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                hud.setDimAmount(0.5f);

                //关闭导航
                school_cancel_navigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        schoolInfoPopupWidow.dismiss();

                    }
                });

                //跳转学校详情
                school_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), SchoolDateilActivity.class);
                        // The detail screen gets the marker title as "id" and the fixed type "0".
                        intent.putExtra("id", marker.getTitle());//id
                        intent.putExtra("type", "0");//type
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }
                });

                //弹出窗口监听事件
                schoolInfoPopupWidow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 设置背景颜色变亮
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getActivity().getWindow().setAttributes(lp);
                        mMap.clear();
                        initSchoolMap();
                        clearAllMarker(true);
                    }
                });
                // The spinner appears before the request. The success, parse error and failure
                // paths each dismiss it.
                hud.show();
                // 1.创建RequestParams对象，设置请求参数
                RequestParams params = new RequestParams();
                params.addBodyParameter("id", marker.getTitle());

                // 2.发送请求
                mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/school/api/detail", params, new RequestCallBack<String>() {

                    //显示数据
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // A body that is not valid JSON throws here. The catch then only
                            // dismisses the spinner, and no popup is shown.
                            final JSONObject jsonObject = new JSONObject(responseInfo.result);

                            // With any code other than "200", the popup is never shown. Only the
                            // spinner is dismissed after this block.
                            if(jsonObject.optString("code").equals("200")) {
                                // The returned image path is appended to the server host to form
                                // the full image address.
                                loader.displayImage("http://api.example" + jsonObject.getJSONObject("data").optString("image"), school_img);
                                school_name.setText(jsonObject.getJSONObject("data").optString("title"));
                                school_address.setText(jsonObject.getJSONObject("data").optString("address"));
                                school_score.setText(jsonObject.getJSONObject("data").optString("score"));
                                school_comment.setText(jsonObject.getJSONObject("data").optString("comments"));
                                // The navigation screen gets all four coordinates as strings. The
                                // start comes from the last fix and reads "0.0" if none has
                                // arrived yet. The end is the latitude and longitude from the
                                // detail data.
                                school_navigation.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        try {
                                            Intent intent = new Intent(getContext(), DriverNaviActivity.class);
                                            intent.putExtra("startLatitude", startlat + "");
                                            intent.putExtra("startLongitude", startlng + "");
                                            intent.putExtra("endLatitude", jsonObject.getJSONObject("data").optString("lat"));
                                            intent.putExtra("endLongitude", jsonObject.getJSONObject("data").optString("lng"));
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // The popup is shown at the bottom centre of the activity's decor
                                // view, only after its fields are filled.
                                schoolInfoPopupWidow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


                                //规划路线
                                final RouteSearch routeSearch = new RouteSearch(getContext());
                                LatLonPoint startPoint = new LatLonPoint(startlat,startlng);
                                LatLonPoint endPoint = new LatLonPoint(jsonObject.getJSONObject("data").optDouble("lat"), jsonObject.getJSONObject("data").optDouble("lng"));

                                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
                                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                                        1, null,
                                        null, "");
                                routeSearch.calculateDriveRouteAsyn(query);

                                routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                                    @Override
                                    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                                    }

                                    @Override
                                    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                                        // A route is drawn only when errorCode is 1000 and at
                                        // least one path came back. An empty result shows a toast,
                                        // and any other code is only logged.
                                        if (errorCode == 1000) {
                                            if (result != null && result.getPaths() != null
                                                    && result.getPaths().size() > 0) {
                                                driveRouteResult = result;
                                                DrivePath drivePath = driveRouteResult.getPaths()
                                                        .get(0);
                                                // Clearing the map removes the school markers, the
                                                // clusters and any earlier route before the first
                                                // path is drawn. The markers come back only when the
                                                // popup's dismiss listener rebuilds them.
                                                mMap.clear();
                                                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(getActivity(),
                                                        mMap, drivePath,
                                                        driveRouteResult.getStartPos(),
                                                        driveRouteResult.getTargetPos(), null);

                                                drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                                                // Removing before adding keeps the overlay's own
                                                // elements from being drawn twice. zoomToSpan then
                                                // fits the camera to the route.
                                                drivingRouteOverlay.removeFromMap();
                                                drivingRouteOverlay.addToMap();
                                                drivingRouteOverlay.zoomToSpan();

                                            } else {
                                                Toast.makeText(getContext(), "对不起，没查询到结果", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Log.d(TAG, "other error = " + errorCode);
                                        }
                                    }

                                    @Override
                                    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                                    }

                                    @Override
                                    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

                                    }
                                });
                            }

                            // Reached after both the "200" and the non-"200" outcome, so the
                            // spinner is cleared either way.
                            hud.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }

                    //请求失败
                    @Override
                    public void onFailure(HttpException e, String s) {

                        // On a network failure, no popup is shown and only the spinner is
                        // dismissed.
                        hud.dismiss();
                    }
                });

                return true;
            }
        });
    }

    //单点打点事件
    private void initInstitutionsOnMarkerClickListener() {

        //打点监听事件
        mMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                //初始化学校弹窗布局
                Log.d(TAG, " getTitle() = " + marker.getTitle());
                if (schoolInfoPopupWidow != null)
                    schoolInfoPopupWidow.dismiss();
                View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_school_map, null);
                final UIRadiusImageView school_img = (UIRadiusImageView) view.findViewById(R.id.school_img);
                final TextView school_name = (TextView) view.findViewById(R.id.school_name);
                final TextView school_address = (TextView) view.findViewById(R.id.school_address);
                final TextView school_score = (TextView) view.findViewById(R.id.school_score);
                final TextView school_comment = (TextView) view.findViewById(R.id.school_comment);
                final AlphaLinearLayout school_navigation
                        = (AlphaLinearLayout) view.findViewById(R.id.school_navigation);
                final AlphaImageButton school_cancel_navigation
                        = (AlphaImageButton) view.findViewById(R.id.school_cancel_navigation);
                final AlphaLinearLayout school_info
                        = (AlphaLinearLayout) view.findViewById(R.id.school_info);

                int width = getResources().getDisplayMetrics().widthPixels;
                int height = (int) (200 * getResources().getDisplayMetrics().density + 0.5f);
                // The popup is again 200 dp high and full screen width, not focusable, so the map
                // stays usable while it is shown.
                schoolInfoPopupWidow = new PopupWindow(view, width, height);
                schoolInfoPopupWidow.setAnimationStyle(R.style.take_photo_anim);
                schoolInfoPopupWidow.setFocusable(false);
                schoolInfoPopupWidow.setOutsideTouchable(false);
                schoolInfoPopupWidow.setBackgroundDrawable(new BitmapDrawable());
                hud = KProgressHUD.create(view.getContext())
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                hud.setDimAmount(0.5f);

                //关闭导航
                school_cancel_navigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        schoolInfoPopupWidow.dismiss();

                    }
                });

                //跳转机构详情
                school_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), InstitutionsDetailActivity.class);
                        // The institution detail screen gets the marker title as "id" and the
                        // fixed type "0", like the school screen.
                        intent.putExtra("id", marker.getTitle());//id
                        intent.putExtra("type", "0");//type
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }
                });

                //弹出窗口监听事件
                schoolInfoPopupWidow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 设置背景颜色变亮
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.alpha = 1.0f;
                        getActivity().getWindow().setAttributes(lp);
                        mMap.clear();
                        initSchoolMap();
                        clearAllMarker(true);
                    }
                });
                // The spinner covers the detail request. Every path of the callback below
                // dismisses it.
                hud.show();
                // 1.创建RequestParams对象，设置请求参数
                RequestParams params = new RequestParams();
                params.addBodyParameter("id", marker.getTitle());

                // 2.发送请求
                mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/culture/api/detail", params, new RequestCallBack<String>() {

                    //显示数据
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            final JSONObject jsonObject = new JSONObject(responseInfo.result);

                            // Only code "200" fills the views, shows the popup and starts route
                            // planning. Any other code leaves the popup hidden.
                            if(jsonObject.optString("code").equals("200")) {
                                loader.displayImage("http://api.example" + jsonObject.getJSONObject("data").optString("image"), school_img);
                                school_name.setText(jsonObject.getJSONObject("data").optString("title"));
                                school_address.setText(jsonObject.getJSONObject("data").optString("address"));
                                school_score.setText(jsonObject.getJSONObject("data").optString("score"));
                                school_comment.setText(jsonObject.getJSONObject("data").optString("comments"));
                                school_navigation.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        try {
                                            Intent intent = new Intent(getContext(), DriverNaviActivity.class);
                                            intent.putExtra("startLatitude", startlat + "");
                                            intent.putExtra("startLongitude", startlng + "");
                                            intent.putExtra("endLatitude", jsonObject.getJSONObject("data").optString("lat"));
                                            intent.putExtra("endLongitude", jsonObject.getJSONObject("data").optString("lng"));
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // The popup is shown at the bottom centre of the activity's decor
                                // view.
                                schoolInfoPopupWidow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


                                //规划路线
                                final RouteSearch routeSearch = new RouteSearch(getContext());
                                LatLonPoint startPoint = new LatLonPoint(startlat,startlng);
                                LatLonPoint endPoint = new LatLonPoint(jsonObject.getJSONObject("data").optDouble("lat"), jsonObject.getJSONObject("data").optDouble("lng"));

                                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
                                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                                        1, null,
                                        null, "");
                                // The drive query starts before its listener is set. The result is
                                // delivered asynchronously to the listener registered on the next
                                // statement.
                                routeSearch.calculateDriveRouteAsyn(query);

                                routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                                    @Override
                                    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                                    }

                                    @Override
                                    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                                        // As in the school flow, only code 1000 with a non-empty
                                        // path list draws the first path. Other codes are only
                                        // logged.
                                        if (errorCode == 1000) {
                                            if (result != null && result.getPaths() != null
                                                    && result.getPaths().size() > 0) {
                                                driveRouteResult = result;
                                                DrivePath drivePath = driveRouteResult.getPaths()
                                                        .get(0);
                                                // The map is cleared before the route is drawn, so
                                                // the institution marker and any school markers
                                                // vanish until the popup is dismissed.
                                                mMap.clear();
                                                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(getActivity(),
                                                        mMap, drivePath,
                                                        driveRouteResult.getStartPos(),
                                                        driveRouteResult.getTargetPos(), null);

                                                drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                                                drivingRouteOverlay.removeFromMap();
                                                drivingRouteOverlay.addToMap();
                                                drivingRouteOverlay.zoomToSpan();

                                            } else {
                                                Toast.makeText(getContext(), "对不起，没查询到结果", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Log.d(TAG, "other error = " + errorCode);
                                        }
                                    }

                                    @Override
                                    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

                                    }

                                    @Override
                                    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

                                    }
                                });
                            }

                            hud.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }

                    //请求失败
                    @Override
                    public void onFailure(HttpException e, String s) {

                        // A failed request only hides the spinner; the popup is not shown.
                        hud.dismiss();
                    }
                });

                return true;
            }
        });
    }

    /**
     * Sets every stored school marker to the given visibility. Passing true shows them all, even
     * below POINT_ZOOM.
     */
    @Override
    public void clearAllMarker(boolean visble) {

        for (int i = 0; i < schoolMarkers.size(); i++) {
            Marker marker = schoolMarkers.get(i);
            marker.setVisible(visble);
        }
    }

    /**
     * Cluster taps are only logged and do not change the map.
     */
    @Override
    public void onClick(Marker marker, List<ClusterItem> clusterItems) {
        Log.d(TAG, "onClick");
    }

    /**
     * Checks whether the GPS provider is on. If it is, on API 23 and above, it asks the host
     * activity for fine location when that permission is missing; otherwise it shows a toast that
     * location is on. If GPS is off, it shows a toast and opens the system location settings. That
     * settings screen returns its result to this fragment under GPS_SETTINGS_CODE.
     */
    public void checkGpsAndPermission() {

        locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);


        if(gpsEnabled) {//开了定位服务

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断是否为android6.0系统版本，如果是，需要动态添加权限

                // Only on API 23 and above must the permission be granted at run time; on older
                // versions it is granted at install.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {// 没有权限，申请权限。
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_CODE);

                } else {
                    Toast.makeText(getContext(), "已开启定位", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), "已开启定位", Toast.LENGTH_LONG).show();

            }
        }else {
            Toast.makeText(getActivity(), "系统检测到未开启GPS定位服务,请开启", Toast.LENGTH_SHORT)
                    .show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, GPS_SETTINGS_CODE);

        }
    }

}
