/*
 * Lets the user enter a student name, a score and a school, then posts them with the stored token
 * to the admission endpoint; on a "200" code it forwards the returned fields to
 * AcceptanceSuccessActivity. onCreate runs initView before initData because initData uses the HTTP
 * client and progress HUD that initView creates. initData fetches the school list once and loads
 * its titles into the school field's autocomplete. Each request shows the shared HUD, and each
 * callback path dismisses it. Leaving by the top-bar back view or the system back key plays the
 * reverse slide animation.
 */
package com.dorsator.smartstudents;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcceptanceFindActivity extends AppCompatActivity {

    private CustomTopbar mTopBar;
    /**
     * Name and score inputs; these two and the school field must all be non-empty before a query
     * is sent.
     */
    private EditText acceptance_stu_name,acceptance_stu_point;
    private AutoCompleteTextView acceptance_school_name;
    private AlphaButton acceptance_sure;
    /**
     * One client serves both the school-list load and every query request.
     */
    private AsyncHttpClient client;
    /**
     * A single HUD is reused for the initial load and for each query, and its label is set again
     * before every show.
     */
    private KProgressHUD hud;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accfind);
        // The order matters: initData posts through client and shows hud, both created inside
        // initView.
        initView();
        initData();
    }

    private void initView() {

        mTopBar = (CustomTopbar) findViewById(R.id.topbar);
        acceptance_stu_name = (EditText) findViewById(R.id.acceptance_stu_name);
        acceptance_stu_point = (EditText) findViewById(R.id.acceptance_stu_point);
        acceptance_school_name = (AutoCompleteTextView) findViewById(R.id.acceptance_school_name);
        acceptance_sure = (AlphaButton) findViewById(R.id.acceptance_sure);
        client = new AsyncHttpClient();
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);

        mTopBar.setTitle("录取率查询");

        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Puts the back-arrow drawable to the left of the text.
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null,  null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(this, 3);
        params.bottomMargin = UIUtils.dp2px(this, 3);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed so the reverse slide animation also
                // plays for the top-bar button.
                onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, params);

        acceptance_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only empty text is rejected; whitespace-only input still passes and is sent.
                if (!acceptance_stu_name.getText().toString().equals("")
                        &&!acceptance_stu_point.getText().toString().equals("")
                        &&!acceptance_school_name.getText().toString().equals("")) {

                    hud.setLabel("正在查询");
                    hud.show();
                    RequestParams params = new RequestParams();
                    // The token is read from shared preferences under "user_key", with an empty
                    // string when nothing is stored.
                    params.put("token", SharedPrefrenceUtil.getString(AcceptanceFindActivity.this,"user_key",""));
                    params.put("name",acceptance_stu_name.getText().toString());
                    // The school text is sent as typed, whether or not it was picked from the
                    // autocomplete suggestions.
                    params.put("schools",acceptance_school_name.getText().toString());
                    params.put("snum",acceptance_stu_point.getText().toString());

                    // With AsyncHttpClient these callbacks come back on the main thread here,
                    // which is why they can show toasts and start activities directly.
                    client.post(AcceptanceFindActivity.this, "https://school-portal.example/index/api/admit-form", params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // getString throws JSONException when "code" is missing, and that
                                // lands in the catch below; org.json coerces a numeric 200 to
                                // "200", so both forms match.
                                if (response.getString("code").equals("200")){

                                    // "data" and its "sub" object are required; if either is
                                    // missing, getJSONObject throws and no screen is opened.
                                    JSONObject jsonObject = response.getJSONObject("data");

                                    Intent intent = new Intent(AcceptanceFindActivity.this,AcceptanceSuccessActivity.class);
                                    // optString gives "" for an absent key, so a missing sub field
                                    // arrives at the next screen as empty text rather than
                                    // failing.
                                    intent.putExtra("user",jsonObject.getJSONObject("sub").optString("user"));
                                    intent.putExtra("snum",jsonObject.getJSONObject("sub").optString("snum"));
                                    intent.putExtra("name",jsonObject.getJSONObject("sub").optString("name"));
                                    intent.putExtra("subs",jsonObject.getJSONObject("sub").optString("subs"));
                                    // The recommendations are passed as raw JSON text;
                                    // AcceptanceSuccessActivity parses it and expects an object
                                    // holding a "list" array.
                                    intent.putExtra("datas",jsonObject.optString("recommends"));
                                    startActivity(intent);
                                    // Slide-in from the right, mirrored by the slide-out in
                                    // onBackPressed.
                                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

                                }else{
                                    // For any code other than "200", the server's "msg" text is
                                    // shown and the user stays on the form.
                                    Toast.makeText(AcceptanceFindActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                                super.onSuccess(statusCode, headers, response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hud.dismiss();
                            }
                            // Runs after both branches, so the HUD is hidden whether the result
                            // opened the next screen or showed a message.
                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Toast.makeText(AcceptanceFindActivity.this,"服务器出错",Toast.LENGTH_SHORT).show();
                            // Network or HTTP errors show a fixed toast and hide the HUD.
                            hud.dismiss();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // A JSON error body is turned into text and routed to the string
                            // overload, so both failure kinds share one toast and one HUD
                            // dismissal.
                            onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                        }
                    });
                } else {
                    // Missing-input message; no request is made.
                    Toast.makeText(AcceptanceFindActivity.this,"请先填完信息",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initData() {

        hud.setLabel("正在加载");
        hud.show();
        RequestParams params = new RequestParams();
        // Asks for page 0 with a page size of 1000, so the suggestions hold up to 1000 schools
        // from a single request.
        params.add("cate","3");
        params.add("page","0");
        params.add("pagesize","1000");
        client.post(this, "http://school-portal.example/school/api/list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    JSONArray data;
                    // A non-"200" code leaves the field without an adapter, so no suggestions
                    // appear, but the HUD is still hidden below.
                    if (response.getString("code").equals("200")){
                        data = response.getJSONObject("data").getJSONArray("schools");

                        List<String> schoollist = new ArrayList<>();
                        for (int i = 0;i<data.length();i++){
                            // Only each school's "title" is kept; an entry without one adds an
                            // empty string.
                            schoollist.add(data.getJSONObject(i).optString("title"));
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AcceptanceFindActivity.this,android.R.layout.simple_list_item_1,schoollist);
                        acceptance_school_name.setAdapter(adapter);
                        // Suggestions start appearing after the first typed character.
                        acceptance_school_name.setThreshold(1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    hud.dismiss();
                }
                hud.dismiss();

                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(AcceptanceFindActivity.this,"服务器出错",Toast.LENGTH_SHORT).show();
                hud.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Routes JSON error bodies to the string overload above, like the query request
                // does.
                onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse slide pair, so leaving this screen animates opposite to how screens are entered.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
