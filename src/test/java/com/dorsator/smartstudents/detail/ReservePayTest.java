/*
 * Drives the course payment screen in Robolectric from two ends. The first test gets there as a
 * user would, by reserving a course on school 1 while logged in, and checks the course fields, the
 * status after a pay tap that cannot reach WeChat, and the order the server recorded. The second
 * test builds the screen from its extras and sends it WeChat pay results through
 * WXPayEntryActivity, using intents from payResult.
 */
package com.dorsator.smartstudents.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.ReservePayActivity;
import com.dorsator.smartstudents.SchoolDateilActivity;
import com.dorsator.smartstudents.TestSupport;
import com.dorsator.smartstudents.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReservePayTest extends DetailTestBase {

    @Test
    public void payOrdersTheCourseWhichStaysUnpaidWithoutWeChat() throws Exception {
        // Log in first, because without a user the reserve button opens LoginActivity instead of
        // the pay screen. The token also selects the user whose orders are queried below.
        String token = freshUser();
        SchoolDateilActivity detail = open(SchoolDateilActivity.class, "1", "0");
        // Row 1 of the info list holds the nested course list; this taps the reserve button of its
        // first course.
        row((RecyclerView) row(rows(detail, R.id.rv_school_info), 1).findViewById(R.id.rv_reserve), 0)
                .findViewById(R.id.btn_reserve).performClick();
        // Built from the intent the detail screen actually started, so the pay screen reads the
        // extras that the reserve button set.
        ReservePayActivity pay = Robolectric.buildActivity(ReservePayActivity.class, next(detail)).setup().get();
        View screen = pay.getWindow().getDecorView();
        // The cycle gets a label prefix and the price gets 元 appended, and a new screen starts as
        // unpaid.
        assertEquals(Arrays.asList("暑期衔接班", "昆明市第一中学", "课程周期：6周", "980元", "未支付"),
                Arrays.asList(text(screen, R.id.tv_course_title), text(screen, R.id.tv_course_school),
                        text(screen, R.id.tv_course_cycle), text(screen, R.id.tv_course_price), text(screen, R.id.tv_pay_status)));
        pay.findViewById(R.id.btn_pay).performClick();
        // The request is over once the toast saying WeChat pay cannot start appears; the status
        // must still read unpaid.
        TestSupport.idleUntil("the pay request", () -> "无法发起微信支付，请确认已安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未支付", text(screen, R.id.tv_pay_status));
        JSONArray orders = server("web_user/api/mycourse", "token=" + token).getJSONArray("data");
        assertEquals(1, orders.length());
        // The order is on the server even though payment never began: order_type 1, with its
        // pending-payment message.
        assertEquals(Arrays.asList("暑期衔接班", "1", "待支付"), Arrays.asList(orders.getJSONObject(0).getString("name"),
                orders.getJSONObject(0).getString("order_type"), orders.getJSONObject(0).getString("order_type_msg")));
    }

    @Test
    public void weChatsPayResultIsShown() throws Exception {
        // These are the six extras the reserve button passes, so this test does not go through the
        // school detail screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservePayActivity.class);
        for (String[] extra : new String[][]{{"id", "1001"}, {"title", "暑期衔接班"}, {"cycle", "6周"}, {"price", "980"},
                {"image", "/images/course/1001.jpg"}, {"school_name", "昆明市第一中学"}}) {
            intent.putExtra(extra[0], extra[1]);
        }
        ReservePayActivity pay = Robolectric.buildActivity(ReservePayActivity.class, intent).setup().get();
        View screen = pay.getWindow().getDecorView();

        // Error code -2 is the WeChat SDK's user-cancel code. The pay screen must show failure and
        // leave the pay button enabled.
        WXPayEntryActivity weChat = Robolectric.buildActivity(WXPayEntryActivity.class, payResult(-2)).setup().get();
        assertTrue(weChat.isFinishing());
        TestSupport.idleUntil("cancelled", () -> "支付失败".equals(text(screen, R.id.tv_pay_status)));
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());

        // Code 0 means success. The same pay screen then shows paid and disables its button.
        Robolectric.buildActivity(WXPayEntryActivity.class, payResult(0)).setup();
        TestSupport.idleUntil("paid", () -> "支付成功".equals(text(screen, R.id.tv_pay_status)));
        assertFalse(pay.findViewById(R.id.btn_pay).isEnabled());
    }

    /** WeChat's answer to a pay request, as WeChat hands it to the app's WXPayEntryActivity. */
    private static Intent payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        String from = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        intent.putExtras(bundle);
        // These extras copy the envelope WeChat wraps a response in: the message token, the
        // sendresp content, the SDK version and the sender package.
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        intent.putExtra(ConstantsAPI.CONTENT, content);
        intent.putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT);
        intent.putExtra(ConstantsAPI.APP_PACKAGE, from);
        // Takes the same content, SDK version and sender package as the extras above, so any
        // change to one of them must also go through this call.
        intent.putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, from));
        return intent;
    }
}
