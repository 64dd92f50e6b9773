/*
 * Shows the login screen and signs the user in either with a mobile number and password or with a
 * WeChat authorization code, storing the returned token under "user_key" and finishing the host
 * activity with RESULT_OK. onCreateView builds the views, a shared HTTP client and a progress HUD,
 * creates the WeChat and Tencent SDK handles, and registers a PollingBroadcastReceiver whose
 * listener routes broadcasts into doReceiver. The WeChat button sends an authorization request,
 * and the result returns as a broadcast carrying a code and a state. doReceiver posts that code to
 * the server, and the server's status decides whether to finish, open BindingDetailFragment with
 * the openid, or show a mismatch toast. QQ results forwarded through onActivityResult reach
 * loginListener, which only sets the Tencent session and logs the fetched user info.
 */
package com.dorsator.smartstudents.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.ForgetPassActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.RegisterActivity;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.fragment.bindingdetail.BindingDetailFragment;
import com.dorsator.smartstudents.receiver.PollingBroadcastReceiver;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaImageButton;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {
    private static final String TAG = "LoginFragment";
    private CustomTopbar mTopBar;
    private CardView mCard;
    private ScrollView mScrollView;
    private EditText user_phonenumber;
    private EditText user_password;
    private AlphaButton mBtnLogin;
    private TextView mTvRegister;
    private TextView mTvForgetPass;
    private AlphaImageButton wechat_login;
    private IWXAPI api;
    private AlphaImageButton qq_login;
    /**
     * Static, so it is shared by every instance of this fragment; each onCreateView replaces it
     * with a new instance, and loginListener reads it when a QQ result arrives.
     */
    public static Tencent mTencent;
    private UserInfo mInfo;
    private AlphaImageButton weibo_login;
    /**
     * Created anew in each onCreateView; its listener forwards every received broadcast to
     * doReceiver.
     */
    private PollingBroadcastReceiver pollingBroadcastReceiver;
    /**
     * One client serves both the password login and the WeChat code exchange, so each request sets
     * the timeout on this shared instance before posting.
     */
    private AsyncHttpClient client;
    /**
     * Shown when a request starts and dismissed by that request's response handlers.
     */
    private KProgressHUD hud;

    @Override
    protected View onCreateView() {
        // Inflated with a null root, so layout_ attributes on the XML root are not resolved
        // against a parent here.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login,null);
        client = new AsyncHttpClient();
        // An indeterminate spinner that dims the screen behind it by half while a request is
        // running.
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在加载");
        mCard = (CardView) layout.findViewById(R.id.card);
        mTopBar = (CustomTopbar) layout.findViewById(R.id.topbar);
        mScrollView = (ScrollView) layout.findViewById(R.id.scrollview);
        user_phonenumber = (EditText) layout.findViewById(R.id.user_phonenumber);
        user_password = (EditText) layout.findViewById(R.id.user_password);
        mBtnLogin = (AlphaButton) layout.findViewById(R.id.btn_login);
        mTvRegister = (TextView) layout.findViewById(R.id.tv_register);
        mTvForgetPass = (TextView) layout.findViewById(R.id.tv_forget_pass);
        wechat_login = (AlphaImageButton) layout.findViewById(R.id.wechat_login);
        qq_login = (AlphaImageButton) layout.findViewById(R.id.qq_login);
        weibo_login = (AlphaImageButton) layout.findViewById(R.id.weibo_login);

        // IWXAPI 是第三方app和微信通信的openapi接口
        // APP_ID 是指：自己的Appid
        api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID", false);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());
        pollingBroadcastReceiver = new PollingBroadcastReceiver(getContext());
        // The listener is attached before registration, so any broadcast delivered after
        // registerReceiver already has a target.
        pollingBroadcastReceiver.setPollingReceiverListener(pollingReceiverListener);
        // The receiver is registered on every onCreateView. It is unregistered after a WeChat login
        // returns status "1" or "2", and when the view is destroyed.
        pollingBroadcastReceiver.registerReceiver(getContext());
        mTopBar.setTitle("登录");
        AlphaTextView backView = new AlphaTextView(getContext());
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        // The back view wraps its text horizontally and fills the top bar's height, less 3dp at
        // top and bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(getContext(), 3);
        params.bottomMargin = UIUtils.dp2px(getContext(), 3);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity's own back handling instead of popping anything in the
                // fragment.
                getActivity().onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, params);
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The HUD goes up before the request; each response handler below takes it down
                // again.
                hud.show();
                RequestParams params = new RequestParams();
                // The raw field text is posted with no local checks, so empty fields are sent as
                // empty strings and the server decides.
                params.put("mobile", user_phonenumber.getText().toString());
                params.put("password", user_password.getText().toString());
                // Password login uses a 20-second timeout; the WeChat exchange sets 30 seconds on
                // the same client, so each request resets it.
                client.setTimeout(20000);
                client.post(getContext(), "https://campus.example/web_user/api/login", params,
                        new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // When the fragment is no longer attached, getActivity() and getContext()
                        // return null, so every UI step is skipped.
                        if (getActivity() == null) return;
                        try {
                            // getString throws JSONException when "code" is absent; the catch only
                            // logs it, and the HUD is still dismissed after the try block.
                            if (response.getString("code").equals("200")) {
                                // The token comes from data.token; optString stores an empty
                                // string if the token is missing, while a missing "data" object
                                // throws and skips the finish.
                                SharedPrefrenceUtil.putString(getContext(), "user_key", response.getJSONObject("data").optString("token"));
                                // An empty RESULT_OK intent tells the caller that login succeeded;
                                // the token itself reaches other screens only through the shared
                                // preference.
                                getActivity().setResult(Activity.RESULT_OK, new Intent());
                                getActivity().finish();
                            } else {
                                // Any non-200 code shows the server's "msg" text and leaves the
                                // screen open so the user can retry.
                                Toast.makeText(getContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, headers, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hud.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (getActivity() == null) return;
                        // In JsonHttpResponseHandler, this overload handles a failed response
                        // whose body is not JSON, so a generic server-error toast is shown.
                        super.onFailure(statusCode, headers, responseString, throwable);
                        hud.dismiss();
                        Toast.makeText(getContext(), "服务器出错", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        if (getActivity() == null) return;
                        // This overload handles a JSON error body or a failure with no response at
                        // all, such as a lost connection, hence the network toast.
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        hud.dismiss();
                        Toast.makeText(getContext(), "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // The card sits inside the ScrollView, a FrameLayout subclass, so its params can be cast
        // to FrameLayout.LayoutParams and edited in place.
        final FrameLayout.LayoutParams cardParams = (FrameLayout.LayoutParams) mCard.getLayoutParams();

        // Stretch the card to fill the scroll view, but keep at least 80dp below its content.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // Posted to the decor view so it runs after the first layout pass, when both
                // heights are measured rather than zero.
                int cardHeight = mCard.getHeight();
                int scrollViewHeight = mScrollView.getHeight();
                // For example, with a scroll view 1600px tall and margins of 20px each,
                // willSetHeight is 1560; a 1000px card plus 80dp (240px at density 3) gives 1240,
                // which fits, so the card grows to 1560.
                int willSetHeight = scrollViewHeight - cardParams.topMargin - cardParams.bottomMargin;
                if (UIUtils.dp2px(getContext(), 80) + cardHeight <= willSetHeight) {
                    Log.d(TAG, cardHeight + " , " + willSetHeight);
                    cardParams.height = willSetHeight;
                    mCard.requestLayout();
                } else {
                    // If the card were 1400px, 1400 + 240 = 1640 exceeds 1560, so the card takes
                    // 1640px and the scroll view scrolls to show the extra space.
                    cardParams.height = UIUtils.dp2px(getContext(), 80) + cardHeight;
                    mCard.requestLayout();
                    Log.d(TAG, cardHeight + " , " + willSetHeight);
                }
            }
        });

        mTvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens as a separate activity; no result is awaited, so this screen
                // stays as it is.
                startActivity(new Intent(getActivity(), RegisterActivity.class));
            }
        });
        mTvForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password reset likewise opens as its own activity without waiting for a result.
                startActivity(new Intent(getActivity(), ForgetPassActivity.class));
            }
        });
        wechat_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app ID is registered with WeChat on every click, right before the request is
                // sent.
                api.registerApp("YOUR_WECHAT_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                // The scope asks for user info access; the state string is echoed back in the
                // result broadcast and checked in doReceiver, which ignores other states.
                req.scope = "snsapi_userinfo";
                req.state = "dorsator_login";
                api.sendReq(req);
            }
        });
        qq_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a short notice; this button starts no login.
                Toast.makeText(getContext(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        weibo_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same notice as the QQ button; nothing else happens.
                Toast.makeText(getContext(), "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        pollingBroadcastReceiver.unregisterReceiver(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "-->onActivityResult " + requestCode  + " resultCode=" + resultCode);
        // Only these two request codes go to Tencent.onActivityResultData, which parses the
        // returned data and reports it to loginListener; super still runs for every code.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // QQ登录监听器
    private IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            super.doComplete(values);
            try {
                // getString throws if any of the three keys is missing; the catch below logs it,
                // and no session is set.
                String token = values.getString("access_token");
                String expires = values.getString("expires_in");
                String openId = values.getString("openid");
                Log.d("doComplete", "expires = " + expires + ", openId = " + openId);
                // The session is set only when the token, expiry and openid are all non-empty.
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    // Token and openid must be set before isSessionValid is checked and before
                    // getQQToken is handed to UserInfo.
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                    Log.d("doComplete", "走到1");
                    if (mTencent != null && mTencent.isSessionValid()) {
                        Log.d("doComplete", "走到2");
                        mInfo = new UserInfo(getContext(), mTencent.getQQToken());
                        mInfo.getUserInfo(new IUiListener() {
                            @Override
                            public void onComplete(Object response) {
                                JSONObject jsonObject = (JSONObject) response;
                                // A "ret" of "0" marks a successful user-info response; it is only
                                // logged, and nothing is stored.
                                if (jsonObject.optString("ret").equals("0")) {
                                    Log.d("doComplete", "走到3");
                                    Log.d("doComplete", jsonObject.toString());
                                }
                            }

                            @Override
                            public void onError(UiError uiError) {
                                Log.d("getUserInfo", "onError: " + uiError.errorDetail);
                            }

                            @Override
                            public void onCancel() {
                                Log.d("getUserInfo", "onCancel: ");
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Template listener: onComplete filters the response and passes a non-empty JSONObject to
     * doComplete, which does nothing unless overridden; errors and cancels are only logged.
     */
    private class BaseUiListener implements IUiListener{

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                return;
            }
            // The cast assumes the SDK delivers a JSONObject; any other type would throw a
            // ClassCastException.
            JSONObject jsonResponse = (JSONObject) response;
            // An empty object, {}, is treated the same as no result, so doComplete is not called.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete(jsonResponse);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError uiError) {
            Log.d("BaseUiListener", "onError: " + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Log.d("BaseUiListener", "onCancel: close login activity.");
        }
    }

    /**
     * Connects the receiver to this fragment: each broadcast goes to doReceiver first, and its
     * "code" extra is logged afterwards.
     */
    private PollingBroadcastReceiver.PollingReceiverListener pollingReceiverListener = new PollingBroadcastReceiver.PollingReceiverListener() {

        @Override
        public void onReceive(Context context, Intent intent) {
            doReceiver(context, intent);
            Log.d("code", intent.getStringExtra("code"));
        }
    };

    /**
     * Only the login_result action whose state is "dorsator_login" shows the progress HUD and
     * triggers the exchange of the WeChat code for a session.
     */
    private void doReceiver(Context context, Intent intent) {
        if (intent.getAction().equals("com.dorsator.smartstudents.login_result") &&
        intent.getStringExtra("state").equals("dorsator_login")) {
            hud.show();
            RequestParams params = new RequestParams();
            // The code extra is the WeChat authorization code; the server exchanges it for a
            // session and reports a status.
            params.put("code", intent.getStringExtra("code"));
            // 30 seconds here; this stays set on the shared client until the next password login
            // sets 20 again.
            client.setTimeout(30000);
            client.post(getContext(), "https://campus.example/web_user/api/wxlogin", params,
                    new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (getActivity() == null) return;
                    super.onSuccess(statusCode, headers, response);
                    // optString turns a missing "code" into an empty string, which falls through
                    // to the failure toast with the server's msg.
                    if (response.optString("code").equals("200")) {
                        try {
                            JSONObject jsonObject = response.getJSONObject("data");
                            Log.d("doReceiver", jsonObject.optString("status"));
                            // Status "1": the WeChat user already has an account, so the token is
                            // stored and the activity finishes as in password login.
                            if (jsonObject.optString("status").equals("1")) {
                                SharedPrefrenceUtil.putString(getContext(), "user_key",
                                        jsonObject.optString("token"));
                                getActivity().setResult(Activity.RESULT_OK, new Intent());
                                getActivity().finish();
                                pollingBroadcastReceiver.unregisterReceiver(getContext());
                            } else if (jsonObject.optString("status").equals("2")) {
                                pollingBroadcastReceiver.unregisterReceiver(getContext());
                                Bundle bundle = new Bundle();
                                bundle.putString("openid", jsonObject.optString("openid"));
                                // Class.newInstance needs a public no-argument constructor; any
                                // reflection exception is caught by the catch below.
                                BindingDetailFragment detailFragment = BindingDetailFragment.class.newInstance();
                                detailFragment.setArguments(bundle);
                                startFragment(detailFragment);
                                detailFragment.setLoginClickListener(new BindingDetailFragment
                                        .OnLoginClickListener() {
                                    @Override
                                    public void onFinish() {
                                        getActivity().setResult(Activity.RESULT_OK, new Intent());
                                        getActivity().finish();
                                    }
                                });
                            } else if (jsonObject.optString("status").equals("3")){
                                Toast.makeText(getContext(), "网站用户和微信用户绑定信息不符合", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            hud.dismiss();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getContext(), "登陆失败：" +
                                response.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    // Reached after every success path except an early return for a detached
                    // fragment, so the HUD comes down whatever the server answered.
                    hud.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    if (getActivity() == null) return;
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    // Same split as in password login: this overload covers a JSON error body or
                    // no response at all.
                    Toast.makeText(getContext(), "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                    hud.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (getActivity() == null) return;
                    super.onFailure(statusCode, headers, responseString, throwable);
                    // This overload covers a failed response whose body could not be parsed as
                    // JSON.
                    Toast.makeText(getContext(), "服务器出错", Toast.LENGTH_SHORT).show();
                    hud.dismiss();
                }
            });

        }
    }
}
