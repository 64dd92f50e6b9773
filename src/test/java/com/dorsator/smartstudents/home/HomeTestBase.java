package com.dorsator.smartstudents.home;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.smartstudents.AppTestBase;
import com.dorsator.refreshlib.view.PullToRefreshLayout;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.adapter.ViewPageAdapter;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The home screen as the launcher starts it, and what its tests read off the screen. */
@Config(qualifiers = "w360dp-h2400dp")
public abstract class HomeTestBase extends AppTestBase {

    protected MainActivity activity;

    /** Starts MainActivity and waits until the home page shows the server's data. */
    protected void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil("the home page", () -> !shown(tab(0), R.id.tv_main_new_and_hot_comment_title).isEmpty());
    }

    /** Tab page i of the home screen: 0 首页 … 4 我的. */
    protected View tab(int i) {
        return ((ViewPageAdapter<?>) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter()).getItem(i);
    }

    protected void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The home screen's top-bar title. */
    protected String title() {
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.topbar)).getChildAt(0)).getText().toString();
    }

    /** The shown views with this id under root. */
    protected static List<View> shown(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, null, found);
        return found;
    }

    /** The shown view whose text is this. */
    protected static View withText(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, 0, text, found);
        assertEquals("views showing " + text, 1, found.size());
        return found.get(0);
    }

    private static void collect(View view, int id, String text, List<View> found) {
        if (!view.isShown()) {
            return;
        }
        if (text == null ? view.getId() == id
                : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, text, found);
            }
        }
    }

    /** The list row that holds this view. */
    protected static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    protected static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : shown(root, id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** The values of key in the server's rows, at most n. */
    protected static List<String> column(JSONArray rows, String key, int n) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows.length() && i < n; i++) {
            values.add(rows.optJSONObject(i).optString(key));
        }
        return values;
    }

    protected Intent nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        return intent;
    }

    /** Opens the started screen as the system would, which must not throw. */
    protected static void open(Intent intent) throws Exception {
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), intent).setup();
        TestSupport.idleFor(300);
    }

    /** The screen on top of the activity's fragment stack, after it opened. */
    protected Fragment topFragment() throws Exception {
        TestSupport.idleFor(300);
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The list page showing in a school or institution tab. */
    protected static View listPage(View tabPage) {
        ViewPager pager = (ViewPager) tabPage.findViewById(R.id.vp_school_list);
        return ((ViewPageAdapter<?>) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    protected static int rowCount(View listPage) {
        return ((RecyclerView) listPage.findViewById(R.id.rv_school_list)).getAdapter().getItemCount();
    }

    /** Pulls the list up at its end, as a user asks for more rows. */
    protected static void pullUp(View listPage) {
        RecyclerView list = (RecyclerView) listPage.findViewById(R.id.rv_school_list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        PullToRefreshLayout layout = (PullToRefreshLayout) listPage.findViewById(R.id.refresh_view);
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Waits until the list page showing in a tab holds the server's rows, and shows them in order. */
    protected static void awaitRows(JSONArray expected, View tabPage) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            boolean built = ((ViewPager) tabPage.findViewById(R.id.vp_school_list)).getAdapter() != null;
            List<String> titles = built ? texts(listPage(tabPage), R.id.ll_school_name) : new ArrayList<String>();
            List<String> want = column(expected, "title", Math.max(titles.size(), Math.min(expected.length(), 3)));
            int count = built ? rowCount(listPage(tabPage)) : -1;
            if (count == expected.length() && titles.equals(want)) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                assertEquals("rows of " + expected.length(), want, titles);
                assertEquals(expected.length(), count);
            }
            Thread.sleep(20);
        }
    }

    /** The rows the server answers a list query with: pairs of form fields. */
    protected static JSONArray serverRows(String url, String... pairs) throws Exception {
        return TestSupport.post(url, form(pairs)).getJSONObject("data").getJSONArray("schools");
    }

    /** The filter popup or picker contents last shown. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    protected static String form(String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(TestSupport.encode(pairs[i + 1]));
        }
        return form.toString();
    }
}
