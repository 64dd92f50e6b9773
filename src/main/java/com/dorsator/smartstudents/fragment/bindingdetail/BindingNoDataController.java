/*
 * Registers a new account for the given openid. The user first requests an SMS code for the phone
 * number, then submits the phone number, the code, two passwords and an account type. A code
 * request that returns 200 starts MyCountDownTimer, which posts label updates from a background
 * thread to the UI thread through mHandler for about 59 seconds. Registration stores the returned
 * token under "user_key" and calls the listener's onFinish. One HTTP client serves both requests,
 * but the loading dialog is used only for registration.
 */
package com.dorsator.smartstudents.fragment.bindingdetail;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.R;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册新账号页面
 */
public class BindingNoDataController extends BindingDetailController {
    private static final String TAG = "BindingNoDataController";
    private EditText register_phonenumber, register_recode, register_password, register_repassword;
    private AlphaButton btn_register;
    private AlphaTextView get_recode;
    private AppCompatRadioButton rb_student, rb_householder;
    private AsyncHttpClient client;
    /**
     * Field initializers run after the base constructor, so mHandler is still null during
     * initView; the countdown is the first thing to use it. It posts to the looper of the thread
     * that built this view.
     */
    private Handler mHandler = new Handler();
    private OnRegisterClickListener onRegisterClickListener;
    private KProgressHUD hud;
    /**
     * Like mHandler, this is set only after initView has run, and it is read at click time.
     */
    private String openid;

    public BindingNoDataController(Context context, String openid) {
        super(context);
        this.openid = openid;
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.binding_no_data_layout, this);
        get_recode = (AlphaTextView) findViewById(R.id.get_recode);
        register_phonenumber = (EditText) findViewById(R.id.register_phonenumber);
        register_recode = (EditText) findViewById(R.id.register_recode);
        register_password = (EditText) findViewById(R.id.register_password);
        register_repassword = (EditText) findViewById(R.id.register_repassword);
        rb_student = (AppCompatRadioButton) findViewById(R.id.rb_student);
        rb_householder = (AppCompatRadioButton) findViewById(R.id.rb_householder);
        btn_register = (AlphaButton) findViewById(R.id.btn_register);
        client = new AsyncHttpClient();
        //初始化loading
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在注册");
        get_recode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone field is checked, and only for being empty; the code request
                // shows no loading dialog.
                if (register_phonenumber.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请先填写手机号", Toast.LENGTH_SHORT).show();
                } else {
                    RequestParams params = new RequestParams();
                    params.put("mobile", register_phonenumber.getText().toString());
                    params.put("sendType", "verifyRegister");
                    client.post(getContext(), "https://api.service.example/web_user/api/sendmobilesmscode", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // getString throws JSONException when code is missing; the catch
                                // logs it, so no toast appears and super.onSuccess is skipped.
                                if (response.getString("code").equals("200")) {
                                    // Each successful request gets a new thread, which keeps the
                                    // one-second sleeps off the UI thread.
                                    new Thread(new MyCountDownTimer()).start();
                                    Toast.makeText(getContext(), response.optString("data"), Toast.LENGTH_SHORT).show();
                                } else {
                                    // Here the failure text comes from info, while the register
                                    // handler reads msg.
                                    Toast.makeText(getContext(), response.optString("info"), Toast.LENGTH_SHORT).show();
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // This overload is reached for JSON or empty error bodies, as happens
                            // when the network is unreachable; bodies that are not JSON go to the
                            // String overload.
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Toast.makeText(getContext(), "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Toast.makeText(getContext(), "服务器出错", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        btn_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four text fields must be non-empty, and a field holding only spaces passes.
                if (register_phonenumber.getText().toString().equals("") || register_recode.getText().toString().equals("") || register_password.getText().toString().equals("") || register_repassword.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请先填完信息", Toast.LENGTH_SHORT).show();
                } else {
                    hud.show();
                    RequestParams params = new RequestParams();
                    params.put("mobile", register_phonenumber.getText().toString());
                    params.put("code", register_recode.getText().toString());
                    params.put("password", register_password.getText().toString());
                    // Both passwords are sent as typed; this code does not compare them.
                    params.put("passwordreg", register_repassword.getText().toString());
                    params.put("openid", openid);
                    // type is "1" when the student button is checked and "2" in every other case,
                    // including when neither button is checked.
                    if (rb_student.isChecked()) {
                        params.put("type", 1 + "");
                    } else {
                        params.put("type", 2 + "");
                    }
                    client.post(getContext(), "https://api.service.example/web_user/api/register", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            // A code other than "200" shows the server's "msg" text.
                            if (response.optString("code").equals("200")) {
                                try {
                                    // getJSONObject throws if data is missing; the catch logs the
                                    // error and closes the dialog, and no listener is called.
                                    JSONObject jsonObject = response.getJSONObject("data");
                                    // The token is stored before onFinish, so it is already saved
                                    // by the time the host reacts.
                                    SharedPrefrenceUtil.putString(getContext(), "user_key", jsonObject.optString("token"));
                                    if (null != onRegisterClickListener) {
                                        onRegisterClickListener.onFinish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    hud.dismiss();
                                }
                            } else {
                                Toast.makeText(getContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                            }
                            // This is reached on both branches and runs after onFinish, so the
                            // dialog stays up while the host pops the screen.
                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            Toast.makeText(getContext(), "当前网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Toast.makeText(getContext(), "服务器出错", Toast.LENGTH_SHORT).show();
                            hud.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Each pass posts one label update and then sleeps 1000 ms. For example, the first update
     * shows 59 before any sleep, the last update shows 1, and the reset comes after the 59th
     * sleep, about 59 seconds after the start.
     */
    class MyCountDownTimer implements Runnable {

        @Override
        public void run() {
            for (int i = 59; i > 0; i--) {
                // This copy of i is effectively final, so the anonymous Runnable can capture it,
                // which i itself cannot be.
                int timer = i;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Every update turns clickability off again, and only the final reset
                        // turns it back on.
                        get_recode.setClickable(false);
                        get_recode.setTextColor(Color.parseColor("#ff0000"));
                        get_recode.setText(timer + "秒后重试");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is logged and the loop carries on, so the countdown still runs
                    // to the end.
                    e.printStackTrace();
                }
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This restores the idle state: clickable, grey text and the original label.
                    get_recode.setClickable(true);
                    get_recode.setTextColor(Color.parseColor("#5d5d5d"));
                    get_recode.setText("获取验证码");
                }
            });
        }
    }


    @Override
    protected void initData() {
    }

    @Override
    public String getTitle() {
        return "没有账号？";
    }


    /**
     * 设置注册点击事件
     */
    public void setRegisterClickListener(OnRegisterClickListener onRegisterClickListener) {
        // This replaces any earlier listener; without one, a successful registration stores the
        // token but the page stays open.
        this.onRegisterClickListener = onRegisterClickListener;
    }

    /**
     * onFinish is called only after the token has been stored.
     */
    public interface OnRegisterClickListener {
        public void onFinish();
    }
}
