/*
 * Static helpers shared by the map tests. They start MainActivity and wait for its nav buttons,
 * tap 地图找学校 to reach the map fragment, and read the map view's children. A child tagged with a
 * Marker or Polyline represents that map object, and its content description carries a school's
 * title. Expected data comes from posting to the test API through TestSupport.post, and popup()
 * reads Robolectric's latest popup window. grantLocation must run before openMap for the map to
 * use a fix rather than ask for the permission.
 */
package com.dorsator.smartstudents.map;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dorsator.smartstudents.AppTestBase;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the map and search tests: the home screen, the map as its nav button opens it, its markers. */
abstract class MapTestSupport extends AppTestBase {

    /**
     * Endpoint that returns a filter's school points; mapIds posts to it to build the expected
     * set.
     */
    static final String MAPS = "http://api.example/school/api/maps";

    static void grantLocation() {
        // Granted on the application's shadow, so it holds for every activity built later in the
        // same test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** MainActivity once its home page shows the nav buttons. */
    static MainActivity home() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil("the home nav buttons", () -> byText(activity.getWindow().getDecorView(), "地图找学校") != null);
        return activity;
    }

    /** Taps 首页's 地图找学校 and waits for the map fragment on top. */
    static BaseTextureSupportMapFragmentActivity openMap(final MainActivity activity) throws Exception {
        ((View) byText(activity.getWindow().getDecorView(), "地图找学校").getParent()).performClick();
        // The click goes to the label's parent view, not the label itself. The map counts as open
        // once it is the fragment in R.id.fragment_container.
        TestSupport.idleUntil("the map", () -> current(activity) instanceof BaseTextureSupportMapFragmentActivity);
        return (BaseTextureSupportMapFragmentActivity) current(activity);
    }

    static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static MapView mapView(Fragment map) {
        return (MapView) map.getView().findViewById(R.id.map);
    }

    /** Titles of the titled markers (school points; the district bubbles have none). */
    static Set<String> titles(MapView map, boolean visibleOnly) {
        // A TreeSet sorts and de-duplicates, so two results compare equal whatever order the
        // markers were added in.
        Set<String> titles = new TreeSet<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            // Only Marker-tagged children with a content description count, so untitled district
            // bubbles and polylines are left out.
            if (child.getTag() instanceof Marker && child.getContentDescription() != null
                    && (!visibleOnly || child.getVisibility() == View.VISIBLE)) {
                titles.add(child.getContentDescription().toString());
            }
        }
        return titles;
    }

    static int count(MapView map, Class<?> tag, boolean titled) {
        int n = 0;
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            // titled must match whether the child has a content description; count(map,
            // Marker.class, false) therefore counts the untitled district bubbles.
            if (tag.isInstance(child.getTag()) && (child.getContentDescription() != null) == titled) {
                n++;
            }
        }
        return n;
    }

    static View marker(MapView map, String title) {
        for (int i = 0; i < map.getChildCount(); i++) {
            // String.valueOf turns a missing description into "null", so untitled children never
            // match an ordinary id. No match at all fails the test with an AssertionError.
            if (title.contentEquals(String.valueOf(map.getChildAt(i).getContentDescription()))) {
                return map.getChildAt(i);
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /** The school ids of a school/api/maps answer for the given form. */
    static Set<String> mapIds(String form) throws Exception {
        // data.school maps each area to an array of schools. For example,
        // {"a":[{"id":"1"}],"b":[{"id":"5"}]} yields [1, 5].
        JSONObject data = TestSupport.post(MAPS, form).getJSONObject("data");
        Set<String> ids = new TreeSet<>();
        for (Iterator<String> areas = data.getJSONObject("school").keys(); areas.hasNext(); ) {
            JSONArray schools = data.getJSONObject("school").getJSONArray(areas.next());
            for (int i = 0; i < schools.length(); i++) {
                ids.add(schools.getJSONObject(i).getString("id"));
            }
        }
        return ids;
    }

    static PopupWindow popup() {
        // Returns the popup shown last in this application, whether or not it is still showing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search from view that returns the first TextView whose text equals text exactly,
     * or null if there is none.
     */
    static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
