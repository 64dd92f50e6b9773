/*
 * Builds a password-reset screen: a phone field with a code-request button, fields for the code
 * and a new password typed twice, and a confirm button, under a top bar with a back item. Each
 * button posts its form fields through the one AsyncHttpClient and reads a JSON answer whose
 * "code" string is compared with "200". Any other code shows a message taken from the answer. A
 * successful code request starts MyCountDownTimer on a new thread, which posts UI changes through
 * mHandler to lock the request button for the countdown. A successful reset leaves the screen
 * through the activity's back action, and the progress HUD covers only the reset request.
 */
package com.dorsator.smartstudents.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.base.BaseFragment;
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

public class ForgetPassFragment extends BaseFragment {
    private CustomTopbar mTopBar;
    private EditText forget_phonenumber;
    private AlphaTextView get_recode;
    private EditText forget_recode;
    private EditText forget_password;
    private EditText forget_repassword;
    private AlphaButton btn_sure;
    /**
     * Shared by both requests; a new one is created each time onCreateView runs.
     */
    private AsyncHttpClient client;
    /**
     * Created when the fragment is built, so the countdown's posts run on the looper of the thread
     * that built the fragment, not on the countdown thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Shown only while the reset request runs; the code request does not use it.
     */
    private KProgressHUD hud;

    @Override
    protected View onCreateView() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_forget_pass, null);

        client = new AsyncHttpClient();

        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在加载");

        forget_phonenumber = (EditText) layout.findViewById(R.id.forget_phonenumber);
        get_recode = (AlphaTextView) layout.findViewById(R.id.get_recode);
        forget_recode = (EditText) layout.findViewById(R.id.forget_recode);
        forget_password = (EditText) layout.findViewById(R.id.forget_password);
        forget_repassword = (EditText) layout.findViewById(R.id.forget_repassword);
        btn_sure = (AlphaButton) layout.findViewById(R.id.btn_sure);

        mTopBar = (CustomTopbar) layout.findViewById(R.id.topbar);
        mTopBar.setTitle("忘记密码");
        AlphaTextView backView = new AlphaTextView(getContext());
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        // Layout for the back item in the top bar, with 3dp top and bottom margins converted to
        // pixels for the current screen; it is used only at addLeftView, after the listeners are
        // set.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(getContext(), 3);
        params.bottomMargin = UIUtils.dp2px(getContext(), 3);

        get_recode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an empty phone field is rejected here; any other text is sent to the server
                // as typed.
                if (forget_phonenumber.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请先填写手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // A new RequestParams that shadows the top-bar layout params inside this
                    // listener.
                    RequestParams params = new RequestParams();
                    params.put("mobile", forget_phonenumber.getText().toString());
                    params.put("sendType", "verifyForget");
                    client.post(getContext(), "http://app.example/web_user/api/sendmobilesmscode", params, new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // The answer can arrive after the fragment has left its activity;
                            // returning then avoids showing toasts with no context.
                            if (getActivity() == null) return;
                            try {
                                // getString throws JSONException when "code" is missing; the catch
                                // below only prints it, so no toast appears and no countdown
                                // starts.
                                if (response.getString("code").equals("200")) {
                                    // Started only on code 200, so a refused request leaves the
                                    // button clickable with its normal label.
                                    new Thread(new MyCountDownTimer()).start();
                                    Toast.makeText(getContext(), response.optString("data"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), response.optString("info"), Toast.LENGTH_SHORT).show();
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            if (getActivity() == null) return;
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Toast.makeText(getContext(), "服务器出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Routes the JSON-body failure to the string overload, turning the
                            // body into text or null, so both failure forms end in the same toast.
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four fields must be non-empty; nothing else about them is checked before
                // sending.
                if (forget_phonenumber.getText().toString().equals("") || forget_recode.getText().toString().equals("") ||
                        forget_password.getText().toString().equals("") || forget_repassword.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请先填完信息", Toast.LENGTH_SHORT).show();
                } else {
                    // Shown before the post and dismissed by each callback below that gets past
                    // its detached-fragment check.
                    hud.show();
                    RequestParams params = new RequestParams();
                    params.put("mobile", forget_phonenumber.getText().toString());
                    params.put("code", forget_recode.getText().toString());
                    params.put("password", forget_password.getText().toString());
                    // Both password entries are sent unchanged for the server to handle.
                    params.put("passwordreg", forget_repassword.getText().toString());
                    client.post(getContext(), "https://app.example/web_user/api/forget", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (getActivity() == null) return;
                            try {
                                if (response.getString("code").equals("200")) {
                                    Toast.makeText(getContext(), response.optString("data"), Toast.LENGTH_SHORT).show();
                                    // Leaves the reset screen the same way the back item does.
                                    getActivity().onBackPressed();
                                } else {
                                    // A refused reset shows the answer's "data" text, where a
                                    // refused code request shows "info".
                                    Toast.makeText(getContext(), response.optString("data"), Toast.LENGTH_SHORT).show();
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try, so the HUD also closes when "code" is missing
                            // and the JSONException is only printed.
                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            if (getActivity() == null) return;
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hud.dismiss();
                            Toast.makeText(getContext(), "服务器出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Same forwarding as in the code request, so the HUD is dismissed on
                            // both failure forms.
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }

            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        mTopBar.addLeftView(backView, R.id.left_back_view, params);
        return layout;
    }


    // Counts down on a background thread, updating the resend button once a second until it is re-enabled
    class MyCountDownTimer implements Runnable {

        /**
         * Runs on the thread started after a successful code request; only the runnables posted to
         * mHandler touch the views.
         */
        @Override
        public void run() {
            // Counts 59 down to 1, one value per second, so the button stays locked for about 59
            // seconds; the first post reads 59 and the last reads 1.
            for (int timer = 59; timer > 0; timer--) {
                // The loop counter keeps changing, so each posted runnable needs its own final
                // copy.
                final int finalTimer = timer;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set on every tick, so the button stays unclickable for the whole count.
                        get_recode.setClickable(false);
                        get_recode.setTextColor(Color.parseColor("#ff0000"));
                        get_recode.setText(finalTimer + "秒后重试");
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only printed and the loop goes on, so that tick is simply
                    // shorter.
                    e.printStackTrace();
                }
            }

            // Posted after the last tick's post, so it runs after it on the same queue and
            // restores clickability, colour and the original label.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    get_recode.setClickable(true);
                    get_recode.setTextColor(Color.parseColor("#5d5d5d"));
                    get_recode.setText("获取验证码");
                }
            });
        }
    }
}
