/*
 * Robolectric tests for the home screen's fifth tab, the user's own page. Login state lives in the
 * shared preference user_key: TestSupport.login fills it and clearing the preferences logs out.
 * The header is compared with what the byuser endpoint returns for the stored token. Entries that
 * need a user start the login screen for result, and results from the login, settings, profile,
 * phone and password screens are fed back with receiveResult to check that the header reloads.
 * Request codes are 101 for login and settings, 102 for profile and 103 for phone and password.
 */
package com.dorsator.smartstudents.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.view.View;

import com.dorsator.smartstudents.ChangePassWordActivity;
import com.dorsator.smartstudents.ImagePagerActivity;
import com.dorsator.smartstudents.LoginActivity;
import com.dorsator.smartstudents.MyPhoneActivity;
import com.dorsator.smartstudents.MyProfileActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.SettingActivity;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.fragment.LookHistoryFragment;
import com.dorsator.smartstudents.fragment.MyPreApplyFragment;
import com.dorsator.smartstudents.fragment.message.MyCommentListFragment;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab: the header from byuser, the login gate of each entry and the results that reload it. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends HomeTestBase {

    /**
     * Order matters: the first three are opened by index in
     * commentsPreApplicationsAndHistoryOpenWhenLoggedIn and matched to their fragments there.
     */
    private static final int[] GATED = {R.id.ll_my_comment, R.id.ll_my_pre_apply, R.id.ll_look_history,
            R.id.ll_my_profile, R.id.ll_my_phone, R.id.ll_my_password};

    private View my() {
        return tab(4);
    }

    private void openMy() throws Exception {
        start();
        click(activity.findViewById(R.id.tabbar), R.id.rb_my);
        TestSupport.idleFor(300);
    }

    private static JSONObject me() throws Exception {
        // Reads the token at call time, so me follows any token change made during a test.
        String token = SharedPrefrenceUtil.getString(org.robolectric.RuntimeEnvironment.getApplication(), "user_key", "");
        return TestSupport.post("https://app-host.example/web_user/api/byuser", "token=" + token).getJSONObject("data");
    }

    private void awaitName(String name) throws Exception {
        // Waits until exactly one name view shows this text.
        TestSupport.idleUntil("the name " + name, () -> texts(my(), R.id.user_nikename).equals(Collections.singletonList(name)));
    }

    /** The screen the last tap asked for, with the request code the tab gave it. */
    private ShadowActivity.IntentForResult nextForResult(Class<?> screen, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // A request started from a fragment reaches the activity with the fragment's index in the
        // upper 16 bits, so only the low 16 bits are compared.
        assertEquals(requestCode, started.requestCode & 0xffff);
        return started;
    }

    @Test
    public void loggedOutHeaderLogsInAndShowsTheUser() throws Exception {
        openMy();
        assertEquals("未登录", texts(my(), R.id.user_nikename).get(0));
        assertTrue(my().findViewById(R.id.btn_login).isShown());
        assertFalse(my().findViewById(R.id.img_authentication).isShown());
        my().findViewById(R.id.iv_head).performClick();
        // Tapping the default avatar while logged out starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(my(), R.id.btn_login);
        Intent login = nextForResult(LoginActivity.class, 101).intent;
        open(login);
        TestSupport.login();
        // On the login result the tab reloads and shows the server's name and the verified badge.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        awaitName(me().getString("user"));
        assertFalse(my().findViewById(R.id.btn_login).isShown());
        assertTrue(my().findViewById(R.id.img_authentication).isShown());
    }

    @Test
    public void avatarOpensFullScreen() throws Exception {
        TestSupport.login();
        openMy();
        JSONObject me = me();
        awaitName(me.getString("user"));
        ImageView head = (ImageView) my().findViewById(R.id.iv_head);
        // Waits until the avatar has replaced the default drawable before tapping it.
        TestSupport.idleUntil("the avatar", () -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.ic_default_head);
        head.performClick();
        Intent intent = nextStarted();
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer gets a single URL, the avatar path prefixed with the host, at index 0.
        assertEquals(Collections.singletonList("http://app-host.example" + me.getString("avatar")),
                intent.getStringArrayListExtra("image_urls"));
        assertEquals(0, intent.getIntExtra("image_index", -1));
        open(intent);
    }

    @Test
    public void settingsThenLogoutShowsLoggedOut() throws Exception {
        TestSupport.login();
        openMy();
        awaitName(me().getString("user"));
        activity.findViewById(R.id.left_setting_view).performClick();
        Intent settings = nextForResult(SettingActivity.class, 101).intent;
        open(settings);
        // Preferences are cleared before the result arrives, so the reload on RESULT_OK finds no
        // user.
        SharedPrefrenceUtil.clear(activity);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        awaitName("未登录");
        assertTrue(my().findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void everyEntryAsksForLoginWhenLoggedOut() throws Exception {
        openMy();
        for (int entry : GATED) {
            click(my(), entry);
            nextForResult(LoginActivity.class, 101);
            // The gate starts login for result without pushing a fragment, so the home fragment
            // stays on top.
            assertTrue(topFragment() instanceof com.dorsator.smartstudents.fragment.home.HomeFragment);
        }
    }

    @Test
    public void commentsPreApplicationsAndHistoryOpenWhenLoggedIn() throws Exception {
        TestSupport.login();
        openMy();
        Class<?>[] screens = {MyCommentListFragment.class, MyPreApplyFragment.class, LookHistoryFragment.class};
        for (int i = 0; i < screens.length; i++) {
            click(my(), GATED[i]);
            assertEquals(screens[i], topFragment().getClass());
            // Back pops each fragment before the next entry is tapped.
            activity.onBackPressed();
            TestSupport.idleFor(300);
        }
    }

    @Test
    public void profileResultReloadsTheHeader() throws Exception {
        TestSupport.login();
        openMy();
        awaitName(me().getString("user"));
        click(my(), R.id.ll_my_profile);
        Intent profile = nextForResult(MyProfileActivity.class, 102).intent;
        open(profile);
        // what the server answers for this token changes while the profile is open: another user's
        JSONObject parent = TestSupport.post("https://campus.example/web_user/api/login", "mobile=13900000000&password=654321");
        SharedPrefrenceUtil.putString(activity, "user_key", parent.getJSONObject("data").getString("token"));
        // Even RESULT_CANCELED reloads the header: only a new byuser call can show the other
        // user's name.
        shadowOf(activity).receiveResult(profile, Activity.RESULT_CANCELED, null);
        // me reads the new token, so the expected name is the other user's.
        awaitName(me().getString("user"));
    }

    @Test
    public void phoneAndPasswordChangesThatLogOutAskForLogin() throws Exception {
        Class<?>[] screens = {MyPhoneActivity.class, ChangePassWordActivity.class};
        int[] entries = {R.id.ll_my_phone, R.id.ll_my_password};
        for (int i = 0; i < screens.length; i++) {
            // Each round logs in again, because the previous round ended logged out.
            TestSupport.login();
            openMy();
            awaitName(me().getString("user"));
            click(my(), entries[i]);
            Intent change = nextForResult(screens[i], 103).intent;
            open(change);
            SharedPrefrenceUtil.clear(activity);
            shadowOf(activity).receiveResult(change, Activity.RESULT_OK, null);
            awaitName("未登录");
            // After the logout result the tab itself asks for login again, with code 101.
            nextForResult(LoginActivity.class, 101);
        }
    }
}
