/*
 * Fills the first level of a multi-level menu with areas fetched from a server.
 * initFirstLevelMenuData posts an empty request through the HttpUtils given to the constructor.
 * Both the success and failure callbacks hand the body, or null, to iniFirstMenuData, which parses
 * it into MenuItems that each carry a name, latitude and longitude. The menu list is filled later,
 * when a callback fires, not when initFirstLevelMenuData returns.
 */
package com.dorsator.smartstudents.map;

import android.text.TextUtils;

import com.dorsator.multimenu.model.MenuItem;
import com.dorsator.multimenu.widget.MenuDataManager;
import com.dorsator.multimenu.widget.MenuList;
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

/**
 * 获取行政区域菜单数据管理类
 */
public class AreaMenuDataManager extends MenuDataManager {

    private static final String TAG = "AreaMenuDataManager";
    private HttpUtils mHttpUtils;

    public AreaMenuDataManager(HttpUtils httpUtils) {
        this.mHttpUtils = httpUtils;
    }


    /**
     * 初始化第一级菜单数据
     */
    @Override
    public void initFirstLevelMenuData(final MenuList firstMenuList) {

        // The request is asynchronous, so this method returns at once and the menu is filled only
        // when onSuccess or onFailure runs.
        mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/school/api/list", new RequestParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                //加载地区菜单
                iniFirstMenuData(responseInfo.result, firstMenuList);

            }

            @Override
            public void onFailure(HttpException e, String s) {

                // A null body is passed on failure, so iniFirstMenuData returns without touching
                // the menu list.
                //加载地区菜单
                iniFirstMenuData(null, firstMenuList);

            }
        });


    }

    /**
     * 初始化地区数据菜单
     *
     * @param responseData  服务端返回的数据
     * @param firstMenuList 第一级菜单
     */
    private void iniFirstMenuData(String responseData, MenuList firstMenuList) {

        List<MenuItem> menuItemList = new ArrayList<>();

        if (!TextUtils.isEmpty(responseData)) {

            try {

                JSONObject response = new JSONObject(responseData);

                String responseCode = response.optString("code");

                String responseMsg = response.optString("msg");

                // Any code other than "200" still reaches setMenuDataList below with the empty
                // list, so the menu is cleared rather than left as it was.
                if (responseCode.equals("200")) {


                    String dataText = response.optString("data");

                    // optString returns the nested "data" object as text, which is parsed a second
                    // time here; if "data" is missing or not an object, this throws and the catch
                    // skips setMenuDataList.
                    JSONObject data = new JSONObject(dataText);

                    // getJSONArray also throws when "area" is missing. For example,
                    // {"area":[{"name":"A","lat":1.5,"lng":2.5}]} yields one MenuItem named A at
                    // (1.5, 2.5).
                    JSONArray areaList = data.getJSONArray("area");

                    for (int i = 0; i < areaList.length(); i++) {

                        JSONObject areaObject = areaList.getJSONObject(i);

                        String name = areaObject.optString("name");

                        // optDouble yields NaN for a missing or non-numeric coordinate, and that
                        // NaN goes into the MenuItem unchanged.
                        double lat = areaObject.optDouble("lat");

                        double lng = areaObject.optDouble("lng");

                        MenuItem menuItem = new MenuItem(name, lat, lng);

                        menuItemList.add(menuItem);

                    }

                }

                // Reached only when no parse step threw, so a malformed body leaves the earlier
                // menu data in place.
                firstMenuList.setMenuDataList(menuItemList);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 初始化次级菜单数据
     *
     * @param selectedMenuItem 当前选择的菜单项
     * @param menuList         次级菜单
     */
    @Override
    public void initNextLevelMenuData(MenuItem selectedMenuItem, MenuList menuList) {
    }


}
