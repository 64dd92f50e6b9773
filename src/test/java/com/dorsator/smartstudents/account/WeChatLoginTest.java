/*
 * Covers WeChat login by playing WeChat's reply. weChatAnswers sends an auth response through the
 * WeChat SDK's channel and builds the WXEntryActivity that this starts; the login screen then acts
 * on the code. The server's answer depends on the code. A bound code logs in, and a stale binding
 * or an empty code is refused. An unbound code opens the binding fragment, where an existing
 * account is bound or a new one registered. newCode gives each test a code of its own, and two
 * tests check the login screen's broadcast receiver.
 */
package com.dorsator.smartstudents.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dorsator.smartstudents.ForgetPassActivity;
import com.dorsator.smartstudents.LoginActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.fragment.bindingdetail.BindingDataController;
import com.dorsator.smartstudents.fragment.bindingdetail.BindingDetailFragment;
import com.dorsator.smartstudents.fragment.bindingdetail.BindingNoDataController;
import com.dorsator.smartstudents.fragment.home.MyController;
import com.dorsator.smartstudents.receiver.PollingBroadcastReceiver;
import com.dorsator.smartstudents.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest extends AccountTestBase {
    /**
     * Counter appended to each new code, so two codes made in the same nanosecond still differ.
     */
    private static int codes;

    /** Plays WeChat: it answers the auth request by starting WXEntryActivity through the SDK's own channel. */
    static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "dorsator_login";
        Bundle bundle = new Bundle();
        // Writes the response into the bundle that travels as the started intent's extras.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send must return true. The activity it started is then taken from the application and
        // used to build WXEntryActivity.
        assertTrue(MMessageActV2.send(app(), args));
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
    }

    static String newCode() {
        // For example, a nanoTime of 123 and a counter of 0 give t1230; the next call appends 1
        // instead.
        return "t" + System.nanoTime() + (codes++);
    }

    /**
     * Opens login from the 我的 tab and taps the WeChat button, leaving the screen waiting for
     * WeChat's answer.
     */
    LoginActivity openLogin() throws Exception {
        MyController my = openMyTab();
        LoginActivity login = start(LoginActivity.class, tap(my, R.id.btn_login).intent);
        click(login, R.id.wechat_login);
        return login;
    }

    /** Status 1: a WeChat bound to the demo parent logs the parent in. */
    @Test
    public void boundWeChatLogsIn() throws Exception {
        MyController my = openMyTab();
        // Kept so the login's result can be handed back to the main activity, which then shows the
        // parent's name.
        IntentForResult request = tap(my, R.id.btn_login);
        LoginActivity login = start(LoginActivity.class, request.intent);
        click(login, R.id.wechat_login);
        // The code demo is bound to the demo parent, so it logs straight in.
        weChatAnswers("demo");
        awaitFinish(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        TestSupport.idleUntil("the parent's name", () -> text(my, R.id.user_nikename).equals("李家长"));
    }

    /** Status 3 and a refused code: the login screen stays and says why. */
    @Test
    public void staleOrRefusedWeChatDoesNotLogIn() throws Exception {
        String phone = registerUser();
        String stale = newCode();
        // Binds the stale code's openid and then a second openid to the same phone, so logging in
        // with the stale code gets the mismatch toast.
        TestSupport.post("https://api.service.example/web_user/api/wxbind", "openid=wx-" + stale + "&mobile=" + phone + "&password=abc123");
        TestSupport.post("https://api.service.example/web_user/api/wxbind", "openid=wx-" + newCode() + "&mobile=" + phone + "&password=abc123");
        LoginActivity login = openLogin();
        weChatAnswers(stale);
        awaitToast("网站用户和微信用户绑定信息不符合");
        // An empty code ends in the authorisation-failed toast, and no token is stored.
        weChatAnswers("");
        awaitToast("登陆失败：微信授权失败");
        assertFalse(login.isFinishing());
        assertEquals("", token());
    }

    /** Status 2: an unbound WeChat opens binding; an existing account is bound. */
    @Test
    public void bindsAnExistingAccount() throws Exception {
        String phone = registerUser();
        String code = newCode();
        LoginActivity login = openLogin();
        weChatAnswers(code);
        // The binding fragment replaces the login content. BindingDataController is the page for
        // an existing account.
        BindingDetailFragment binding = awaitBinding(login);
        View page = find(binding.getView(), BindingDataController.class);

        // The forget-password link on the binding page starts ForgetPassActivity from the login
        // activity, which hosts the fragment.
        click(page, R.id.tv_forget_pass);
        startNext(login, ForgetPassActivity.class);
        click(page, R.id.btn_binging);
        assertEquals("请先填写信息", toast());
        type(page, R.id.user_phonenumber, phone);
        type(page, R.id.user_password, "wrong1");
        click(page, R.id.btn_binging);
        awaitToast("账号或密码错误");

        type(page, R.id.user_password, "abc123");
        click(page, R.id.btn_binging);
        awaitFinish(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // After binding, the same code logs in directly with status 1.
        JSONObject again = TestSupport.post("https://campus.example/web_user/api/wxlogin", "code=" + code);
        assertEquals("1", again.getJSONObject("data").getString("status"));
        assertEquals(phone, profile().getString("mobile"));
    }

    /** An unbound WeChat registers a new parent account with an SMS code. */
    @Test
    public void registersANewAccountForTheWeChat() throws Exception {
        String phone = freshPhone();
        String code = newCode();
        LoginActivity login = openLogin();
        weChatAnswers(code);
        View page = find(awaitBinding(login).getView(), BindingNoDataController.class);

        click(page, R.id.btn_register);
        assertEquals("请先填完信息", toast());
        type(page, R.id.register_phonenumber, phone);
        click(page, R.id.get_recode);
        awaitToast("验证码已发送");
        // The send button turns into a countdown once a code is sent.
        TestSupport.idleUntil("the countdown", () -> text(page, R.id.get_recode).endsWith("秒后重试"));
        type(page, R.id.register_recode, smsCode(phone).equals("123456") ? "654321" : "123456");
        type(page, R.id.register_password, "pass123");
        type(page, R.id.register_repassword, "pass123");
        // Picks the role that the profile later reports as type 2.
        click(page, R.id.rb_householder);
        click(page, R.id.btn_register);
        awaitToast("验证码错误");
        // The code sent earlier still holds for the second attempt.
        type(page, R.id.register_recode, smsCode(phone));
        click(page, R.id.btn_register);
        awaitFinish(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        JSONObject me = profile();
        assertEquals(phone, me.getString("mobile"));
        assertEquals("2", me.getString("type"));
        JSONObject again = TestSupport.post("https://campus.example/web_user/api/wxlogin", "code=" + code);
        assertEquals("1", again.getJSONObject("data").getString("status"));
    }

    /** A broadcast other than WeChat's login answer leaves the login screen free. */
    @Test
    public void otherBroadcastShowsNoProgress() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestSupport.idleFor(100);
        // A share-result broadcast, even with a code extra, must not open a progress dialog.
        app().sendBroadcast(new Intent(PollingBroadcastReceiver.ACTION_SHARE_RESULT).putExtra("code", "x"));
        TestSupport.idleFor(100);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Leaving the login screen stops it listening for WeChat's answers. */
    @Test
    public void leftLoginNoLongerListens() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        TestSupport.idleFor(100);
        // Destroying the activity must unregister its receiver for the login-result action.
        login.pause().stop().destroy();
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent(PollingBroadcastReceiver.ACTION_LOGIN_RESULT)));
    }

    /**
     * Polls until the container holds the binding fragment and its view exists; getView stays null
     * until that view is created.
     */
    static BindingDetailFragment awaitBinding(LoginActivity login) throws Exception {
        TestSupport.idleUntil("the binding screen", () -> current(login) instanceof BindingDetailFragment
                && current(login).getView() != null);
        return (BindingDetailFragment) current(login);
    }

    static Fragment current(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Reads the current user's profile with the stored token.
     */
    static JSONObject profile() throws Exception {
        return TestSupport.post("http://api.example/web_user/api/byuser", "token=" + token()).getJSONObject("data");
    }
}
