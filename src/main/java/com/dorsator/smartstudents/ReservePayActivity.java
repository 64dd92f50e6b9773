/*
 * Books one course and pays for it with WeChat. onCreate fills the course card from the intent
 * extras and registers a PollingBroadcastReceiver. A tap on the pay button runs pay(), which posts
 * the user's token and the course id to the server. A code of "200" hands the returned order to
 * sendPayReq, which builds a WeChat PayReq and sends it. WeChat's answer arrives later as a
 * pay_result broadcast, and showPayResult turns it into the status text. onDestroy unregisters the
 * receiver that onCreate registered.
 */
package com.dorsator.smartstudents;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.smartstudents.receiver.PollingBroadcastReceiver;
import com.dorsator.smartstudents.utils.ConstantUtils;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Books a course: shows it from the extras "id", "title", "cycle", "price", "image" and
 * "school_name", orders it from the server (web_user/api/pay) and hands the order to WeChat's pay
 * request. WeChat's answer comes back through WXPayEntryActivity's pay_result broadcast.
 */
public class ReservePayActivity extends AppCompatActivity {

    /**
     * Status line under the course. sendPayReq writes "未支付" here, and showPayResult writes the
     * final result in green or red.
     */
    private TextView tvPayStatus;
    /**
     * Disabled only after a successful payment, so a failed payment can be retried.
     */
    private AlphaButton btnPay;
    private KProgressHUD hud;
    private AsyncHttpClient client;
    private PollingBroadcastReceiver pollingBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_pay);
        initTopBar();
        Intent intent = getIntent();
        ImageLoader loader = ImageLoader.getInstance();
        // The loader is set up with default settings before the first displayImage call.
        loader.init(ImageLoaderConfiguration.createDefault(this));
        // The "image" extra is a path, and it is appended to the image host to form the URL.
        loader.displayImage("http://school-portal.example" + intent.getStringExtra("image"), (ImageView) findViewById(R.id.iv_course_img));
        ((TextView) findViewById(R.id.tv_course_title)).setText(intent.getStringExtra("title"));
        TextView tvSchool = (TextView) findViewById(R.id.tv_course_school);
        // TextUtils.isEmpty is true for a missing extra as well as for "", so in both cases the
        // school line is removed from the layout.
        if (TextUtils.isEmpty(intent.getStringExtra("school_name"))) {
            tvSchool.setVisibility(View.GONE);
        } else {
            tvSchool.setText(intent.getStringExtra("school_name"));
        }
        ((TextView) findViewById(R.id.tv_course_cycle)).setText("课程周期：" + intent.getStringExtra("cycle"));
        ((TextView) findViewById(R.id.tv_course_price)).setText(intent.getStringExtra("price") + "元");
        tvPayStatus = (TextView) findViewById(R.id.tv_pay_status);
        btnPay = (AlphaButton) findViewById(R.id.btn_pay);

        client = new AsyncHttpClient();
        // A spinner over a half-dimmed screen. pay() shows it and each response callback dismisses
        // it.
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在下单");

        pollingBroadcastReceiver = new PollingBroadcastReceiver(this);
        pollingBroadcastReceiver.setPollingReceiverListener(new PollingBroadcastReceiver.PollingReceiverListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver can deliver other actions, so only pay_result updates the screen.
                if (PollingBroadcastReceiver.ACTION_PAY_RESULT.equals(intent.getAction())) {
                    // Only the exact code "SUCCESS" counts as paid. Any other code, or a missing
                    // one, is shown as a failure.
                    showPayResult("SUCCESS".equals(intent.getStringExtra("code")));
                }
            }
        });
        // Registered here and unregistered in onDestroy, so results are received for the whole
        // life of the activity.
        pollingBroadcastReceiver.registerReceiver(this);

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
    }

    /**
     * Same back view as the other screens: 14 sp black text with an arrow, 3 dp top and bottom
     * margins, and onBackPressed on tap.
     */
    private void initTopBar() {
        CustomTopbar topBar = (CustomTopbar) findViewById(R.id.topbar);
        topBar.setTitle("预约课程");
        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(this, 3f);
        params.bottomMargin = UIUtils.dp2px(this, 3f);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBar.addLeftView(backView, R.id.left_back_view, params);
    }

    /** Orders the course, then asks WeChat to pay the order. */
    private void pay() {
        // Stays visible until one of the three callbacks below dismisses it.
        hud.show();
        RequestParams params = new RequestParams();
        // The token stored under "user_key" at login. If there is none, "" is sent and the
        // server's reply decides what happens.
        params.put("token", SharedPrefrenceUtil.getString(this, "user_key", ""));
        params.put("id", getIntent().getStringExtra("id"));
        client.post(this, ConstantUtils.SERVER_URL + ConstantUtils.STU_PAY, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Dismissed before the reply is read, so the spinner also goes away when parsing
                // throws.
                hud.dismiss();
                try {
                    // getString throws when "code" is missing. That lands in the catch block,
                    // which only prints the stack trace, so nothing is shown to the user.
                    if (response.getString("code").equals("200")) {
                        // The "data" object carries the WeChat order fields that sendPayReq reads.
                        sendPayReq(response.getJSONObject("data"));
                    } else {
                        // Any other code shows the server's own "msg". optString gives "" when it
                        // is missing.
                        Toast.makeText(ReservePayActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                hud.dismiss();
                Toast.makeText(ReservePayActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hud.dismiss();
                Toast.makeText(ReservePayActivity.this, ConstantUtils.STU_NET_TXT, Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Copies the server's order fields one to one into a PayReq. optString yields "" for any
     * missing field, so a partial order is still sent, and WeChat decides whether it is valid.
     */
    private void sendPayReq(JSONObject order) {
        PayReq req = new PayReq();
        req.appId = order.optString("appid");
        req.partnerId = order.optString("partnerid");
        req.prepayId = order.optString("prepayid");
        req.packageValue = order.optString("package");
        req.nonceStr = order.optString("noncestr");
        req.timeStamp = order.optString("timestamp");
        req.sign = order.optString("sign");
        // The app id comes from the order itself, so the API is created and registered with that
        // id before the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, req.appId);
        api.registerApp(req.appId);
        // A true result only means the request was handed to WeChat. The outcome comes later
        // through the pay_result broadcast.
        if (!api.sendReq(req)) {
            // WeChat is missing or refused the request: the order stays unpaid.
            tvPayStatus.setText("未支付");
            Toast.makeText(this, "无法发起微信支付，请确认已安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For example, success=true gives "支付成功" in green (#1AAD19) with the button disabled.
     * success=false gives "支付失败" in red (#FF3B30) with the button enabled.
     */
    private void showPayResult(boolean success) {
        tvPayStatus.setText(success ? "支付成功" : "支付失败");
        tvPayStatus.setTextColor(Color.parseColor(success ? "#1AAD19" : "#FF3B30"));
        btnPay.setEnabled(!success);
        Toast.makeText(this, success ? "支付成功" : "支付失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Done before super.onDestroy so the listener cannot call showPayResult on a destroyed
        // activity.
        pollingBroadcastReceiver.unregisterReceiver(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default close animation with the reverse slide.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
