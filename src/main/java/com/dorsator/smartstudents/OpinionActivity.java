/*
 * Sends a feedback message with a contact phone number to the server. The submit button's
 * background switches between an active drawable and an inactive one while either field is empty.
 * The button stays clickable either way, so the click handler repeats the empty check before
 * showing the HUD and posting both fields. A "200" reply shows a success toast and leaves the
 * screen; every other outcome shows a toast and stays.
 */
package com.dorsator.smartstudents;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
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
 * 意见反馈
 */
public class OpinionActivity extends AppCompatActivity {

    private EditText opinion_content;
    private EditText opinion_phone;
    private AlphaButton user_exit_btn;

    private CustomTopbar mTopBar;

    private AsyncHttpClient client;
    private KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        initView();

    }

    private void initView() {

        // The client and HUD are created before any listener is attached, because the submit
        // handler uses both.
        client = new AsyncHttpClient();
        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);//灰色设置背景框暗度
        hud.setLabel("提交中...");//这里设置加载中文字

        opinion_content = (EditText) findViewById(R.id.opinion_content);
        opinion_phone = (EditText) findViewById(R.id.opinion_phone);
        user_exit_btn = (AlphaButton) findViewById(R.id.user_exit_btn);

        mTopBar = (CustomTopbar) findViewById(R.id.topbar);
        mTopBar.setTitle("意见反馈");
        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.ic_topbar_back), null, null, null);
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

        user_exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The background drawable is only visual, so this check is what actually blocks a
                // submit with an empty field.
                if (opinion_content.getText().toString().equals("") || opinion_phone.getText().toString().equals("")) {
                    Toast.makeText(OpinionActivity.this, "请先填完信息", Toast.LENGTH_SHORT).show();
                } else {
                    hud.show();
                    RequestParams params = new RequestParams();
                    // The server reads the phone number as "mmobile" and the content as
                    // "mcontent".
                    params.put("mmobile", opinion_phone.getText().toString());
                    params.put("mcontent", opinion_content.getText().toString());
                    // Sets a 20000 ms timeout on the shared client before every submit.
                    client.setTimeout(20000);
                    client.post(OpinionActivity.this, "https://api.example/message_board/api/create", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // getString throws JSONException when "code" is missing. The HUD
                                // is still dismissed after the catch.
                                if (response.getString("code").equals("200")) {
                                    Toast.makeText(OpinionActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    // On success the screen goes back through onBackPressed, which
                                    // finishes it with the slide animation.
                                    onBackPressed();
                                } else {
                                    Toast.makeText(OpinionActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try/catch, so the HUD closes for both the "200" and
                            // error replies and also after a JSONException.
                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hud.dismiss();
                            Toast.makeText(OpinionActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Sends JSON error bodies to the string overload, so the HUD is
                            // dismissed and the same toast is shown.
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }
            }
        });


        // All three callbacks run initData, so the button's look is refreshed on every edit.
        // Repeated calls only set the same background again.
        opinion_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                initData();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                initData();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                initData();
            }
        });
        // The phone field is watched the same way, because the button depends on both fields.
        opinion_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                initData();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                initData();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                initData();
            }
        });
    }

    /**
     * Picks the button background from the two fields. For example, content "abc" with an empty
     * phone field gives the inactive drawable, and filling in both gives the active one.
     */
    private void initData() {
        if (opinion_content.getText().toString().equals("") || opinion_phone.getText().toString().equals("")) {
            user_exit_btn.setBackgroundResource(R.drawable.bg_login_gradient_btn_nocheck);
        } else {
            user_exit_btn.setBackgroundResource(R.drawable.bg_login_gradient_btn);
        }

    }


    @Override
    public void onBackPressed() {
        // Finishes the screen with the slide-back animation. This is the path taken after a
        // successful submit as well as on the back button.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
