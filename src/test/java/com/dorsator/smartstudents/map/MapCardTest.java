/*
 * Checks the card that opens when a map marker is tapped. It shows the place's details as the same
 * API returns them, and draws a drive route from the location fix to the place while removing the
 * school points. Its buttons open the place's detail screen, start driving, or close the card and
 * bring the points back. With amap.latitude and amap.longitude set to 0 the map centres on a fixed
 * point and no route is drawn. map and view are set by tapSchool and read by route(), so a tap
 * must come before any route check.
 */
package com.dorsator.smartstudents.map;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.dorsator.smartstudents.InstitutionsDetailActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.SchoolDateilActivity;
import com.dorsator.smartstudents.TestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tapped marker's card: the place and the drive to it, its details and navigation buttons, closing it. */
@RunWith(RobolectricTestRunner.class)
public class MapCardTest extends MapTestSupport {

    /**
     * Set by tapSchool for the test that called it; route() scans view, so it only works after a
     * tap.
     */
    private BaseTextureSupportMapFragmentActivity map;
    private MapView view;

    /**
     * System properties outlive a test in the same JVM, so the zero coordinates some tests set are
     * cleared after each one.
     */
    @After
    public void defaultFix() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    /** Opens the map from 首页, zooms in to the school points and taps the one titled id; returns its card. */
    private View tapSchool(String id) throws Exception {
        grantLocation();
        map = openMap(home());
        view = mapView(map);
        TestSupport.idleUntil("the school points", () -> !titles(view, false).isEmpty());
        // Zoom 13 is past the level below which MapTest finds the school points hidden, so the
        // marker is visible before it is tapped.
        view.getMap().moveCamera(CameraUpdateFactory.zoomTo(13));
        marker(view, id).performClick();
        return card();
    }

    /** The card of a tapped marker, once its place's details are in. */
    private static View card() throws Exception {
        // The card counts as ready only once the latest popup is showing and its content holds
        // R.id.school_name. popup() is read afresh on each check, so a newer popup replaces an
        // older one.
        TestSupport.idleUntil("the card", () -> popup() != null && popup().isShowing()
                && popup().getContentView().findViewById(R.id.school_name) != null);
        return popup().getContentView();
    }

    /**
     * Fetches the same record the app shows, so expected text comes from the API rather than
     * constants. For example, detail("school/api/detail", "1") posts id=1 and returns its data
     * object.
     */
    private static JSONObject detail(String path, String id) throws Exception {
        return TestSupport.post("http://api.example/" + path, "id=" + id).getJSONObject("data");
    }

    /**
     * The route is the first child of the map view tagged with a Polyline; null means none is
     * drawn.
     */
    private Polyline route() {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i).getTag() instanceof Polyline) {
                return (Polyline) view.getChildAt(i).getTag();
            }
        }
        return null;
    }

    @Test
    public void markerShowsTheSchoolAndTheDriveAndClosingBringsThePointsBack() throws Exception {
        View card = tapSchool("1");
        JSONObject school = detail("school/api/detail", "1");
        assertEquals(school.getString("title"), text(card, R.id.school_name));
        assertEquals(school.getString("address"), text(card, R.id.school_address));
        assertEquals(school.getString("score"), text(card, R.id.school_score));
        assertEquals(school.getString("comments"), text(card, R.id.school_comment));

        // The route runs from the fix at 25.0406, 102.7122 to the school's own lat and lng, each
        // compared to within 1e-9.
        TestSupport.idleUntil("the route", () -> route() != null);
        List<LatLng> points = route().getOptions().getPoints();
        assertEquals(25.0406, points.get(0).latitude, 1e-9);
        assertEquals(102.7122, points.get(0).longitude, 1e-9);
        assertEquals(school.getDouble("lat"), points.get(points.size() - 1).latitude, 1e-9);
        assertEquals(school.getDouble("lng"), points.get(points.size() - 1).longitude, 1e-9);
        // This checks all titled markers, not only visible ones, so the points are removed from
        // the map rather than just hidden.
        assertTrue("the points give way to the route", titles(view, false).isEmpty());

        // Cancelling closes the card, removes the route and brings back the visible points of the
        // unfiltered school/api/maps form.
        card.findViewById(R.id.school_cancel_navigation).performClick();
        assertFalse(popup().isShowing());
        assertEquals(null, route());
        assertEquals(mapIds("first=true&cate=&type=&area="), titles(view, true));
    }

    @Test
    public void cardOpensTheSchoolDetailAndTheDrive() throws Exception {
        View card = tapSchool("5");
        card.findViewById(R.id.school_info).performClick();
        // getNextStartedActivity takes started intents off a queue in order, so this call yields
        // the detail intent and the later call yields the drive intent.
        Intent detail = shadowOf(map.getActivity()).getNextStartedActivity();
        assertEquals(SchoolDateilActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra("id"));
        assertEquals("0", detail.getStringExtra("type"));

        card.findViewById(R.id.school_navigation).performClick();
        Intent drive = shadowOf(map.getActivity()).getNextStartedActivity();
        assertEquals(DriverNaviActivity.class.getName(), drive.getComponent().getClassName());
        JSONObject school = detail("school/api/detail", "5");
        // The drive starts at the fix and ends at the school, with all four coordinates sent as
        // strings. The end values must equal the API's strings exactly, not only as numbers.
        assertEquals("25.0406", drive.getStringExtra("startLatitude"));
        assertEquals("102.7122", drive.getStringExtra("startLongitude"));
        assertEquals(school.getString("lat"), drive.getStringExtra("endLatitude"));
        assertEquals(school.getString("lng"), drive.getStringExtra("endLongitude"));

        // Building DriverNaviActivity from the captured intent runs the driving screen on exactly
        // the extras the card sent.
        DriverNaviActivity navi = Robolectric.buildActivity(DriverNaviActivity.class, drive).setup().get();
        TestSupport.idleFor(100);
        // The summary must read 全程, a number with one decimal, 公里，约, whole digits and 分钟, as in
        // 全程12.3公里，约25分钟. A single untitled polyline is the drawn drive.
        assertTrue(text(navi.getWindow().getDecorView(), R.id.tv_route_summary).matches("全程\\d+\\.\\d公里，约\\d+分钟"));
        assertEquals(1, count((MapView) navi.findViewById(R.id.map_view), Polyline.class, false));
    }

    @Test
    public void withoutAFixTheMapShowsKunmingAndNoDriveIsFound() throws Exception {
        // With both properties at 0 the test expects the camera on 25.04, 102.73 rather than on 0,
        // 0.
        System.setProperty("amap.latitude", "0");
        System.setProperty("amap.longitude", "0");
        View card = tapSchool("1");
        CameraPosition camera = view.getMap().getCameraPosition();
        assertEquals(25.04, camera.target.latitude, 1e-9);
        assertEquals(102.73, camera.target.longitude, 1e-9);
        assertEquals(detail("school/api/detail", "1").getString("title"), text(card, R.id.school_name));
        // Even after 300 ms of idling there is still no route, and the school points remain
        // visible.
        TestSupport.idleFor(300);
        assertEquals(null, route());
        assertFalse("the points stay", titles(view, true).isEmpty());

        card.findViewById(R.id.school_navigation).performClick();
        Intent drive = shadowOf(map.getActivity()).getNextStartedActivity();
        // The drive still starts, from the zero fix sent as "0.0". The driving screen then shows a
        // no-result message instead of a summary.
        assertEquals("0.0", drive.getStringExtra("startLatitude"));
        DriverNaviActivity navi = Robolectric.buildActivity(DriverNaviActivity.class, drive).setup().get();
        TestSupport.idleFor(100);
        assertEquals("对不起，没查询到结果", text(navi.getWindow().getDecorView(), R.id.tv_route_summary));
    }

    @Test
    public void institutionDetailMapButtonMarksItAndItsCardOpensTheInstitution() throws Exception {
        // Here the map is opened from an institution's detail screen for id 101, not from 首页.
        grantLocation();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstitutionsDetailActivity.class)
                .putExtra("id", "101").putExtra("type", "0");
        final InstitutionsDetailActivity activity = Robolectric.buildActivity(InstitutionsDetailActivity.class, intent).setup().get();
        TestSupport.idleUntil("the detail's map button", () -> activity.findViewById(R.id.de_map_btn) != null);
        activity.findViewById(R.id.de_map_btn).performClick();
        TestSupport.idleUntil("the map", () -> current(activity) instanceof BaseTextureSupportMapFragmentActivity);
        view = mapView(current(activity));
        TestSupport.idleUntil("the place", () -> !titles(view, false).isEmpty());

        JSONObject place = detail("culture/api/detail", "101");
        // The map holds exactly one titled marker, the institution's own, and centres on its lat
        // and lng at zoom 15.
        assertEquals("[101]", titles(view, true).toString());
        assertEquals(0, count(view, Marker.class, false)); // no districts: no maps request
        CameraPosition camera = view.getMap().getCameraPosition();
        assertEquals(place.getDouble("lat"), camera.target.latitude, 1e-9);
        assertEquals(place.getDouble("lng"), camera.target.longitude, 1e-9);
        assertEquals(15f, camera.zoom, 0);

        marker(view, "101").performClick();
        View card = card();
        assertEquals(place.getString("title"), text(card, R.id.school_name));
        card.findViewById(R.id.school_info).performClick();
        // The map fragment lives in the detail activity, so the started intent is read from that
        // activity. It opens a new detail screen for the same id.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstitutionsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("id"));
    }

    @Test
    public void aSecondMarkerClosesTheFirstCard() throws Exception {
        // With the zero fix no route is drawn (see the test above), so marker 5 is still on the
        // map for the second tap.
        System.setProperty("amap.latitude", "0");
        System.setProperty("amap.longitude", "0");
        tapSchool("1");
        final PopupWindow first = popup();
        TestSupport.idleFor(300);
        marker(view, "5").performClick();
        // The second card is a new PopupWindow, and showing it closes the first.
        TestSupport.idleUntil("the second card", () -> popup() != first && popup().isShowing());
        assertFalse(first.isShowing());
        assertEquals(detail("school/api/detail", "5").getString("title"), text(popup().getContentView(), R.id.school_name));
    }
}
