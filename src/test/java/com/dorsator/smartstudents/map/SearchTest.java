/*
 * Drives the app's school search under Robolectric, from the home screen's search button through
 * results, history, a result's detail and map, and back. Most tests call home() into the shared
 * activity field, open the search screen, and use search() to enter a term and wait for the
 * progress dialog to close. Expected titles come from posting the same query to the server with
 * matches(), so the screen is compared with the server's answer rather than with fixed titles.
 * History is checked both on screen and in the string set stored under search_history, and the
 * last test works on HistoryAdapter alone.
 */
package com.dorsator.smartstudents.map;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.amap.api.maps.MapView;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.SchoolDateilActivity;
import com.dorsator.smartstudents.SearchActivity;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.adapter.HistoryAdapter;
import com.dorsator.smartstudents.fragment.home.HomeFragment;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search as the top bar's search button opens it: matches, no data, history, a result's detail and map, back. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends MapTestSupport {

    /**
     * Set by home() at the start of each screen test; every current(activity) call reads it.
     */
    private MainActivity activity;

    private View openSearch() throws Exception {
        activity.findViewById(R.id.search_button).performClick();
        // Waits for current() to report SearchActivity; its getView() is the screen that every
        // helper below searches by id.
        TestSupport.idleUntil("the search screen", () -> current(activity) instanceof SearchActivity);
        return current(activity).getView();
    }

    /** Types the name and searches with the keyboard's search key or the button, then waits for the answer. */
    private static void search(View screen, String name, boolean byKeyboard) throws Exception {
        EditText box = (EditText) screen.findViewById(R.id.edit_school_name);
        box.setText(name);
        if (byKeyboard) {
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else {
            screen.findViewById(R.id.btn_search).performClick();
        }
        // Every search must put up a progress dialog: the latest dialog is asserted showing at
        // once and then waited on, so a search that shows none fails here, and rows are read only
        // after it closes.
        final Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        TestSupport.idleUntil("the answer to " + name, () -> !hud.isShowing());
    }

    /** The titles the server finds for the name. */
    private static List<String> matches(String name) throws Exception {
        // Asks the server directly with search-type 1 and the URL-encoded name, and takes the
        // title of each entry in data.data.list, keeping the server's order.
        JSONArray list = TestSupport.post("http://school-api.example/index/api/search", "search-type=1&search="
                + TestSupport.encode(name)).getJSONObject("data").getJSONObject("data").getJSONArray("list");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            titles.add(list.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    /** The texts of the rows' views of that id in the list. */
    private static List<String> rows(View screen, int list, int id) {
        RecyclerView view = (RecyclerView) screen.findViewById(list);
        List<String> texts = new ArrayList<>();
        // Only the RecyclerView's attached child views are read, not its adapter, so rows that are
        // not laid out are not counted.
        for (int i = 0; i < view.getChildCount(); i++) {
            texts.add(text(view.getChildAt(i), id));
        }
        return texts;
    }

    private static boolean shown(View screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static Object history() {
        // The null default is what the tests expect once the history is cleared; otherwise the set
        // is compared with equals against a HashSet, so order does not matter.
        return SharedPrefrenceUtil.getStringSet(RuntimeEnvironment.getApplication(), "search_history", null);
    }

    @Test
    public void searchListsTheSchoolsTheServerFindsByName() throws Exception {
        activity = home();
        View screen = openSearch();
        search(screen, "第三", true);

        // Titles must equal the server's in order; the next line pins the count at two, so an
        // empty answer on both sides cannot pass.
        assertEquals(matches("第三"), rows(screen, R.id.rl_search, R.id.school_name));
        assertEquals(2, rows(screen, R.id.rl_search, R.id.school_name).size());
        assertTrue(shown(screen, R.id.search_text) && !shown(screen, R.id.re_nodata) && !shown(screen, R.id.rv_history));
        // Only the term searched is stored.
        assertEquals(new HashSet<>(Arrays.asList("第三")), history());
    }

    @Test
    public void noMatchAndARefusedSearchShowNoData() throws Exception {
        activity = home();
        View screen = openSearch();
        search(screen, "没有这所学校", false);
        assertTrue(shown(screen, R.id.re_nodata) && !shown(screen, R.id.rl_search) && !shown(screen, R.id.search_text));
        // A search with no match shows the no-data view without a toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // An empty name is refused with a toast, and the no-data view stays.
        search(screen, "", false);
        assertEquals("请输入学校名称", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(screen, R.id.re_nodata) && !shown(screen, R.id.rl_search));
    }

    @Test
    public void historyIsKeptReusedAndCleared() throws Exception {
        activity = home();
        View screen = openSearch();
        search(screen, "第三", false);
        search(screen, "小学", false);
        screen.findViewById(R.id.left_back_view).performClick();
        TestSupport.idleUntil("home", () -> current(activity) instanceof HomeFragment);

        screen = openSearch();
        // Tapping the box opens the history panel; idleFor gives its views time to update before
        // they are checked.
        screen.findViewById(R.id.edit_school_name).performClick();
        TestSupport.idleFor(100);
        assertTrue(shown(screen, R.id.rl_history) && shown(screen, R.id.rv_history) && !shown(screen, R.id.rl_search));
        // Compared as sets, since the order of the history rows is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("第三", "小学")), new HashSet<>(rows(screen, R.id.rv_history, R.id.history_name)));

        ((View) byText(screen.findViewById(R.id.rv_history), "第三").getParent()).performClick();
        // A history tap runs the search itself, so the test waits on the dialog it shows, then
        // expects the term in the box and the same rows as a typed search.
        final Dialog hud = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil("the answer", () -> !hud.isShowing());
        assertEquals("第三", text(screen, R.id.edit_school_name));
        assertEquals(matches("第三"), rows(screen, R.id.rl_search, R.id.school_name));
        // Searching a stored term again adds no duplicate.
        assertEquals(new HashSet<>(Arrays.asList("第三", "小学")), history());

        screen.findViewById(R.id.edit_school_name).performClick();
        screen.findViewById(R.id.delete_history).performClick();
        TestSupport.idleFor(100);
        assertNull(history());
        // Checks the adapter's count, not the laid-out rows.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_history)).getAdapter().getItemCount());
    }

    @Test
    public void resultRowOpensTheSchoolDetailAndTheSchoolOnTheMap() throws Exception {
        grantLocation();
        activity = home();
        View screen = openSearch();
        search(screen, "第三中学", false);
        // The first entry of the server's answer is taken as the school in row 0, so the test
        // relies on the screen keeping the server's order.
        JSONObject school = TestSupport.post("http://school-api.example/index/api/search", "search-type=1&search="
                + TestSupport.encode("第三中学")).getJSONObject("data").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        View row = ((RecyclerView) screen.findViewById(R.id.rl_search)).getChildAt(0);

        row.findViewById(R.id.school_info).performClick();
        // Robolectric records the detail intent without starting that activity, so the search
        // screen stays for the map button.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolDateilActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(school.getString("id"), detail.getStringExtra("id"));
        assertEquals("0", detail.getStringExtra("type"));

        row.findViewById(R.id.school_map).performClick();
        TestSupport.idleUntil("the map", () -> current(activity) instanceof BaseTextureSupportMapFragmentActivity);
        Fragment map = current(activity);
        assertEquals("school", map.getArguments().getString("type"));
        final MapView view = mapView(map);
        TestSupport.idleUntil("the place", () -> !titles(view, false).isEmpty());
        // The one marker's title is the school id, not its name.
        assertEquals("[" + school.getString("id") + "]", titles(view, true).toString());
        // The camera must centre on the school's area coordinates, to within 1e-9 degrees.
        assertEquals(school.getJSONObject("area").getDouble("lat"), view.getMap().getCameraPosition().target.latitude, 1e-9);
        assertEquals(school.getJSONObject("area").getDouble("lng"), view.getMap().getCameraPosition().target.longitude, 1e-9);

        marker(view, school.getString("id")).performClick();
        TestSupport.idleUntil("the card", () -> popup() != null && popup().isShowing());
        assertEquals(school.getString("title"), text(popup().getContentView(), R.id.school_name));
    }

    @Test
    public void backReturnsToHome() throws Exception {
        activity = home();
        openSearch().findViewById(R.id.left_back_view).performClick();
        TestSupport.idleFor(100);
        assertTrue(current(activity) instanceof HomeFragment);
        // With one fragment left, the search fragment was removed, not kept under home.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    /** A search that can't reach the server says so, stops the spinner, and drops the last rows. */
    @Test
    public void searchOfflineSaysServerError() throws Exception {
        activity = home();
        View screen = openSearch();
        search(screen, "第三", false);
        // Going offline after a good search leaves rows on screen, which the last assertion
        // expects to be dropped.
        TestSupport.offline(current(activity), true);
        search(screen, "小学", false);
        assertEquals("服务器出错", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(screen, R.id.rl_search, R.id.school_name).size());
    }

    /** A tap on a history row that the shrunk history no longer reaches reports nothing, and does not fail. */
    @Test
    public void tapPastAShrunkHistoryReportsNothing() throws Exception {
        // A LinkedHashSet keeps insertion order, so position 1 is 小学; once 第三 is removed the set
        // holds one term, and position 1 lies past its end.
        Set<String> terms = new LinkedHashSet<>(Arrays.asList("第三", "小学"));
        HistoryAdapter adapter = new HistoryAdapter(RuntimeEnvironment.getApplication(), terms);
        final List<String> tapped = new ArrayList<>();
        adapter.setOnItemClickListener(tapped::add);
        // The FrameLayout only serves as the parent for creating the row; the row is bound at
        // position 1, and then the set shrinks under it.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 1);
        terms.remove("第三");
        row.itemView.performClick();
        assertTrue(tapped.isEmpty());
    }
}
