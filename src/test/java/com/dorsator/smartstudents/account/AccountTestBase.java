package com.dorsator.smartstudents.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsator.smartstudents.AppTestBase;
import com.dorsator.smartstudents.MainActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.fragment.home.MyController;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.security.SecureRandom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: the 我的 tab, typing, toasts, SMS codes and fresh users. */
public abstract class AccountTestBase extends AppTestBase {
    private static final SecureRandom RANDOM = new SecureRandom();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static String token() {
        return SharedPrefrenceUtil.getString(app(), "user_key", "");
    }

    /** A phone number no one has registered yet. */
    static String freshPhone() {
        return "17" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    /** The code the server sent to this phone last, once it has sent one. */
    static String smsCode(String phone) throws Exception {
        TestSupport.idleUntil("an SMS code for " + phone, () -> System.getProperty("stub.sms." + phone) != null);
        return System.getProperty("stub.sms." + phone);
    }

    /** Registers a student at the server, outside the app; the password is "abc123". */
    static String registerUser() throws Exception {
        String phone = freshPhone();
        System.clearProperty("stub.sms." + phone);
        TestSupport.post("http://api.example/web_user/api/sendmobilesmscode", "mobile=" + phone + "&sendType=verifyRegister");
        JSONObject reply = TestSupport.post("http://api.example/web_user/api/register", "mobile=" + phone
                + "&code=" + smsCode(phone) + "&password=abc123&passwordreg=abc123&type=1");
        assertEquals("200", reply.getString("code"));
        return phone;
    }

    /** Logs the given user in at the server and stores the token as the app does. */
    static void loginAs(String phone, String password) throws Exception {
        JSONObject reply = TestSupport.post("https://campus.example/web_user/api/login", "mobile=" + phone + "&password=" + password);
        SharedPrefrenceUtil.putString(app(), "user_key", reply.getJSONObject("data").getString("token"));
    }

    MainActivity main;

    /** Starts the app and opens the 我的 tab. */
    MyController openMyTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        TestSupport.idleFor(50);
        return find(main.getWindow().getDecorView(), MyController.class);
    }

    /** Taps an entry of the 我的 tab and returns the screen it asks for (with its request code). */
    IntentForResult tap(MyController my, int id) {
        my.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        return start(type, shadowOf(from).getNextStartedActivity());
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast says this. */
    static void awaitToast(String expected) throws Exception {
        TestSupport.idleUntil("toast " + expected, () -> expected.equals(toast()));
    }

    static void awaitFinish(Activity activity) throws Exception {
        TestSupport.idleUntil(activity.getClass().getSimpleName() + " to finish", activity::isFinishing);
    }

    /** The first view of this type in the tree. */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
