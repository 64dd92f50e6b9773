package com.dorsator.smartstudents.account;

import android.app.Activity;
import android.content.Intent;

import com.dorsator.smartstudents.ChangePassWordActivity;
import com.dorsator.smartstudents.LoginActivity;
import com.dorsator.smartstudents.MyPhoneActivity;
import com.dorsator.smartstudents.MyPhoneNextActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.fragment.home.MyController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordPhoneTest extends AccountTestBase {

    /** 修改密码 with an SMS code ends the login; the 我的 tab then asks for a new login. */
    @Test
    public void changesThePassword() throws Exception {
        String phone = registerUser();
        loginAs(phone, "abc123");
        // The token is kept before the change because the app clears it, and the old one is
        // checked against the server afterwards.
        String key = token();
        MyController my = openMyTab();
        IntentForResult request = tap(my, R.id.ll_my_password);
        ChangePassWordActivity change = start(ChangePassWordActivity.class, request.intent);
        type(change, R.id.change_phonenumber, phone);
        click(change, R.id.get_recode);
        awaitToast("验证码已发送");
        String code = smsCode(phone);
        // This picks a code sure to differ from the real one: if the server sent 123456, 654321 is
        // typed, and otherwise 123456.
        type(change, R.id.change_recode, code.equals("123456") ? "654321" : "123456");
        type(change, R.id.change_password, "new789");
        type(change, R.id.change_repassword, "new789");
        click(change, R.id.btn_sure);
        awaitToast("验证码错误");
        // A wrong code keeps the screen open, so the same fields can be sent again with the right
        // code.
        assertFalse(change.isFinishing());

        type(change, R.id.change_recode, code);
        click(change, R.id.btn_sure);
        awaitToast("修改成功，请重新登录");
        awaitFinish(change);
        assertEquals("", token());
        // The server answers 401 for the token held before the change, so the old login has ended
        // there too.
        assertEquals("401", TestSupport.post("http://api.example/web_user/api/byuser", "token=" + key).getString("code"));
        assertEquals("200", TestSupport.post("https://campus.example/web_user/api/login",
                "mobile=" + phone + "&password=new789").getString("code"));
        assertLoginAskedAfter(my, request);
    }

    /** The phone change's two steps, each with a code; its end reaches the 我的 tab. */
    @Test
    public void changesThePhoneInTwoSteps() throws Exception {
        String phone = registerUser();
        String newPhone = freshPhone();
        loginAs(phone, "abc123");
        MyController my = openMyTab();
        IntentForResult request = tap(my, R.id.ll_my_phone);
        MyPhoneActivity first = start(MyPhoneActivity.class, request.intent);
        type(first, R.id.order_phone, phone);
        click(first, R.id.send_phone_code);
        awaitToast("验证码已发送");
        type(first, R.id.phone_code, smsCode(phone));
        click(first, R.id.next_btn);
        awaitFinish(first);

        // The first step finishes and hands over by starting the second. The forward flag sends
        // the second step's result to the 我的 tab's request rather than to the finished first step.
        Intent step2 = shadowOf(first).getNextStartedActivity();
        assertTrue((step2.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        MyPhoneNextActivity second = start(MyPhoneNextActivity.class, step2);
        type(second, R.id.new_phone, newPhone);
        click(second, R.id.send_phone_code);
        awaitToast("验证码已发送");
        type(second, R.id.phone_code, smsCode(newPhone));
        click(second, R.id.sure_btn);
        awaitFinish(second);
        assertEquals("", token());
        assertEquals("200", TestSupport.post("https://campus.example/web_user/api/login",
                "mobile=" + newPhone + "&password=abc123").getString("code"));
        // The old number no longer logs in with the same password; the server answers 400.
        assertEquals("400", TestSupport.post("https://campus.example/web_user/api/login",
                "mobile=" + phone + "&password=abc123").getString("code"));
        assertLoginAskedAfter(my, request); // step 2's result, forwarded to the 我的 tab's request
    }

    /** The result of request 103 reaches the 我的 tab: it shows 未登录 and opens the login screen. */
    void assertLoginAskedAfter(MyController my, IntentForResult request) throws Exception {
        // The result is delivered as RESULT_CANCELED, yet the tab still shows 未登录 and asks for a
        // login.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("未登录", text(my, R.id.user_nikename));
        IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // 101 is the same login request code the tab uses in LoginTest.
        assertEquals(101, login.requestCode & 0xffff);
    }
}
