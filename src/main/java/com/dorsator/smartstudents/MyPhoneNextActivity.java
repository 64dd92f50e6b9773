/*
 * Lets the signed-in user change the phone number. The user first requests an SMS code for the new
 * number, then submits the number and code together with the token saved under "user_key". A
 * successful change wipes the app's shared preferences and closes the screen. After a code request
 * succeeds, MyCountDownTimer runs on its own thread and pushes each UI change through mHandler, so
 * the send button stays disabled for 59 one-second ticks. Back navigation, from the top bar or the
 * device, reopens MyPhoneActivity.
 */
package com.dorsator.smartstudents;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入手机号
 */
public class MyPhoneNextActivity extends AppCompatActivity {

    private EditText new_phone;

    private EditText phone_code;

    private AlphaButton send_phone_code;

    private AlphaButton sure_btn;

    private CustomTopbar mTopBar;

    /**
     * One client serves both the SMS-code request and the final change request. It is created in
     * initView before either click listener can fire.
     */
    private AsyncHttpClient client;
    /**
     * Created when the activity is constructed on the main thread, so it is bound to the main
     * looper. The countdown thread posts through it because it must not touch views directly.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_next);
        initView();
    }

    private void initView() {

        mTopBar = (CustomTopbar) findViewById(R.id.topbar);
        new_phone = (EditText) findViewById(R.id.new_phone);
        phone_code = (EditText) findViewById(R.id.phone_code);
        send_phone_code = (AlphaButton) findViewById(R.id.send_phone_code);
        sure_btn = (AlphaButton) findViewById(R.id.sure_btn);

        client = new AsyncHttpClient();

        mTopBar.setTitle("修改手机号");
        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.ic_topbar_back), null, null, null);
        // The back view's height matches the top bar, with a 3dp margin above and below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(this, 3);
        params.bottomMargin = UIUtils.dp2px(this, 3);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, params);


        send_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected; whitespace or a malformed number is still sent.
                // The server's answer decides what happens next.
                if (new_phone.getText().toString().equals("")) {
                    Toast.makeText(MyPhoneNextActivity.this, "请先填写您的新手机号", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams params = new RequestParams();
                    params.put("mobile", new_phone.getText().toString());
                    params.put("sendType", "verifyUdmobilereg");
                    // The session token comes from the "user_key" preference. It falls back to an
                    // empty string when none is stored.
                    params.put("token", SharedPrefrenceUtil.getString(MyPhoneNextActivity.this, "user_key", ""));
                    client.post(MyPhoneNextActivity.this, "https://api.example/web_user/api/sendmobilesmscode", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // getString throws JSONException when "code" is absent, which the
                                // catch below handles. Any value other than "200" takes the error
                                // branch.
                                if (response.getString("code").equals("200")) {
                                    // The countdown starts only after the server accepts the
                                    // request. Each accepted request starts a new worker thread.
                                    new Thread(new MyCountDownTimer()).start();
                                    // The success text is read from "data", but this endpoint's
                                    // error text comes from "info". optString gives an empty
                                    // string when the key is missing.
                                    Toast.makeText(MyPhoneNextActivity.this, response.optString("data"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MyPhoneNextActivity.this, response.optString("info"), Toast.LENGTH_SHORT).show();
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Toast.makeText(MyPhoneNextActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // A JSON error body is turned into a string and passed to the string
                            // overload, so both failure shapes end in the same toast. A null body
                            // passes null through.
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }
            }
        });

        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the new number and the code must be non-empty before the change request is
                // sent.
                if (new_phone.getText().toString().equals("") || phone_code.getText().toString().equals("")) {
                    Toast.makeText(MyPhoneNextActivity.this, "请先填写信息", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams params = new RequestParams();
                    params.put("token", SharedPrefrenceUtil.getString(MyPhoneNextActivity.this, "user_key", ""));
                    params.put("mobile", new_phone.getText().toString());
                    params.put("code", phone_code.getText().toString());
                    client.post(MyPhoneNextActivity.this, "https://api.example/web_user/api/udmobilereg", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                if (response.getString("code").equals("200")) {
                                    // clear removes every stored value, including the "user_key"
                                    // token, not just the phone number.
                                    SharedPrefrenceUtil.clear(MyPhoneNextActivity.this);
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                } else {
                                    // Unlike the SMS-code endpoint, this endpoint's error text is
                                    // read from "msg".
                                    Toast.makeText(MyPhoneNextActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Toast.makeText(MyPhoneNextActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }
            }
        });

    }

    /**
     * super finishes this screen, then a new MyPhoneActivity is started with the slide-back
     * animation. The top-bar back view takes the same path because it calls this method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MyPhoneActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Runs off the UI thread, so the one-second sleeps never block the screen. Every view change
     * is posted to mHandler.
     */
    class MyCountDownTimer implements Runnable {
        @Override
        public void run() {
            // The timer counts 59 down to 1, so the label reads 59 seconds first and 1 second
            // last. That is about 59 seconds in total.
            for (int timer = 59; timer > 0; --timer) {
                // The loop variable changes each pass, so a final copy is needed for the posted
                // Runnable to capture this tick's value.
                final int finalTimer = timer;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clickable is switched off on every tick. This keeps a second code
                        // request from starting during the countdown.
                        send_phone_code.setClickable(false);
                        send_phone_code.setTextColor(Color.parseColor("#ffffff"));
                        send_phone_code.setText(finalTimer + "秒后重试");
                    }
                });
                try {
                    // An interrupt is only printed. The loop goes on to the next tick.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Posted after the last tick, so the button becomes clickable again and gets its
            // original label back once the 59 ticks have been queued.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    send_phone_code.setClickable(true);
                    send_phone_code.setTextColor(Color.parseColor("#ffffff"));
                    send_phone_code.setText("获取验证码");
                }
            });
        }
    }

}
