/*
 * Lets the user write a comment on an article and post it to the server. onCreate inflates the
 * layout and calls initView, which builds a progress HUD, one HTTP client and two top-bar buttons:
 * back and send. The send button posts the stored user token, the typed text, the article id from
 * the launching intent's "id" extra and a fixed type "2" as form parameters. The JSON handler
 * closes the screen when the response code is "200" and otherwise shows the server's msg text. The
 * overridden success and failure handlers all dismiss the HUD.
 */
package com.dorsator.smartstudents;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public class WriteCommentActivity extends AppCompatActivity {
    private CustomTopbar mTopBar;
    private EditText comment_content;
    private KProgressHUD hud;
    private AsyncHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_comment);
        initView();
    }

    private void initView() {
        mTopBar = (CustomTopbar) findViewById(R.id.topbar);
        comment_content = (EditText) findViewById(R.id.comment_content);
        // Built once here and reused: each send shows it, and the response handlers dismiss it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("发表中...");
        // One client serves every send from this screen, so the timeout set on it below applies to
        // each later post.
        client = new AsyncHttpClient();

        mTopBar.setTitle("发表评论");
        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        // Full top-bar height with 3dp trimmed top and bottom; the send button below uses the same
        // sizing.
        RelativeLayout.LayoutParams backparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backparams.topMargin = UIUtils.dp2px(this, 3);
        backparams.bottomMargin = UIUtils.dp2px(this, 3);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        AlphaTextView sendView = new AlphaTextView(this);
        sendView.setText("发表");
        sendView.setGravity(Gravity.CENTER);
        sendView.setTextColor(Color.parseColor("#000000"));
        sendView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        sendView.setPadding(0, 0, 30, 0);
        RelativeLayout.LayoutParams sendparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sendparams.topMargin = UIUtils.dp2px(this, 3);
        sendparams.bottomMargin = UIUtils.dp2px(this, 3);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly empty text is rejected here; text of only spaces, such as "  ", is
                // not empty and gets posted.
                if (comment_content.getText().toString().equals("")) {
                    Toast.makeText(WriteCommentActivity.this, "请先填写内容", Toast.LENGTH_SHORT).show();
                } else {
                    hud.show();
                    RequestParams params = new RequestParams();
                    // Reads the token saved under "user_key", with an empty default when none has
                    // been saved.
                    params.put("token", SharedPrefrenceUtil.getString(WriteCommentActivity.this, "user_key", ""));
                    params.put("content", comment_content.getText().toString());
                    // getStringExtra returns null when the launching intent carries no "id" extra.
                    params.put("article_id", getIntent().getStringExtra("id"));
                    params.put("type", "2");
                    // 20000 ms, that is 20 seconds, set again before every post on the shared
                    // client.
                    client.setTimeout(20000);
                    client.post(WriteCommentActivity.this, "https://server.example/comment/api/update", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // The code is compared as a string, so a numeric 200 in the JSON
                                // also matches after getString converts it. A missing "code" key
                                // makes getString throw, which skips both toasts and jumps to the
                                // catch block.
                                if (response.getString("code").equals("200")) {
                                    Toast.makeText(WriteCommentActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                                    // Closes this screen with the slide-out animation from the
                                    // onBackPressed override below.
                                    onBackPressed();
                                } else {
                                    Toast.makeText(WriteCommentActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try/catch so the HUD is dismissed even when reading
                            // "code" throws.
                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            hud.dismiss();
                            Toast.makeText(WriteCommentActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // Routes the JSON-body failure into the string-body overload above, so
                            // both failure kinds share one dismiss and one toast. A null error
                            // body is passed on as null instead of being converted.
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                }
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, backparams);
        mTopBar.addRightView(sendView, R.id.right_back_view, sendparams);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
