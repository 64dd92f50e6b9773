/*
 * Receives WeChat SDK callbacks that are delivered to the app as intents. Both onCreate and
 * onNewIntent pass the delivered intent to the SDK object, which then calls onReq or onResp on
 * this activity. onResp first splits by response type. A successful sign-in broadcasts the
 * returned code and state inside the app's package, and a successful share sends a broadcast with
 * no extras. The other listed outcomes only close the screen.
 */
package com.dorsator.smartstudents.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.dorsator.smartstudents.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    /**
     * Created in onCreate and reused by onNewIntent, which depends on onCreate having run first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_entry);
        Log.d(TAG, "WXEntryActivity start success!");

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery, so later reads see this
        // intent instead of the one that first launched the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that come from WeChat are only logged and get no answer.
        Log.d(TAG, "onFinish, Code = " + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {  //登录回调
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The cast holds only in this branch, because the type check above limits it to
                // the sign-in command.
                SendAuth.Resp resp = (SendAuth.Resp)baseResp;
                Intent intent = new Intent("com.dorsator.smartstudents.login_result");
                // setPackage limits delivery to receivers in this application, so the sign-in code
                // stays inside the app.
                intent.setPackage(getPackageName());
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.putExtra("code",resp.code);
                intent.putExtra("state", resp.state);
                WXEntryActivity.this.sendBroadcast(intent);
                // Each handled branch finishes the activity after acting, so this entry screen
                // does not stay on the back stack.
                this.finish();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                this.finish();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                Log.d(TAG, "errCode = " + baseResp.errCode + ", errStr = " + baseResp.errStr);
                this.finish();
            }
        } else {  //分享回调
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                Intent intent = new Intent("com.dorsator.smartstudents.share_result");
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                WXEntryActivity.this.sendBroadcast(intent);
                this.finish();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                this.finish();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                Log.d(TAG, "errCode = " + baseResp.errCode + ", errStr = " + baseResp.errStr);
                Log.d(TAG, "openid = " + baseResp.openId + ",transaction = " + baseResp.transaction);
                this.finish();
            }            
        }
    }
}
