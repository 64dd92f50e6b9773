/*
 * Resets a password by SMS code: the user asks for a code with a phone number, then submits the
 * phone, the code and the new password twice. The code request posts the stored token, the mobile
 * and a send type; on a "200" code it starts MyCountDownTimer on a new thread, which posts each
 * countdown update through mHandler to the main thread. Submitting requires all four fields, shows
 * the HUD and posts to the password endpoint; on success it clears all shared preferences and goes
 * back. Only the submit request uses the HUD.
 */
package com.dorsator.smartstudents;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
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

public class ChangePassWordActivity extends AppCompatActivity {

    private CustomTopbar mTopBar;
    private AlphaTextView get_recode;
    private AsyncHttpClient client;
    private EditText change_phonenumber,change_recode,change_password,change_repassword;
    private AlphaButton btn_sure;
    /**
     * Created during construction on the main thread, so it is bound to the main looper and its
     * runnables, posted from the countdown thread, touch views on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Its label is set once in initView, because only the submit request shows it.
     */
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        initView();

    }

    private void initView() {

        mTopBar = (CustomTopbar) findViewById(R.id.topbar);
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在加载");
        client = new AsyncHttpClient();
        get_recode = (AlphaTextView) findViewById(R.id.get_recode);
        change_phonenumber = (EditText) findViewById(R.id.change_phonenumber);
        change_recode = (EditText) findViewById(R.id.change_recode);
        change_password = (EditText) findViewById(R.id.change_password);
        change_repassword = (EditText) findViewById(R.id.change_repassword);
        btn_sure = (AlphaButton) findViewById(R.id.btn_sure);
        mTopBar.setTitle("修改密码");

        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(this, 3);
        params.bottomMargin = UIUtils.dp2px(this, 3);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTopBar.addLeftView(backView,R.id.left_back_view,params);

        get_recode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the phone field is checked here; its format is left to the server's reply.
                if (change_phonenumber.getText().toString().equals("")){

                    Toast.makeText(ChangePassWordActivity.this,"请先填写手机号",Toast.LENGTH_SHORT).show();

                } else{

                    RequestParams params = new RequestParams();
                    params.put("token", SharedPrefrenceUtil.getString(ChangePassWordActivity.this,"user_key",""));
                    params.put("mobile",change_phonenumber.getText().toString());
                    params.put("sendType","verifyUppwd");
                    client.post(ChangePassWordActivity.this, "https://school-portal.example/web_user/api/sendmobilesmscode", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                            try {
                                if (response.getString("code").equals("200")){
                                    // The countdown starts only after the server accepts the
                                    // request; it needs its own thread because it sleeps between
                                    // ticks.
                                    new Thread(new MyCountDownTimer()).start();
                                    // On success the "data" field is shown as the message, while
                                    // errors below read "info".
                                    Toast.makeText(ChangePassWordActivity.this,response.optString("data"),Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(ChangePassWordActivity.this,response.optString("info"), Toast.LENGTH_SHORT).show();
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                // If "code" is missing, only the stack trace is logged: no toast
                                // and no countdown.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            // No HUD was shown for the code request, so this path only shows the
                            // toast.
                            Toast.makeText(ChangePassWordActivity.this,"服务器出错",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }


            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four fields must be non-empty; the two password fields are both sent as
                // typed, under "password" and "passwordreg".
                if (!change_phonenumber.getText().toString().equals("")
                    &&!change_recode.getText().toString().equals("")
                    &&!change_password.getText().toString().equals("")
                    &&!change_repassword.getText().toString().equals("")){

                    hud.show();
                    RequestParams params = new RequestParams();
                    params.put("token", SharedPrefrenceUtil.getString(ChangePassWordActivity.this,"user_key",""));
                    params.put("mobile",change_phonenumber.getText().toString());
                    params.put("code",change_recode.getText().toString());
                    params.put("password",change_password.getText().toString());
                    params.put("passwordreg",change_repassword.getText().toString());
                    client.post(ChangePassWordActivity.this, "https://school-portal.example/web_user/api/uppwd", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // Dismissed before parsing, so every success path, including a JSON
                            // error, hides the HUD.
                            hud.dismiss();
                            try {
                                if (response.getString("code").equals("200")){

                                    Toast.makeText(ChangePassWordActivity.this,"修改成功，请重新登录",Toast.LENGTH_SHORT).show();
                                    // Clears everything stored in shared preferences, including
                                    // the "user_key" token, so the user has to log in again.
                                    SharedPrefrenceUtil.clear(ChangePassWordActivity.this);
                                    // Leaves the screen through the overridden back handler, with
                                    // its slide animation.
                                    onBackPressed();

                                } else{
                                    Toast.makeText(ChangePassWordActivity.this,response.optString("info"), Toast.LENGTH_SHORT).show();
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hud.dismiss();
                            // Network or HTTP errors hide the HUD and show a fixed toast; the form
                            // keeps what was typed.
                            Toast.makeText(ChangePassWordActivity.this,"服务器出错",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Routes JSON error bodies to the string overload so they share the
                            // same handling.
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }else{
                    Toast.makeText(ChangePassWordActivity.this,"请先填写信息",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Counts down from 59 to 1, one tick per second, posting a label update for each tick; after
     * the loop it posts one final runnable that restores the button. For example, the label shows
     * "59秒后重试" at first and "1秒后重试" at the end, then about 59 seconds after the start the original
     * text comes back.
     */
    class MyCountDownTimer implements Runnable {
        @Override
        public void run() {
            for (int timer = 59; timer > 0; timer--) {
                // A final copy is needed because the anonymous runnable cannot capture the
                // changing loop variable.
                final int finalTimer = timer;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set again on every tick, so the button stays unclickable for the whole
                        // countdown.
                        get_recode.setClickable(false);
                        get_recode.setTextColor(Color.parseColor("#ff0000"));
                        get_recode.setText(finalTimer + "秒后重试");
                    }
                });
                try {
                    // One-second pause between ticks; an interruption only logs and moves on to
                    // the next tick.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            //循环完毕说明倒计时结束
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Restores the clickable state, the grey text colour and the original label
                    // once the countdown ends.
                    get_recode.setClickable(true);
                    get_recode.setTextColor(Color.parseColor("#5d5d5d"));
                    get_recode.setText("获取验证码");
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse slide pair, also used after a successful password change.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
