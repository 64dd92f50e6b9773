package com.dorsator.smartstudents.content;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsator.smartstudents.AppTestBase;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the content tests: the home screen, its buttons, started screens, a fresh user. */
abstract class ContentTestBase extends AppTestBase {

    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 10000));

    /** MainActivity with the home tab's data in. */
    static MainActivity home() throws Exception {
        return homeController().get();
    }

    /** The same, with its controller, for a test that ends the activity. */
    static ActivityController<MainActivity> homeController() throws Exception {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil("the home page", () -> {
            ViewGroup grid = controller.get().findViewById(R.id.gl_nav_button_list);
            return grid != null && grid.getChildCount() == 8;
        });
        return controller;
    }

    /** Taps nav button i of the home page. */
    static void nav(Activity home, int i) {
        ViewGroup grid = home.findViewById(R.id.gl_nav_button_list);
        grid.getChildAt(i).findViewById(R.id.al_icon).performClick();
        idle();
    }

    /** The activity the given one started last, created and shown, as the system shows it, with the focus. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle();
        return activity;
    }

    /** The fragment on top of the activity's stack. */
    static Fragment top(FragmentActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, so that animations end. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String title(Activity activity) {
        return title(activity.getWindow().getDecorView());
    }

    /** The top bar's title (its first child). */
    static String title(View root) {
        return ((TextView) ((ViewGroup) root.findViewById(R.id.topbar)).getChildAt(0)).getText().toString();
    }

    /** The laid-out row at an adapter position. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Scrolls the list to its end and drags upwards over the layout, as a user pulls up to load more. */
    static void pullUp(RecyclerView list, View view) {
        row(list, count(list) - 1);
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 300, 0));
        idle();
    }

    /** A tap made of a touch down and up, for views that act on touch events. */
    static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** Registers and logs in a new user at the server, and stores the token as the app does. */
    static String freshUser() throws Exception {
        String phone = String.format("1550000%04d", PHONES.incrementAndGet() % 10000);
        JSONObject sent = TestSupport.post("https://campus.example/web_user/api/sendmobilesmscode",
                "mobile=" + phone + "&sendType=verifyRegister");
        if (!sent.getString("code").equals("200")) {
            return freshUser(); // taken by an earlier test in this JVM
        }
        TestSupport.post("https://campus.example/web_user/api/register", "mobile=" + phone
                + "&password=123456&passwordreg=123456&code=" + System.getProperty("stub.sms." + phone));
        JSONObject login = TestSupport.post("https://campus.example/web_user/api/login",
                "mobile=" + phone + "&password=123456");
        String token = login.getJSONObject("data").getString("token");
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefrenceUtil.putString(context, "user_key", token);
        return token;
    }
}
