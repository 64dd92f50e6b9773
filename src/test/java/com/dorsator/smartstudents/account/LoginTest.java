package com.dorsator.smartstudents.account;

import android.app.Activity;

import com.dorsator.smartstudents.ForgetPassActivity;
import com.dorsator.smartstudents.LoginActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.RegisterActivity;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.fragment.home.MyController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

    /** 我的 → 登录, a wrong password shows the server's message, the right one logs in. */
    @Test
    public void logsInFromTheMyTab() throws Exception {
        MyController my = openMyTab();
        IntentForResult request = tap(my, R.id.btn_login);
        // The mask keeps the low 16 bits, which hold the request code when a fragment starts the
        // activity; the upper bits tag the fragment.
        assertEquals(101, request.requestCode & 0xffff);
        LoginActivity login = start(LoginActivity.class, request.intent);

        type(login, R.id.user_phonenumber, TestSupport.STUDENT_PHONE);
        type(login, R.id.user_password, "wrong");
        click(login, R.id.btn_login);
        awaitToast("账号或密码错误");
        // A refused login keeps the screen open and stores no token.
        assertFalse(login.isFinishing());
        assertEquals("", token());

        type(login, R.id.user_password, TestSupport.STUDENT_PASSWORD);
        click(login, R.id.btn_login);
        awaitFinish(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The token the app stored must be one the server accepts for its user lookup.
        assertEquals("200", TestSupport.post("http://api.example/web_user/api/byuser", "token=" + token()).getString("code"));

        // The result is handed back by hand, and the tab's name appears only after that.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        TestSupport.idleUntil("the student's name", () -> text(my, R.id.user_nikename).equals("小明同学"));
    }

    /** The links to register and to the forgotten password; QQ and Weibo are not offered yet. */
    @Test
    public void opensRegisterAndForgotPassword() throws Exception {
        // While logged out, tapping 我的资料 also asks for the login screen, as start checks.
        LoginActivity login = start(LoginActivity.class, tap(openMyTab(), R.id.ll_my_profile).intent);
        click(login, R.id.tv_register);
        startNext(login, RegisterActivity.class);
        click(login, R.id.tv_forget_pass);
        startNext(login, ForgetPassActivity.class);
        click(login, R.id.qq_login);
        assertEquals("敬请期待", toast());
        // Clearing the toast makes the next check see the Weibo button's toast, not the one left
        // by QQ.
        ShadowToast.reset();
        click(login, R.id.weibo_login);
        assertEquals("敬请期待", toast());
    }
}
