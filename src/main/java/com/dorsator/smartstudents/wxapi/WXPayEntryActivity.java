/*
 * Receives WeChat payment results in the same way as the sign-in entry: the SDK object built in
 * onCreate parses each delivered intent and calls onResp. Each of the three handled outcomes sends
 * a pay_result broadcast and then finishes. The code extra is "SUCCESS" for the success branch and
 * "ERROR" for both the cancel and the error branches, so receivers can tell those two apart only
 * by the toast shown here.
 */
package com.dorsator.smartstudents.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.dorsator.smartstudents.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付结果回调
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        Log.d(TAG, "WXPayEntryActivity start success!");

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one before the SDK parses it, which keeps getIntent
        // current.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "onPayFinish, Code = " + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == 0) { // 可以返回&支付成功
            Intent intent = new Intent("com.dorsator.smartstudents.pay_result");
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in packages
            // that are in the stopped state.
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("code", "SUCCESS");
            WXPayEntryActivity.this.sendBroadcast(intent);
            this.finish();
        } else if (baseResp.errCode == -2) { //主动取消支付
            // The toast uses this activity as its context and is shown just before finish is
            // called.
            Toast.makeText(this, "取消支付！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent("com.dorsator.smartstudents.pay_result");
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("code", "ERROR");
            WXPayEntryActivity.this.sendBroadcast(intent);
            this.finish();
        } else if (baseResp.errCode == -1) {  //支付出错
            Toast.makeText(this, "支付出错！", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent("com.dorsator.smartstudents.pay_result");
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("code", "ERROR");
            WXPayEntryActivity.this.sendBroadcast(intent);
            // Only the error branch logs the SDK's error string, openid and transaction.
            Log.d(TAG, "errCode = " + baseResp.errCode + ", errStr = " + baseResp.errStr);
            Log.d(TAG, "openid = " + baseResp.openId +",transaction = " + baseResp.transaction);
            this.finish();
        }
    }
}
