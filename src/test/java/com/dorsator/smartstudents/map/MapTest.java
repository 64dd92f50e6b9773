/*
 * Exercises the map screen that 首页's 地图找学校 button opens. The tests cover its school points and
 * district bubbles at the location fix, and the GPS and permission checks made before it opens.
 * They also cover the level and type filter, the district menu and the back button. Expected
 * marker sets come from posting the same form to school/api/maps through mapIds, so each filter
 * check compares the drawn titles with the API's answer. One test runs MenuList on its own,
 * checking how its selection behaves when given a shorter list.
 */
package com.dorsator.smartstudents.map;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.dorsator.multimenu.adapter.MenuListAdapter;
import com.dorsator.multimenu.model.MenuItem;
import com.dorsator.multimenu.widget.MenuList;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.fragment.home.HomeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map as 首页's nav button opens it: districts and schools, the level/type filter, the district menu, back. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends MapTestSupport {

    @Test
    public void homeMapButtonShowsDistrictsAndSchoolsAtTheFix() throws Exception {
        grantLocation();
        MainActivity activity = home();
        BaseTextureSupportMapFragmentActivity map = openMap(activity);
        final MapView view = mapView(map);
        // The map screen's own title is the same 地图找学校 label. Opening it with the permission
        // granted toasts 已开启定位.
        assertNotNull(byText(map.getView(), "地图找学校"));
        assertEquals("已开启定位", ShadowToast.getTextOfLatestToast());

        TestSupport.idleUntil("the school points", () -> !titles(view, false).isEmpty());
        // The unfiltered form, first=true with empty cate, type and area, gives the full set of
        // school ids, and all of them are drawn, visible or not.
        assertEquals(mapIds("first=true&cate=&type=&area="), titles(view, false));
        assertTrue(count(view, Marker.class, false) > 0); // district bubbles
        CameraPosition camera = view.getMap().getCameraPosition();
        // The camera starts on the fix at 25.0406, 102.7122.
        assertEquals(25.0406, camera.target.latitude, 1e-9);
        assertEquals(102.7122, camera.target.longitude, 1e-9);
        assertTrue("points hidden below zoom 12", titles(view, true).isEmpty());

        view.getMap().moveCamera(CameraUpdateFactory.zoomTo(13));
        // From zoom 13 every drawn point is visible.
        assertEquals(titles(view, false), titles(view, true));
    }

    @Test
    public void gpsOffOpensSettingsAndMissingPermissionIsAsked() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, the map starts the location settings screen instead of
        // getting a fix.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = home();
        openMap(activity);
        assertEquals("系统检测到未开启GPS定位服务,请开启", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // Only the low 16 bits are compared because a request started from a support fragment
        // reaches the activity with the fragment's index packed above them.
        assertEquals(1315, settings.requestCode & 0xffff);

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A fresh MainActivity is built once GPS is on. Without grantLocation, the map asks for
        // ACCESS_FINE_LOCATION with request code 100.
        activity = home();
        openMap(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
    }

    @Test
    public void levelAndTypeFilterSendsTheirCodes() throws Exception {
        grantLocation();
        BaseTextureSupportMapFragmentActivity map = openMap(home());
        final MapView view = mapView(map);
        TestSupport.idleUntil("the school points", () -> !titles(view, false).isEmpty());

        // Each row holds a level label, a type label or null, and the form the app should post. 初中
        // with 民办 sends cate=2&type=1, 小学 with 公办 sends cate=1&type=2, and 全部 alone goes back to
        // first=true with empty codes.
        String[][] choices = {{"初中", "民办", "first=&cate=2&type=1&area="}, {"小学", "公办", "first=&cate=1&type=2&area="},
                {"全部", null, "first=true&cate=&type=&area="}};
        for (String[] choice : choices) {
            map.getView().findViewById(R.id.ll_select_school).performClick();
            final PopupWindow popup = popup();
            assertTrue(popup.isShowing());
            TestSupport.idleUntil("the levels", () -> byText(popup.getContentView(), "高中") != null);
            // The level list is taken as the grandparent of the 高中 label, so the choice is looked
            // up among the levels and not among same-named labels elsewhere in the popup.
            byText((View) byText(popup.getContentView(), "高中").getParent().getParent(), choice[0]).performClick();
            if (choice[1] != null) {
                // After the level click, the test waits for the type label to appear before
                // tapping it.
                TestSupport.idleUntil(choice[1], () -> byText(popup.getContentView(), choice[1]) != null);
                byText(popup.getContentView(), choice[1]).performClick();
            }
            popup.getContentView().findViewById(R.id.btn_sure_school_type).performClick();
            assertFalse(popup.isShowing());
            final Set<String> expected = mapIds(choice[2]);
            // Once the sure button has closed the popup, the drawn titles must come to equal the
            // ids the API returns for that form.
            TestSupport.idleUntil(Arrays.toString(choice), () -> expected.equals(titles(view, false)));
        }
    }

    @Test
    public void districtMenuMovesTheMapToTheDistrict() throws Exception {
        grantLocation();
        BaseTextureSupportMapFragmentActivity map = openMap(home());
        map.getView().findViewById(R.id.ll_select_area).performClick();
        final PopupWindow popup = popup();
        TestSupport.idleUntil("the districts", () -> byText(popup.getContentView(), "呈贡区") != null);
        byText(popup.getContentView(), "呈贡区").performClick();
        popup.getContentView().findViewById(R.id.btn_sure_area).performClick();

        assertFalse(popup.isShowing());
        assertEquals("呈贡区", text(map.getView(), R.id.tv_select_area));
        // The district's expected centre comes from the area list that school/api/list returns. If
        // several entries share the name the last one wins; if none does, the lat lookup below
        // throws a NullPointerException.
        JSONArray areas = TestSupport.post("http://api.example/school/api/list", "").getJSONObject("data").getJSONArray("area");
        JSONObject chenggong = null;
        for (int i = 0; i < areas.length(); i++) {
            if (areas.getJSONObject(i).getString("name").equals("呈贡区")) {
                chenggong = areas.getJSONObject(i);
            }
        }
        CameraPosition camera = mapView(map).getMap().getCameraPosition();
        assertEquals(chenggong.getDouble("lat"), camera.target.latitude, 1e-9);
        assertEquals(chenggong.getDouble("lng"), camera.target.longitude, 1e-9);
    }

    @Test
    public void backReturnsToHome() throws Exception {
        grantLocation();
        MainActivity activity = home();
        BaseTextureSupportMapFragmentActivity map = openMap(activity);
        final MapView view = mapView(map);
        TestSupport.idleUntil("the school points", () -> !titles(view, false).isEmpty());
        map.getView().findViewById(R.id.left_back_view).performClick();
        TestSupport.idleFor(100);
        // Back pops the map: HomeFragment is again in the container, it is the only fragment left,
        // and the activity stays open.
        assertTrue(current(activity) instanceof HomeFragment);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void menuListGivenAShorterListSelectsItsFirstRow() {
        MenuList list = new MenuList(RuntimeEnvironment.getApplication(), 1);
        List<MenuItem> three = new ArrayList<>();
        for (String name : new String[]{"全部", "公办", "民办"}) {
            MenuItem item = new MenuItem();
            item.setItemName(name);
            three.add(item);
        }
        // Selecting row 2 of three and then handing the list a single row moves the selection to
        // row 0, 全部, rather than leaving it past the end.
        list.setMenuDataList(three);
        ((MenuListAdapter) ((RecyclerView) list.findViewById(R.id.menu_list)).getAdapter()).setSelectedPosition(2);
        list.setMenuDataList(three.subList(0, 1));
        assertEquals("全部", list.getSelectedMenuItem().getItemName());
    }

    @Test
    public void aTouchBeforeTheFixStillBringsTheSchools() throws Exception {
        grantLocation();
        MainActivity activity = home();
        ((View) byText(activity.getWindow().getDecorView(), "地图找学校").getParent()).performClick();
        // Running the pending transaction at once puts the map fragment in place without any
        // idling.
        activity.getSupportFragmentManager().executePendingTransactions();
        final MapView view = mapView(current(activity));
        // A down touch at 1, 1 reaches the map before any idling, so before a fix can arrive. The
        // school points must still show up afterwards.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        TestSupport.idleUntil("the school points", () -> !titles(view, false).isEmpty());
    }
}
