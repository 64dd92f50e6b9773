/*
 * Builds a registration screen with phone, code and password fields, a role choice, and two
 * buttons that post form data to a server through a shared AsyncHttpClient. The code button posts
 * the phone number. On a response code of "200" it starts MyCountDownTimer on a new thread, which
 * pushes countdown text back to the UI through mHandler and unlocks the button after the last
 * tick. The register button shows the shared hud, posts all fields, and on "200" opens
 * RegisterSuccessActivity and finishes the host activity. After the first layout, a posted
 * Runnable sizes the card either to fill the scroll view or to its content plus 80dp.
 */
package com.dorsator.smartstudents.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.RegisterSuccessActivity;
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

/**
 * The whole view is built in onCreateView. The widget, client and hud fields are assigned there
 * and read later by the click handlers and by the countdown thread.
 */
public class RegisterFragment extends BaseFragment {

    private static final String TAG = "RegisterFragment";

    private CustomTopbar mTopBar;
    private ScrollView mScrollView;
    private CardView mCard;
    private AlphaTextView get_recode;
    private EditText register_phonenumber;
    private EditText register_recode;
    private EditText register_password;
    private EditText register_repassword;
    private AppCompatRadioButton rb_student;
    private AppCompatRadioButton rb_householder;
    private AlphaButton btn_register;
    private TextView user_agreement;

    /**
     * One client serves both requests. It is created before any listener is attached, so it is
     * never null when a button fires.
     */
    private AsyncHttpClient client;

    /**
     * Used only by the register request: shown when it starts and dismissed in its success and
     * failure handlers.
     */
    private KProgressHUD hud;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_register, null);

        mTopBar = view.findViewById(R.id.topbar);

        mTopBar.setTitle("注册");

        //设置返回图标显示
        AlphaTextView backView = new AlphaTextView(getContext());
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        // Wrap width and full top bar height, with 3dp trimmed from the top and bottom.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = UIUtils.dp2px(getContext(), 3);
        layoutParams.bottomMargin = UIUtils.dp2px(getContext(), 3);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's back handling rather than popping this fragment directly.
                getActivity().onBackPressed();
            }
        });

        client = new AsyncHttpClient();

        // Indeterminate spinner that dims the screen by half behind it. It is created once and
        // reused for every register attempt.
        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在加载");

        mTopBar.addLeftView(backView, R.id.left_back_view, layoutParams);

        mCard = view.findViewById(R.id.card);
        mScrollView = view.findViewById(R.id.scrollview);
        get_recode = view.findViewById(R.id.get_recode);
        register_phonenumber = view.findViewById(R.id.register_phonenumber);
        register_recode = view.findViewById(R.id.register_recode);
        register_password = view.findViewById(R.id.register_password);
        register_repassword = view.findViewById(R.id.register_repassword);
        rb_student = view.findViewById(R.id.rb_student);
        rb_householder = view.findViewById(R.id.rb_householder);
        btn_register = view.findViewById(R.id.btn_register);
        user_agreement = view.findViewById(R.id.user_agreement);

        user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        get_recode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected. Any other text is sent exactly as typed, with
                // no format check.
                if (register_phonenumber.getText().toString().equals("")){
                    Toast.makeText(getContext(), "请先填写手机号", Toast.LENGTH_SHORT).show();
                }else {
                    RequestParams params = new RequestParams();
                    params.put("mobile", register_phonenumber.getText().toString());
                    // The same fixed sendType value goes with every code request from this screen.
                    params.put("sendType", "verifyRegister");
                    client.post(getContext(), "http://school-app.example/web_user/api/sendmobilesmscode", params, new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            // The response can arrive after the fragment has left its activity.
                            // Then getActivity() is null and there is no context for a toast, so
                            // the handler stops before touching the UI.
                            if (getActivity() == null) return;
                            try {
                                // getString turns a numeric JSON value into text, so both 200 and
                                // "200" match. A missing code key throws JSONException, which is
                                // only logged.
                                if (response.getString("code").equals("200")){
                                    // The countdown runs on its own thread because it sleeps
                                    // between ticks. The button locks only when the first posted
                                    // tick runs on the UI thread.
                                    new Thread(new MyCountDownTimer()).start();
                                    // A success message is read from data and an error message
                                    // from info.
                                    Toast.makeText(getContext(), response.optString("data"), Toast.LENGTH_SHORT).show();
                                }else {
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

                        // A JSON error body is turned into a string and passed to the string
                        // overload, so both failure paths share the same guard and toast.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }

            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four text fields must be non-empty. The two passwords are not compared here;
                // both are sent as separate parameters.
                if (register_phonenumber.getText().toString().equals("")||register_recode.getText().toString().equals("")||register_password.getText().toString().equals("")||register_repassword.getText().toString().equals("")){
                    Toast.makeText(getContext(), "请先填完信息", Toast.LENGTH_SHORT).show();
                }else {
                    // Shown before the request is sent, so the user sees progress until a callback
                    // dismisses it.
                    hud.show();
                    RequestParams params  = new RequestParams();
                    params.put("mobile", register_phonenumber.getText().toString());
                    params.put("code", register_recode.getText().toString());
                    params.put("password", register_password.getText().toString());
                    params.put("passwordreg", register_repassword.getText().toString());
                    // type is "1" when the student button is checked and "2" otherwise, so with
                    // neither button checked the request goes out as "2".
                    if (rb_student.isChecked()){
                        params.put("type", "1");
                    }else {
                        params.put("type", "2");
                    }
                    client.post(getContext(), "https://school-app.example/web_user/api/register", params, new JsonHttpResponseHandler(){
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            if (getActivity() == null) return;
                            try {
                                if (response.getString("code").equals("200")){
                                    // The success screen replaces this one. It slides in from the
                                    // right, and the host activity finishes so back does not
                                    // return to the form.
                                    getActivity().startActivity(new Intent(getActivity(), RegisterSuccessActivity.class));
                                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    getActivity().finish();
                                }else {
                                    // Register errors are read from msg, unlike the code request,
                                    // which reads info.
                                    Toast.makeText(getContext(), response.optString("msg"), Toast.LENGTH_SHORT).show();
                                }

                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try block so that a JSONException from getString
                            // still hides the spinner.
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
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }

            }
        });

        // The card's own params object is read here and changed inside the Runnable, where
        // requestLayout applies the new height.
        final FrameLayout.LayoutParams cardParams = (FrameLayout.LayoutParams) mCard.getLayoutParams();

        // Posted to the decor view so it runs after the first layout pass, when mCard and
        // mScrollView report real heights instead of 0.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                int cardHeight = mCard.getHeight();
                int scrollViewHeight = mScrollView.getHeight();
                // Height left for the card inside the scroll view once the card's margins are
                // subtracted.
                int willSetHeight = scrollViewHeight - cardParams.topMargin - cardParams.bottomMargin;

                // If the content plus 80dp fits, the card stretches to fill the space; otherwise
                // it is set to content plus 80dp and the scroll view scrolls. Example: scroll view
                // 1600px, margins 40px each, card 900px, and 80dp = 240px. Then willSetHeight is
                // 1520, and 900 + 240 = 1140 ≤ 1520, so the height becomes 1520.
                if (cardHeight + UIUtils.dp2px(getContext(), 80) <= willSetHeight) {
                    Log.d(TAG, cardHeight + " , " + willSetHeight);
                    cardParams.height =willSetHeight;
                    mCard.requestLayout();
                }else {
                    cardParams.height = UIUtils.dp2px(getContext(),80) + cardHeight;
                    mCard.requestLayout();
                    Log.d(TAG, cardHeight + " , " + willSetHeight);
                }
            }
        });

        return view;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment,
     * normally the main thread. Runnables posted from the countdown thread therefore update views
     * there.
     */
    private Handler mHandler = new Handler();

    /**
     * Background countdown that posts one UI tick per second, then posts a final reset of the code
     * button.
     */
    class MyCountDownTimer implements Runnable{
        @Override
        public void run() {
            // Shows 59 down to 1, one value per second, so the button stays locked for about 59
            // seconds.
            for (int timer = 59; timer > 0; timer--){
                final int finalTimer = timer;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        get_recode.setClickable(false);
                        get_recode.setTextColor(Color.parseColor("#ff0000"));
                        get_recode.setText(finalTimer + "秒后重试");
                    }
                });
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            // Restores clickability, the grey text colour and the original label once the loop
            // ends.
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
