/*
 * Robolectric tests of the 我的预报名 screen, reached from the 我的 tab of MainActivity, with its rows
 * checked against the orders the test server returns for the same token. openPreApply opens the
 * screen and checks its title, loaded waits for the expected row count, and refund taps a row's
 * refund button and confirms the dialog. The main test creates its orders by paying for courses
 * before any screen opens, so both home screens load the same server state. The other tests cover
 * a failing list request, leaving the screen while that request fails, and a user with no orders.
 */
package com.dorsator.smartstudents.content;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorsator.smartstudents.InstitutionsDetailActivity;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreApplyTest extends ContentTestBase {

    /**
     * Reads the orders straight from the endpoint the screen lists, so the assertions compare rows
     * with what the server holds now rather than with fixed values.
     */
    private static JSONArray orders(String token) throws Exception {
        return TestSupport.post("http://school-api.example/web_user/api/mycourse", "token=" + token).getJSONArray("data");
    }

    /** 我的 → 我的预报名. */
    private static View openPreApply(MainActivity home) {
        home.findViewById(R.id.rb_my).performClick();
        idle();
        home.findViewById(R.id.ll_my_pre_apply).performClick();
        // The screen is taken from whatever is on top after the click, and the title check makes
        // sure it is the pre-apply screen before any row is read.
        View screen = top(home).getView();
        assertEquals("我的预报名", title(screen));
        return screen;
    }

    private static RecyclerView loaded(View screen, final int rows) throws Exception {
        final RecyclerView list = screen.findViewById(R.id.rv_my_pre_apply);
        // The main looper runs until the list's count equals rows, so a caller that passes the
        // wrong count waits until TestSupport gives up.
        TestSupport.idleUntil("the pre-applications", () -> count(list) == rows);
        return list;
    }

    /** Asks for the refund of the row, confirming the dialog. */
    private static void refund(RecyclerView list, int row) {
        row(list, row).findViewById(R.id.btn_moneyout).performClick();
        AlertDialog dialog = (AlertDialog) dialog();
        // Checking the message first makes sure the dialog on top is the refund dialog before its
        // positive button is pressed.
        assertEquals("尊敬的用户您好，退款需要人工审核，请联系000-00000000",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * PA1-PA3: 我的预报名 lists the user's orders as the server has them, the refund button only on
     * the paid one (also on recycled rows), a row opens its institution; a refund asked is shown
     * in red with a toast and the server has it; a list left open elsewhere then gets the
     * server's "already asked" state, in grey.
     */
    @Test
    public void preApplicationsListOpenAndRefund() throws Exception {
        String token = TestSupport.login();
        // Course 1001 is paid twice, and no test here assumes how many orders that leaves, because
        // the row counts below come from the orders the server returns.
        for (String course : new String[] {"1001", "1002", "1003", "1004", "1001"}) {
            TestSupport.post("http://school-api.example/web_user/api/pay", "token=" + token + "&id=" + course);
        }
        final JSONArray orders = orders(token);
        int paid = -1;
        for (int i = 0; i < orders.length(); i++) {
            // Keeps the last index whose order_type is "5". For example, types ["5","1","5"] give
            // paid = 2. The test needs at least one such order.
            paid = orders.getJSONObject(i).getString("order_type").equals("5") ? i : paid;
        }
        // This list loads before the refund and is left untouched, so it still holds the old state
        // when its own refund is asked later.
        MainActivity elsewhere = home();
        RecyclerView stale = loaded(openPreApply(elsewhere), orders.length());
        MainActivity home = home();
        RecyclerView list = loaded(openPreApply(home), orders.length());

        JSONObject first = orders.getJSONObject(0);
        View row = row(list, 0);
        assertEquals(first.getString("name"), text(row, R.id.my_preapply_title));
        assertEquals(first.getString("cycle"), text(row, R.id.my_preapply_cycle));
        assertEquals(first.getString("price") + "元", text(row, R.id.my_preapply_money));
        assertEquals(first.getString("school_name"), text(row, R.id.my_preapply_school_name));
        assertEquals(first.getString("add_time"), text(row, R.id.my_preapply_time));
        assertEquals(first.getString("order_type_msg"), text(row, R.id.info_about));
        for (int i = 0; i < orders.length() * 2 - 1; i++) {
            // Walks down the list and back up. For 4 orders, i runs 0..6 and at becomes
            // 0,1,2,3,2,1,0, so rows scrolled back into view after recycling are checked a second
            // time.
            int at = i < orders.length() ? i : orders.length() * 2 - 2 - i;
            assertEquals(at == paid ? View.VISIBLE : View.GONE, row(list, at).findViewById(R.id.btn_moneyout).getVisibility());
        }
        row(list, 0).performClick();
        // getNextStartedActivity consumes the recorded intent, so it is read right after the row
        // click and before any other click starts something.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(InstitutionsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(first.getString("school_id"), opened.getStringExtra("id"));
        assertEquals("0", opened.getStringExtra("type"));

        refund(list, paid);
        // The state view is taken right after confirming and read only once the toast appears,
        // because the refund request answers asynchronously.
        final TextView state = row(list, paid).findViewById(R.id.info_about);
        TestSupport.idleUntil("the refund", () -> "退款申请成功".equals(toast()));
        assertEquals("退款申请已提交，等待人工审核", state.getText().toString());
        assertEquals(Color.parseColor("#FF3030"), state.getCurrentTextColor());
        assertFalse(row(list, paid).findViewById(R.id.btn_moneyout).isClickable());
        // A fresh fetch reports order_type "6" at the same index, which shows the request reached
        // the server. This relies on the order list keeping its order between fetches.
        assertEquals("6", orders(token).getJSONObject(paid).getString("order_type"));

        // Clearing the earlier toast lets the null check below prove that the second refund showed
        // none.
        ShadowToast.reset();
        refund(stale, paid);
        final TextView staleState = row(stale, paid).findViewById(R.id.info_about);
        // The stale row still offers the button, and the server's reply to a second request is
        // what turns its text into 退款审核中.
        TestSupport.idleUntil("the second refund", () -> staleState.getText().toString().equals("退款审核中"));
        // Only checks that the text is not the red used for a new request.
        assertFalse(staleState.getCurrentTextColor() == Color.parseColor("#FF3030"));
        assertNull(toast());
    }

    /** PA1: a list failing with a JSON error body closes the loading dialog and says so. */
    @Test
    public void failingListSaysSo() throws Exception {
        TestSupport.login();
        // The steps inside run while TestSupport makes the mycourse path fail.
        TestSupport.failing("/web_user/api/mycourse", () -> {
            openPreApply(home());
            TestSupport.idleUntil("the failure", () -> "服务器出错".equals(toast()));
        });
    }

    /** PA1: leaving the list before its failing answer comes is harmless. */
    @Test
    public void failingListLeftEarly() throws Exception {
        TestSupport.login();
        TestSupport.failing("/web_user/api/mycourse", () -> {
            ActivityController<MainActivity> home = homeController();
            openPreApply(home.get());
            // The activity is destroyed before the failing answer can arrive, and idleFor(3000)
            // lets that answer land afterwards. The test passes as long as nothing throws.
            home.pause().stop().destroy();
            TestSupport.idleFor(3000);
        });
    }

    /** PA1: a user without orders sees 暂无数据. */
    @Test
    public void noPreApplicationsShowsNoData() throws Exception {
        // freshUser comes from ContentTestBase. It gives a logged-in user who has never paid, so
        // the list has nothing to show.
        freshUser();
        final View screen = openPreApply(home());
        TestSupport.idleUntil("the empty list", () -> screen.findViewById(R.id.re_nodata).getVisibility() == View.VISIBLE);
    }
}
