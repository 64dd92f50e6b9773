/*
 * Drives the account screens through Robolectric against the test server: registering a phone
 * number, resetting its password, a failing register call, and a reset whose answer arrives after
 * its screen is gone. Each flow types into fields by id and waits for toasts. It checks the
 * outcome by posting a login straight to the server and reading its code. SMS codes are read
 * through smsCode or a system property keyed by the phone.
 */
package com.dorsator.smartstudents.account;

import com.dorsator.smartstudents.ForgetPassActivity;
import com.dorsator.smartstudents.LoginActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.RegisterActivity;
import com.dorsator.smartstudents.RegisterSuccessActivity;
import com.dorsator.smartstudents.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestBase {

    /** 登录 → 注册 with an SMS code; a wrong code is refused; success opens RegisterSuccessActivity. */
    @Test
    public void registersWithAnSmsCode() throws Exception {
        // The login intent is the one the 我的 tab's login button asks for, so the screen opens as
        // the app opens it.
        LoginActivity login = start(LoginActivity.class, tap(openMyTab(), R.id.btn_login).intent);
        click(login, R.id.tv_register);
        RegisterActivity register = startNext(login, RegisterActivity.class);
        String phone = freshPhone();

        // Clicking register on an empty form must stop at the local fill-in check.
        click(register, R.id.btn_register);
        assertEquals("请先填完信息", toast());
        type(register, R.id.register_phonenumber, phone);
        click(register, R.id.get_recode);
        awaitToast("验证码已发送");
        String code = smsCode(phone);
        // Picks a code sure to differ from the real one, so the server must refuse it: a real
        // 123456 gets 654321, and any other code gets 123456.
        type(register, R.id.register_recode, code.equals("123456") ? "654321" : "123456");
        type(register, R.id.register_password, "pass123");
        type(register, R.id.register_repassword, "pass123");
        click(register, R.id.btn_register);
        awaitToast("验证码错误");
        assertFalse(register.isFinishing());

        // Only the code is retyped; the phone and both passwords stay from the refused attempt.
        type(register, R.id.register_recode, code);
        click(register, R.id.btn_register);
        awaitFinish(register);
        RegisterSuccessActivity success = startNext(register, RegisterSuccessActivity.class);
        // Registering stores no login token. The new account is proven by a direct login with the
        // same password, which must answer code 200.
        assertEquals("", token());
        assertEquals("200", TestSupport.post("https://campus.example/web_user/api/login",
                "mobile=" + phone + "&password=pass123").getString("code"));
        click(success, R.id.btn_to_login);
        assertEquals(true, success.isFinishing());
    }

    /** 登录 → 忘记密码 resets the password with an SMS code; a wrong code is refused. */
    @Test
    public void resetsAForgottenPassword() throws Exception {
        String phone = registerUser();
        LoginActivity login = start(LoginActivity.class, tap(openMyTab(), R.id.btn_login).intent);
        click(login, R.id.tv_forget_pass);
        ForgetPassActivity forget = startNext(login, ForgetPassActivity.class);

        type(forget, R.id.forget_phonenumber, phone);
        click(forget, R.id.get_recode);
        awaitToast("验证码已发送");
        String code = smsCode(phone);
        type(forget, R.id.forget_recode, code.equals("123456") ? "654321" : "123456");
        type(forget, R.id.forget_password, "new456");
        type(forget, R.id.forget_repassword, "new456");
        click(forget, R.id.btn_sure);
        awaitToast("验证码错误");
        assertFalse(forget.isFinishing());

        type(forget, R.id.forget_recode, code);
        click(forget, R.id.btn_sure);
        awaitToast("密码已重置，请重新登录");
        awaitFinish(forget);
        // Only a login with new456 returning 200 is checked, and that proves the reset.
        assertEquals("200", TestSupport.post("https://campus.example/web_user/api/login",
                "mobile=" + phone + "&password=new456").getString("code"));
    }

    /** A register call failing with a JSON error body closes the loading dialog and says so. */
    @Test
    public void failingRegisterSaysSo() throws Exception {
        LoginActivity login = start(LoginActivity.class, tap(openMyTab(), R.id.btn_login).intent);
        click(login, R.id.tv_register);
        RegisterActivity register = startNext(login, RegisterActivity.class);
        // The same digits go into all four fields, so the form passes its completeness check and
        // the request reaches the server.
        for (int id : new int[] {R.id.register_phonenumber, R.id.register_recode, R.id.register_password, R.id.register_repassword}) {
            type(register, id, "13700000000");
        }
        // The click and the wait both run inside the failing scope, so the register request gets
        // the error answer.
        TestSupport.failing("/web_user/api/register", () -> {
            click(register, R.id.btn_register);
            awaitToast("服务器出错");
        });
    }

    /** Leaving 忘记密码 while the reset is on its way: the reset is done, its answer lands harmlessly. */
    @Test
    public void resetAnsweredAfterLeaving() throws Exception {
        String phone = registerUser();
        TestSupport.post("http://api.example/web_user/api/sendmobilesmscode", "mobile=" + phone + "&sendType=verifyForget");
        ActivityController<ForgetPassActivity> forget = Robolectric.buildActivity(ForgetPassActivity.class).setup();
        type(forget.get(), R.id.forget_phonenumber, phone);
        type(forget.get(), R.id.forget_recode, System.getProperty("stub.sms." + phone));
        type(forget.get(), R.id.forget_password, "new456");
        type(forget.get(), R.id.forget_repassword, "new456");
        click(forget.get(), R.id.btn_sure);
        // The screen is destroyed right after the click, before the reset's answer can arrive.
        forget.pause().stop().destroy();
        // Polls a login with the new password until it succeeds, which shows the request finished
        // without its screen.
        TestSupport.idleUntil("the reset", () -> "200".equals(TestSupport.post("https://campus.example/web_user/api/login",
                "mobile=" + phone + "&password=new456").getString("code")));
        // Gives the late answer time to reach the destroyed screen; the test passes as long as
        // nothing throws.
        TestSupport.idleFor(300);
    }
}
