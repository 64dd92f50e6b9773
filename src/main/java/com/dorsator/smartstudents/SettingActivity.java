/*
 * Builds the settings screen: a top bar with a back control, four rows and an exit button, each
 * wired to a click handler in initView. Two rows open other screens directly. The about row and
 * the exit button first post to a server through one shared AsyncHttpClient and keep the shared
 * progress HUD up until the callback ends. The about response's company_culture HTML goes to
 * WebViewActivity as extras, while a successful logout clears stored preferences, reports
 * RESULT_OK and closes the screen. Forward navigation slides right-to-left, and onBackPressed
 * reverses it.
 */
package com.dorsator.smartstudents;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends AppCompatActivity {

    private CustomTopbar mTopBar;
    private RelativeLayout setting_cache;
    private RelativeLayout setting_contact;
    private RelativeLayout setting_opinion;
    private RelativeLayout setting_about;
    private Button user_exit_btn;
    /**
     * Spinner shown by both network actions; every callback path dismisses it, so it stays up
     * until its request ends.
     */
    private KProgressHUD hud;
    /**
     * One client reused for both requests on this screen; its timeout is set again before each
     * post.
     */
    private AsyncHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView(){
        client = new AsyncHttpClient();
        // Indeterminate spinner over a half-strength dim, created once here and reused by the
        // about and exit requests.
        this.hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        this.hud.setDimAmount(0.5f);
        this.hud.setLabel("正在加载");

        mTopBar = (CustomTopbar) findViewById(R.id.topbar);
        setting_cache = (RelativeLayout) findViewById(R.id.setting_cache);
        setting_contact = (RelativeLayout) findViewById(R.id.setting_contact);
        setting_opinion = (RelativeLayout) findViewById(R.id.setting_opinion);
        setting_about = (RelativeLayout) findViewById(R.id.setting_about);
        user_exit_btn = (Button) findViewById(R.id.user_exit_btn);

        mTopBar.setTitle("设置");
        // The back control is built in code: a black 14sp label with the back arrow drawn to its
        // left.
        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        // Wrap-content width, full top-bar height, inset 3dp at top and bottom; the same layout is
        // repeated in the two web view screens.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(this, 3);
        params.bottomMargin = UIUtils.dp2px(this, 3);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the reverse slide animation of the override
                // below plays.
                onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, params);

        //清除缓存
        setting_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast is moved to the screen center with zero x and y offsets instead of its
                // default position.
                Toast toast = Toast.makeText(SettingActivity.this,"缓存已清理",Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        });

        //联系我们
        setting_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this,ContactActivity.class);
                startActivity(intent);
                //右进左出
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        //意见反馈
        setting_opinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this,OpinionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        //关于我们
        setting_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The HUD goes up before the request and is dismissed on success, on a JSON read
                // error and on failure.
                hud.show();
                RequestParams params  = new RequestParams();
                // 20000 ms, that is 20 seconds, applied to the shared client before this post.
                client.setTimeout(20000);
                client.post(SettingActivity.this,"http://api.example/index/api/about", params,new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // getString throws JSONException when code is absent, sending control
                            // to the catch; a code other than the string 200 just skips
                            // navigation, and the HUD is still dismissed below.
                            if(response.getString("code").equals("200")){
                                // optString yields an empty string when company_culture is absent,
                                // so WebViewActivity then renders an empty page.
                                String html = response.getJSONObject("data").optString("company_culture");
                                Intent intent = new Intent(SettingActivity.this,WebViewActivity.class);
                                // The keys htmlcode and title must match the names WebViewActivity
                                // reads.
                                intent.putExtra("htmlcode",html);
                                intent.putExtra("title","关于我们");
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(statusCode, headers, response);
                        // Placed after the try/catch so the HUD closes even when the JSON could
                        // not be read.
                        hud.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Toast.makeText(SettingActivity.this,"服务器出错",Toast.LENGTH_SHORT).show();
                        hud.dismiss();
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // JSON error bodies are turned into text and routed to the string overload
                        // above, so both failure kinds show the same toast; a null body is passed
                        // as a null string.
                        onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                    }
                });
            }
        });

        //退出
        user_exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hud.show();
                RequestParams params  = new RequestParams();
                // Sends the stored user_key as the token; with no stored key an empty string is
                // posted.
                params.put("token", SharedPrefrenceUtil.getString(SettingActivity.this, "user_key", ""));
                client.setTimeout(20000);
                client.post(SettingActivity.this,"https://api.example/web_user/api/logout", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if(response.getString("code").equals("200")){
                                Toast.makeText(SettingActivity.this,response.optString("data"),Toast.LENGTH_SHORT).show();
                                // Clears every stored preference, including user_key, so screens
                                // that check user_key treat the user as logged out.
                                SharedPrefrenceUtil.clear(SettingActivity.this);
                                // RESULT_OK with an empty Intent lets an activity that started
                                // this one for a result react to the logout, before onBackPressed
                                // closes this screen.
                                setResult(RESULT_OK, new Intent());
                                onBackPressed();
                            } else{
                                // Non-200 codes show the server's msg field; success shows its
                                // data field instead.
                                Toast.makeText(SettingActivity.this,response.optString("msg"),Toast.LENGTH_SHORT).show();
                            }
                            // Inside the try, so it is skipped when reading the code fails, while
                            // the HUD dismissal below still runs.
                            super.onSuccess(statusCode, headers, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hud.dismiss();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        hud.dismiss();
                        Toast.makeText(SettingActivity.this,"服务器出错",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // Same delegation as in the about request, so JSON error bodies also reach
                        // the toast above.
                        onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; overridePendingTransition must come right after it for the
        // left-in, right-out exit animation to apply.
        super.onBackPressed();
        //左进右出
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
