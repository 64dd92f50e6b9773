/*
 * Builds a screen with a top bar and back button, then asks the server once for contact details
 * and writes them into five text views. onCreate runs initView before initData because initView
 * creates the HTTP client and looks up the views that the response callback writes to. The request
 * is asynchronous, so the views keep their layout text until the callback fills them. A failed
 * request shows a short error toast instead.
 */
package com.dorsator.smartstudents;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends AppCompatActivity {
    private CustomTopbar mTopBar;
    private TextView content_phone,content_website,content_qq,content_mail,content_address;
    private AsyncHttpClient client;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initView();
        initData();
    }

    private void initView() {
        client = new AsyncHttpClient();
        mTopBar = (CustomTopbar)findViewById(R.id.topbar);
        content_phone = (TextView)findViewById(R.id.content_phone);
        content_website = (TextView)findViewById(R.id.content_website);
        content_qq = (TextView)findViewById(R.id.content_qq);
        content_mail = (TextView)findViewById(R.id.content_mail);
        content_address = (TextView)findViewById(R.id.content_address);
        mTopBar.setTitle("联系我们");
        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        // Width fits the label and its icon, and height fills the top bar less 3 dp above and
        // below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(ContactActivity.this, 3f); //将其边距设置下
        params.bottomMargin = UIUtils.dp2px(ContactActivity.this, 3f); //将其边距设置下
        backView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Goes through the overridden onBackPressed so this button gets the same exit
                // animation as the system back key.
                onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, params);
    }

    private void initData() {
        // No fields are added, so the reply does not depend on anything the user entered.
        RequestParams params = new RequestParams();
        client.post(ContactActivity.this, "http://portal.example/index/api/comment", params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getString throws JSONException when "code" is absent, and the catch below
                    // only logs it. Any code other than "200" leaves all five views untouched.
                    if (response.getString("code").equals("200")){
                        JSONObject jsonObject = response.getJSONObject("data");
                        // optString gives an empty string for a missing key, so an absent field
                        // blanks its view instead of throwing.
                        content_phone.setText(jsonObject.optString("content_phone"));
                        content_website.setText(jsonObject.optString("content_website"));
                        content_qq.setText(jsonObject.optString("content_qq"));
                        content_mail.setText(jsonObject.optString("content_mail"));
                        content_address.setText(jsonObject.optString("content_address"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(ContactActivity.this, "服务器出错", Toast.LENGTH_SHORT).show();
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * super.onBackPressed finishes the activity, and overridePendingTransition must come right
     * after it to apply to this exit: this screen leaves to the right while the previous one
     * slides in from the left.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
