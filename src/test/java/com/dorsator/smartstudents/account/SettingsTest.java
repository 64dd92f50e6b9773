/*
 * Checks the 设置 screen and the screens it opens: cache clearing, contact details, feedback, 关于我们
 * and logout, both online and offline. Expected texts are fetched from the same server endpoints
 * the screens read, so the assertions follow the server's data and restate none of it. Logout is
 * checked at the server, where the old token then gets 401. It is also checked on the 我的 tab, once
 * settings' result is handed back to the main activity.
 */
package com.dorsator.smartstudents.account;

import android.content.Intent;
import android.view.View;

import com.dorsator.smartstudents.ContactActivity;
import com.dorsator.smartstudents.OpinionActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.SettingActivity;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.WebViewActivity;
import com.dorsator.smartstudents.fragment.home.MyController;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTestBase {

    SettingActivity openSettings() throws Exception {
        // Opens settings with the intent the 我的 tab's settings entry asks for, as a tap there
        // would.
        return start(SettingActivity.class, tap(openMyTab(), R.id.left_setting_view).intent);
    }

    /** 设置 clears the cache, opens contact and feedback, and shows the server's 关于我们. */
    @Test
    public void settingsOpenTheirScreens() throws Exception {
        SettingActivity settings = openSettings();
        click(settings, R.id.setting_cache);
        assertEquals("缓存已清理", toast());
        click(settings, R.id.setting_contact);
        startNext(settings, ContactActivity.class);
        click(settings, R.id.setting_opinion);
        startNext(settings, OpinionActivity.class);
        click(settings, R.id.setting_about);
        // The about page opens only after the server answers. peek leaves the intent queued, so
        // the next line can take it.
        TestSupport.idleUntil("关于我们", () -> shadowOf(settings).peekNextStartedActivity().getComponent()
                .getClassName().equals(WebViewActivity.class.getName()));
        Intent about = shadowOf(settings).getNextStartedActivity();
        start(WebViewActivity.class, about);
        assertEquals("关于我们", about.getStringExtra("title"));
        // The page's htmlcode extra must equal the server's company_culture field exactly.
        assertEquals(TestSupport.post("http://api.example/index/api/about", "").getJSONObject("data")
                .getString("company_culture"), about.getStringExtra("htmlcode"));
    }

    /** 退出登录 ends the session at the server and the 我的 tab shows 未登录. */
    @Test
    public void logsOut() throws Exception {
        String key = TestSupport.login();
        MyController my = openMyTab();
        // The request is kept so its intent can carry settings' result back to the main activity.
        IntentForResult request = tap(my, R.id.left_setting_view);
        SettingActivity settings = start(SettingActivity.class, request.intent);
        click(settings, R.id.user_exit_btn);
        awaitToast("退出成功");
        awaitFinish(settings);
        assertEquals("", token());
        // The old token is now refused by the profile endpoint with 401.
        assertEquals("401", TestSupport.post("http://api.example/web_user/api/byuser", "token=" + key).getString("code"));
        // Hands settings' result code back to the main activity as if settings had returned; the
        // 我的 tab is then expected to show 未登录.
        shadowOf(main).receiveResult(request.intent, shadowOf(settings).getResultCode(), null);
        TestSupport.idleUntil("未登录", () -> text(my, R.id.user_nikename).equals("未登录"));
    }

    /** 意见反馈 needs both fields, lights the button when filled, and shows the server's answer. */
    @Test
    public void sendsFeedback() throws Exception {
        SettingActivity settings = openSettings();
        click(settings, R.id.setting_opinion);
        OpinionActivity opinion = startNext(settings, OpinionActivity.class);
        // The feedback submit button reuses the id user_exit_btn.
        View submit = opinion.findViewById(R.id.user_exit_btn);
        click(opinion, R.id.user_exit_btn);
        assertEquals("请先填完信息", toast());
        type(opinion, R.id.opinion_phone, "13700000000");
        // Content of only spaces passes the screen's fill-in check and turns the button's
        // background to the gradient. The server still refuses it with 提交失败.
        type(opinion, R.id.opinion_content, "   ");
        assertEquals(R.drawable.bg_login_gradient_btn, shadowOf(submit.getBackground()).getCreatedFromResId());
        click(opinion, R.id.user_exit_btn);
        awaitToast("提交失败");
        assertFalse(opinion.isFinishing());
        type(opinion, R.id.opinion_content, "希望增加更多学校");
        click(opinion, R.id.user_exit_btn);
        awaitToast("提交成功");
        awaitFinish(opinion);
    }

    /** 联系我们 shows the server's contact details. */
    @Test
    public void showsContactDetails() throws Exception {
        SettingActivity settings = openSettings();
        click(settings, R.id.setting_contact);
        ContactActivity contact = startNext(settings, ContactActivity.class);
        JSONObject expected = TestSupport.post("http://portal.example/index/api/comment", "").getJSONObject("data");
        View screen = contact.getWindow().getDecorView();
        // Waits for the phone field to fill. The ids and keys arrays are parallel and paired by
        // index, so they must keep the same order.
        TestSupport.idleUntil("the contact details", () -> !text(screen, R.id.content_phone).isEmpty());
        int[] ids = {R.id.content_phone, R.id.content_website, R.id.content_qq, R.id.content_mail, R.id.content_address};
        String[] keys = {"content_phone", "content_website", "content_qq", "content_mail", "content_address"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected.getString(keys[i]), text(screen, ids[i]));
        }
    }

    /** 关于我们 and 退出登录 with no network say so, stop the spinner, and keep the user logged in. */
    @Test
    public void aboutAndLogoutOfflineSayServerError() throws Exception {
        String key = TestSupport.login();
        SettingActivity settings = openSettings();
        // Cuts the network for this activity's requests, so both requests below fail.
        TestSupport.offline(settings, true);
        click(settings, R.id.setting_about);
        awaitToast("服务器出错");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clears the first toast, so the second wait can't be met by the first 服务器出错.
        ShadowToast.reset();
        click(settings, R.id.user_exit_btn);
        awaitToast("服务器出错");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A failed logout leaves the stored token as it was.
        assertEquals(key, token());
    }
}
