/*
 * Shows a block of HTML passed in by the starting Intent, under a top bar titled from the same
 * Intent, with a back control that closes the screen; SettingActivity supplies both the htmlcode
 * and title extras from its about request.
 */
package com.dorsator.smartstudents;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;

public class WebViewActivity extends AppCompatActivity {

    private CustomTopbar mTopBar;
    private String htmlcode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mTopBar =(CustomTopbar)findViewById(R.id.topbar);
        // Same code-built back control as the settings screen, placed at the left of the top bar.
        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(this,3);
        params.bottomMargin = UIUtils.dp2px(this,3);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view,params);
        // Runs after the top bar is found, since iniData sets its title.
        iniData();
    }

    private void iniData(){
        Intent intent = getIntent();
        mTopBar.setTitle(intent.getStringExtra("title"));
        htmlcode = intent.getStringExtra("htmlcode");
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // The string is loaded directly as UTF-8 HTML with a null base URL, so relative links and
        // images in it have no site to resolve against.
        webView.loadDataWithBaseURL(null, htmlcode, "text/html",  "utf-8", null);
    }

    @Override
    public void onBackPressed() {
        // Reverse slide on exit, matching the right-in animation the caller used to open this
        // screen.
        super.onBackPressed();
        //左进右出
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
