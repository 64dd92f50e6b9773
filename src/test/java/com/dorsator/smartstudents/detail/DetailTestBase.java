package com.dorsator.smartstudents.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.smartstudents.AppTestBase;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.adapter.ViewPageAdapter;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the detail tests share: the server, the detail screens as the lists open them, views. */
abstract class DetailTestBase extends AppTestBase {

    /** Opens a detail screen with the extras the list rows give it ("type" "0"; "1" from a hot comment). */
    static <T extends Activity> T open(Class<T> screen, String id, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The home screen with a tab chosen, once that tab's list shows rows. */
    static RecyclerView tabList(MainActivity main, int tab) throws Exception {
        main.findViewById(tab).performClick();
        final RecyclerView[] list = new RecyclerView[1];
        TestSupport.idleUntil("list rows", () -> {
            for (RecyclerView rv : all(main.getWindow().getDecorView(), RecyclerView.class)) {
                if (rv.getId() == R.id.rv_school_list && rv.getChildCount() > 0) {
                    list[0] = rv;
                    return true;
                }
            }
            return false;
        });
        return list[0];
    }

    /** A newly registered user (no avatar, no orders), logged in as the app does; returns the token. */
    static String freshUser() throws Exception {
        String phone = "17" + String.valueOf(System.nanoTime() % 1000000000L + 1000000000L).substring(1);
        server("web_user/api/sendmobilesmscode", "sendType=verifyRegister&mobile=" + phone);
        server("web_user/api/register", "mobile=" + phone + "&password=123456&passwordreg=123456&code="
                + System.getProperty("stub.sms." + phone));
        String token = server("web_user/api/login", "mobile=" + phone + "&password=123456")
                .getJSONObject("data").getString("token");
        SharedPrefrenceUtil.putString(RuntimeEnvironment.getApplication(), "user_key", token);
        return token;
    }

    static JSONObject server(String path, String form) throws Exception {
        return TestSupport.post("http://api.example/" + path, form);
    }

    /** The views of a type under root, in drawing order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The page of the detail screen's pager that is shown now. */
    static View currentPage(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_school_detail);
        return ((ViewPageAdapter<?>) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The page a carousel shows now. */
    static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The list of the shown page (id) once it has rows. */
    static RecyclerView rows(final Activity activity, final int listId) throws Exception {
        TestSupport.idleUntil("rows", () -> {
            RecyclerView list = (RecyclerView) currentPage(activity).findViewById(listId);
            return list.getAdapter() != null && list.getChildCount() > 0;
        });
        return (RecyclerView) currentPage(activity).findViewById(listId);
    }

    /**
     * A detail screen (opened from a hot comment) whose reviews page shows no data shows its first
     * comment (of the given type) when the page is chosen again.
     */
    static void firstCommentShowsOnReload(Class<? extends Activity> screen, String id, String commentType) throws Exception {
        Activity detail = open(screen, id, "1");
        View page = currentPage(detail);
        TestSupport.idleUntil("no data", () -> page.findViewById(R.id.re_nodata).getVisibility() == View.VISIBLE);
        server("comment/api/update", "token=" + freshUser() + "&type=" + commentType + "&school_id=" + id
                + "&content=" + TestSupport.encode("第一条点评"));
        chooseTab(detail, 0);
        chooseTab(detail, 1);
        TestSupport.idleUntil("the comment", () -> page.findViewById(R.id.re_nodata).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rv_school_comment).getVisibility());
    }

    /** Taps a tab of the detail screen. */
    static void chooseTab(Activity activity, int tab) {
        ((ViewGroup) activity.findViewById(R.id.pt_page_indicator)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row n of a list, scrolled to as a user would. */
    static View row(final RecyclerView list, final int n) throws Exception {
        list.scrollToPosition(n);
        TestSupport.idleUntil("row " + n, () -> list.findViewHolderForAdapterPosition(n) != null);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    /** The texts of the TextViews under root, in drawing order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : all(root, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A finger lifted from the view, as the write-a-review bar reads it. */
    static void tapUp(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
