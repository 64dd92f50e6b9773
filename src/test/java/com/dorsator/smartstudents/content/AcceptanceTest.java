/*
 * Exercises the admission-rate pages. These are the home entry that needs a login, the map of
 * schools, and a query form whose school field completes from the server's high-school list. The
 * walk-through test checks each shown value against a direct request to the same endpoint with the
 * same inputs, so the server's figures are not restated. The two shorter tests open the form
 * logged in and cut the network. They check that a query, or a reload of the school names, gives
 * the server-error toast and closes the loading dialog.
 */
package com.dorsator.smartstudents.content;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.dorsator.smartstudents.AcceptanceFindActivity;
import com.dorsator.smartstudents.AcceptanceSuccessActivity;
import com.dorsator.smartstudents.LoginActivity;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.fragment.home.AcceptanceController;
import com.dorsator.smartstudents.fragment.home.HomeFragment;
import com.dorsator.smartstudents.map.BaseTextureSupportMapFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AcceptanceTest extends ContentTestBase {

    /**
     * AD1-AD6: 中考录取率 asks a logged-out user to log in; logged in, it opens the admission page
     * (its map, back); 录取率查询 completes high-school names from the server, refuses an
     * incomplete form, shows the server's refusal of an unknown school, and for a known one the
     * probability and recommended schools the server computed from the score.
     */
    @Test
    public void admissionLookupFromHome() throws Exception {
        MainActivity home = home();
        // Item 4 opens admission; while logged out it starts LoginActivity instead.
        nav(home, 4);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        String token = TestSupport.login();
        nav(home, 4);
        // Once logged in, the same item puts the admission fragment on top of home.
        Fragment page = top(home);
        assertTrue(page instanceof AcceptanceController);
        assertEquals("录取率", title(page.getView()));
        page.getView().findViewById(R.id.acceptance_map).performClick();
        final Fragment map = top(home);
        assertTrue(map instanceof BaseTextureSupportMapFragmentActivity);
        // The map counts as loaded once any child of the map view has a content description.
        TestSupport.idleUntil("the map's schools", () -> {
            ViewGroup points = map.getView().findViewById(R.id.map);
            for (int i = 0; i < points.getChildCount(); i++) {
                if (points.getChildAt(i).getContentDescription() != null) {
                    return true;
                }
            }
            return false;
        });
        // Back pops the map and leaves the admission page on top.
        home.onBackPressed();
        assertEquals(page, top(home));

        page.getView().findViewById(R.id.acceptance_find).performClick();
        final AcceptanceFindActivity form = next(home, AcceptanceFindActivity.class);
        assertEquals("录取率查询", title(form));
        final AutoCompleteTextView school = form.findViewById(R.id.acceptance_school_name);
        // Category 3 with page size 1000 fetches the high schools in one page, and the completion
        // list must match that count.
        final JSONArray highSchools = TestSupport.post("http://school-portal.example/school/api/list",
                "cate=3&page=0&pagesize=1000").getJSONObject("data").getJSONArray("schools");
        TestSupport.idleUntil("the school names", () -> school.getAdapter() != null
                && school.getAdapter().getCount() == highSchools.length());
        // The field takes focus first so the typed prefix can open the dropdown.
        school.requestFocus();
        school.setText("昆明市第");
        TestSupport.idleUntil("the completions", school::isPopupShowing);
        ListAdapter shown = school.getAdapter();
        for (int i = 0; i < shown.getCount(); i++) {
            assertTrue(shown.getItem(i).toString().startsWith("昆明市第"));
        }
        // Picks the second suggestion, so the prefix must match at least two schools.
        school.setListSelection(1);
        school.performCompletion();
        String chosen = school.getText().toString();
        assertEquals(shown.getItem(1).toString(), chosen);

        // Name, score and school are still empty here, so the local check refuses the form.
        form.findViewById(R.id.acceptance_sure).performClick();
        assertEquals("请先填完信息", toast());
        ((EditText) form.findViewById(R.id.acceptance_stu_name)).setText("王小明");
        ((EditText) form.findViewById(R.id.acceptance_stu_point)).setText("650");
        // A school name outside the list reaches the server, which must answer 没有找到该学校.
        school.setText("不存在的学校");
        form.findViewById(R.id.acceptance_sure).performClick();
        TestSupport.idleUntil("the refusal", () -> "没有找到该学校".equals(toast()));
        school.setText(chosen);
        form.findViewById(R.id.acceptance_sure).performClick();
        // The map's location permission request, an intent with no component, lies under it.
        TestSupport.idleUntil("the result", () -> shadowOf(form).peekNextStartedActivity() != null
                && shadowOf(form).peekNextStartedActivity().getComponent() != null);

        AcceptanceSuccessActivity result = next(form, AcceptanceSuccessActivity.class);
        // Repeats the same query at the server, with the name and school URL-encoded, to get the
        // expected figures.
        JSONObject computed = TestSupport.post("http://school-portal.example/index/api/admit-form", "token=" + token
                + "&name=" + TestSupport.encode("王小明") + "&snum=650&schools=" + TestSupport.encode(chosen)).getJSONObject("data");
        assertEquals("录取率查询", title(result));
        assertEquals("王小明", text(result, R.id.stu_name));
        assertEquals("650", text(result, R.id.stu_point));
        assertEquals(chosen, text(result, R.id.school_name));
        // The probability shows as the server's subs value with a percent sign, so 85 becomes 85%.
        assertEquals(computed.getJSONObject("sub").getString("subs") + "%", text(result, R.id.acceptance_number));
        JSONArray recommends = computed.getJSONObject("recommends").getJSONArray("list");
        RecyclerView list = result.findViewById(R.id.rv_acc);
        // There is one row per recommended school, but only the first row's name and score are
        // compared.
        assertEquals(recommends.length(), count(list));
        assertEquals(recommends.getJSONObject(0).getString("title"), text(row(list, 0), R.id.ll_school_name));
        assertEquals(recommends.getJSONObject(0).getString("fraction"), text(row(list, 0), R.id.ll_school_score));
        result.findViewById(R.id.de_school_enroll).performClick();
        assertTrue(result.isFinishing());

        // The admission page's back control returns to HomeFragment.
        page.getView().findViewById(R.id.left_back_view).performClick();
        assertTrue(top(home) instanceof HomeFragment);
    }

    /** The query form with the school names in, as a logged-in user opens it. */
    private static AcceptanceFindActivity form() throws Exception {
        TestSupport.login();
        AcceptanceFindActivity form = Robolectric.buildActivity(AcceptanceFindActivity.class).setup().get();
        TestSupport.idleUntil("the school names", () -> !dialog().isShowing());
        return form;
    }

    /** A query that can't reach the server says so and stops the spinner. */
    @Test
    public void queryOfflineSaysServerError() throws Exception {
        AcceptanceFindActivity form = form();
        ((EditText) form.findViewById(R.id.acceptance_stu_name)).setText("王小明");
        ((EditText) form.findViewById(R.id.acceptance_stu_point)).setText("650");
        ((EditText) form.findViewById(R.id.acceptance_school_name)).setText("昆明市第一中学");
        // The network is cut only after the names have loaded, so only the query fails.
        TestSupport.offline(form, true);
        form.findViewById(R.id.acceptance_sure).performClick();
        TestSupport.idleUntil("the error", () -> "服务器出错".equals(toast()));
        assertFalse(dialog().isShowing());
    }

    /** Loading the school names with no network says so and stops the spinner. */
    @Test
    public void schoolNamesOfflineSayServerError() throws Exception {
        AcceptanceFindActivity form = form();
        TestSupport.offline(form, true);
        // Calls the private loader by reflection, repeating the school-name load with the network
        // off.
        Method load = AcceptanceFindActivity.class.getDeclaredMethod("initData"); // as onCreate does
        load.setAccessible(true);
        load.invoke(form);
        TestSupport.idleUntil("the error", () -> "服务器出错".equals(toast()));
        assertFalse(dialog().isShowing());
    }
}
