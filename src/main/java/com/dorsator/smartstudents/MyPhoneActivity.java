/*
 * Changes the user's mobile number in two server requests. One button asks the server to text a
 * verification code to the entered number, and the other submits the number and the code. Both
 * requests send the token stored under "user_key" in shared preferences, or an empty string if
 * none is stored. After a code is sent, a background countdown locks the send button for 59
 * seconds and posts each label change through a Handler to the main thread. When the server
 * accepts the code, this screen is replaced by MyPhoneNextActivity and any pending result is
 * forwarded to it.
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

public class MyPhoneActivity extends AppCompatActivity {
    private CustomTopbar mTopBar;
    private EditText order_phone,phone_code;
    private AlphaButton send_phone_code,next_btn;
    private AsyncHttpClient client;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. Runnables posted to it from the countdown thread therefore run where views may be
     * touched.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        initView();
    }

    private void initView() {
        mTopBar = (CustomTopbar)findViewById(R.id.topbar);
        order_phone = (EditText)findViewById(R.id.order_phone);
        phone_code = (EditText)findViewById(R.id.phone_code);
        send_phone_code = (AlphaButton)findViewById(R.id.send_phone_code);
        next_btn = (AlphaButton)findViewById(R.id.next_btn);
        client = new AsyncHttpClient();
        mTopBar.setTitle("修改手机号");
        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(MyPhoneActivity.this, 3f); //将其边距设置下
        params.bottomMargin = UIUtils.dp2px(MyPhoneActivity.this, 3f); //将其边距设置下
        backView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, params);
        send_phone_code.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected here; the number's format is left to the server.
                if (order_phone.getText().toString().equals("")){
                    Toast.makeText(MyPhoneActivity.this, "请先填写手机号", Toast.LENGTH_SHORT).show();
                }else {
                    RequestParams params = new RequestParams();
                    params.put("mobile",order_phone.getText().toString());
                    params.put("sendType","verifyUdmobile");
                    params.put("token", SharedPrefrenceUtil.getString(MyPhoneActivity.this, "user_key",""));
                    client.post(MyPhoneActivity.this, "https://portal.example/web_user/api/sendmobilesmscode", params, new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                if (response.getString("code").equals("200")){
                                    // The countdown starts only after the server accepts the
                                    // request, so a rejected number leaves the button usable at
                                    // once. The success text is read from "data".
                                    new Thread(new MyCountDownTimer()).start();
                                    Toast.makeText(MyPhoneActivity.this, response.optString("data"), Toast.LENGTH_SHORT).show();
                                }else{
                                    // This request reports errors in "info", while the
                                    // number-change request below reads "msg".
                                    Toast.makeText(MyPhoneActivity.this, response.optString("info"), Toast.LENGTH_SHORT).show();
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Toast.makeText(MyPhoneActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                        }

                        // JSON error bodies are routed to the string overload so they also show
                        // the server-error toast.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }
            }
        });

        next_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty; a blank in either one stops the request before it
                // is sent.
                if (order_phone.getText().toString().equals("") || phone_code.getText().toString().equals("")){
                    Toast.makeText(MyPhoneActivity.this,"请先填写信息",Toast.LENGTH_SHORT).show();
                }else {
                    RequestParams params = new RequestParams();
                    params.put("token", SharedPrefrenceUtil.getString(MyPhoneActivity.this, "user_key",""));
                    params.put("mobile", order_phone.getText().toString());
                    params.put("code",phone_code.getText().toString());
                    client.post(MyPhoneActivity.this, "https://portal.example/web_user/api/udmobile", params, new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                if (response.getString("code").equals("200")){
                                    Intent intent = new Intent(MyPhoneActivity.this,MyPhoneNextActivity.class);
                                    // If this screen was started for a result, the result target
                                    // moves to MyPhoneNextActivity, so that screen's setResult
                                    // reaches the original caller.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                    startActivity(intent);
                                    // finish removes this step from the back stack, so pressing
                                    // back on the next screen skips it. The forward slide
                                    // animation is set right after.
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                                }else{
                                    Toast.makeText(MyPhoneActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Toast.makeText(MyPhoneActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the transition override must follow it to
        // apply to this exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    /**
     * Runs on its own thread. As an inner class it reaches mHandler and send_phone_code of the
     * enclosing activity. It counts 59 down to 1 with one second between labels, then restores the
     * button: 59 labels over about 59 seconds.
     */
    class MyCountDownTimer implements Runnable{

        public void run() {
            for(int i = 59;i>0;i--){
                // Copied into a final local because the anonymous Runnable can only capture final
                // variables, and each posted Runnable needs its own value of i.
                final int timer = i;
                mHandler.post(new Runnable() {
                    public void run() {
                        // The button is changed only inside posted Runnables because Android
                        // allows view updates only on the main thread.
                        send_phone_code.setClickable(false);
                        send_phone_code.setTextColor(Color.parseColor("#ffffff"));
                        send_phone_code.setText(timer+"秒后重试");
                    }
                });
                try {
                    // An interrupt is only logged, so the loop carries on and the countdown still
                    // runs to the end.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mHandler.post(new Runnable() {
                public void run() {
                    // Unlocks the button and restores its prompt once the last second has passed.
                    send_phone_code.setClickable(true);
                    send_phone_code.setTextColor(Color.parseColor("#ffffff"));
                    send_phone_code.setText("获取验证码");
                }
            });
        }

    }
}
