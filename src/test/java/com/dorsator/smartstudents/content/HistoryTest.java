/*
 * Robolectric tests cover the viewing-history screen under 我的. It must list what the user viewed
 * at the server, open the right detail screen per row, select rows singly or all, and delete the
 * selected rows. It must also show a server failure, come through the activity being destroyed
 * mid-request, show 暂无数据 when empty, and keep each row's choice when its view is bound again.
 * Views are recorded by posting detail requests with a fresh user's token before the home screen
 * opens. The expected rows come from history(), which reads the list back from the same server.
 */
package com.dorsator.smartstudents.content;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.dorsator.smartstudents.InstitutionsDetailActivity;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.SchoolDateilActivity;
import com.dorsator.smartstudents.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends ContentTestBase {

    /**
     * Reads the user's history list from data.list; its order is taken to be the app's row order.
     */
    private static JSONArray history(String token) throws Exception {
        return TestSupport.post("http://school-api.example/web_user/api/history", "token=" + token)
                .getJSONObject("data").getJSONArray("list");
    }

    /** 我的 → 浏览记录, loaded. */
    private static View openHistory(MainActivity home) {
        // Switches to the 我的 tab, then opens 浏览记录. No load is awaited here, so callers wait on the
        // list themselves.
        home.findViewById(R.id.rb_my).performClick();
        idle();
        home.findViewById(R.id.ll_look_history).performClick();
        View screen = top(home).getView();
        assertEquals("浏览记录", title(screen));
        return screen;
    }

    private static CheckBox box(RecyclerView list, int i) {
        // row() scrolls to the position first, so that the holder and its check box exist.
        return row(list, i).findViewById(R.id.check_box);
    }

    /**
     * HI1-HI5: the viewing history lists what the user viewed at the server (date, views); 查看
     * opens a school or an institution; rows are selected one by one or all, and the selected
     * rows are deleted on the server.
     */
    @Test
    public void historyListsOpensSelectsAndDeletes() throws Exception {
        String token = freshUser();
        // Four views but only three places, since school 1 is viewed twice; three rows are
        // expected, with the repeat counted in that row's clicks.
        for (String view : new String[] {"school/api/detail?id=1", "school/api/detail?id=1", "culture/api/detail?id=101",
                "school/api/detail?id=2"}) {
            TestSupport.post("http://api.example/" + view, "token=" + token);
        }
        JSONArray viewed = history(token);
        MainActivity home = home();
        View screen = openHistory(home);
        final RecyclerView list = screen.findViewById(R.id.rv_look_history);
        TestSupport.idleUntil("the history", () -> count(list) == 3);
        for (int i = 0; i < 3; i++) {
            JSONObject entry = viewed.getJSONObject(i);
            assertEquals(entry.getString("school_name"), text(row(list, i), R.id.school_name));
            // The row shows only the date, the first 10 characters of updated_time.
            assertEquals(entry.getString("updated_time").substring(0, 10), text(row(list, i), R.id.updated_time));
            assertEquals(entry.getString("clicks"), text(row(list, i), R.id.clicks));
            row(list, i).findViewById(R.id.school_btn).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            // Type "1" must open SchoolDateilActivity and any other type
            // InstitutionsDetailActivity. Either way, the intent carries school_id as id and type
            // "0".
            assertEquals((entry.getString("type").equals("1") ? SchoolDateilActivity.class : InstitutionsDetailActivity.class)
                    .getName(), opened.getComponent().getClassName());
            assertEquals(entry.getString("school_id"), opened.getStringExtra("id"));
            assertEquals("0", opened.getStringExtra("type"));
        }

        CheckBox all = screen.findViewById(R.id.cb_select_all);
        View bar = screen.findViewById(R.id.rl_bottom_layout);
        // settle lets the bottom bar's animation end before its visibility is checked.
        box(list, 0).performClick();
        settle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Checking all three rows one by one turns select-all on and labels it 全不选.
        box(list, 1).performClick();
        box(list, 2).performClick();
        assertTrue(all.isChecked());
        assertEquals("全不选", all.getText().toString());
        // Clearing all hides the bar; the next tap checks every row again.
        all.performClick();
        settle();
        assertEquals("全选", all.getText().toString());
        assertFalse(box(list, 0).isChecked() || box(list, 1).isChecked() || box(list, 2).isChecked());
        assertEquals(View.GONE, bar.getVisibility());
        all.performClick();
        assertTrue(box(list, 0).isChecked() && box(list, 1).isChecked() && box(list, 2).isChecked());

        // Unchecking row 1 sets the label back to 全选. The delete then removes rows 0 and 2,
        // leaving the server's second entry in the app and on the server.
        box(list, 1).performClick();
        assertEquals("全选", all.getText().toString());
        screen.findViewById(R.id.btn_multi_delete).performClick();
        TestSupport.idleUntil("the deletion", () -> count(list) == 1);
        settle();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(viewed.getJSONObject(1).getString("school_name"), text(row(list, 0), R.id.school_name));
        assertEquals(1, history(token).length());
    }

    /** HI1: a history failing with a JSON error body closes the loading dialog and says so. */
    @Test
    public void failingHistorySaysSo() throws Exception {
        freshUser();
        // The history endpoint fails for the length of the block; the loading must end with the
        // 服务器出错 toast.
        TestSupport.failing("/web_user/api/history", () -> {
            openHistory(home());
            TestSupport.idleUntil("the failure", () -> "服务器出错".equals(toast()));
        });
    }

    /** HI1: leaving the history before its failing answer comes is harmless. */
    @Test
    public void failingHistoryLeftEarly() throws Exception {
        freshUser();
        TestSupport.failing("/web_user/api/history", () -> {
            ActivityController<MainActivity> home = homeController();
            openHistory(home.get());
            // The activity is destroyed right after the request goes out. The 3000 ms idle lets
            // the failing reply arrive, and the test passes if nothing throws.
            home.pause().stop().destroy();
            TestSupport.idleFor(3000);
        });
    }

    /** HI1: a user who viewed nothing sees 暂无数据. */
    @Test
    public void emptyHistoryShowsNoData() throws Exception {
        freshUser();
        MainActivity home = home();
        final View screen = openHistory(home);
        // With no views recorded, the no-data view shows and the adapter holds no rows.
        TestSupport.idleUntil("the empty history", () -> screen.findViewById(R.id.re_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, count((RecyclerView) screen.findViewById(R.id.rv_look_history)));
    }

    /** A row's view bound again for another row shows that row's choice, and shows its own again when back. */
    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledRowShowsItsOwnChoice() throws Exception {
        String token = freshUser();
        TestSupport.post("http://api.example/school/api/detail?id=1", "token=" + token);
        TestSupport.post("http://api.example/school/api/detail?id=2", "token=" + token);
        final RecyclerView list = openHistory(home()).findViewById(R.id.rv_look_history);
        TestSupport.idleUntil("the history", () -> count(list) == 2);
        // Row 0 is checked. Binding its holder to position 1 must clear the box, and binding it
        // back to 0 must check it again, so the choice is held per row and not by the CheckBox
        // view.
        box(list, 0).performClick();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        CheckBox box = first.itemView.findViewById(R.id.check_box);
        list.getAdapter().onBindViewHolder(first, 1);
        assertFalse(box.isChecked());
        list.getAdapter().onBindViewHolder(first, 0);
        assertTrue(box.isChecked());
    }
}
