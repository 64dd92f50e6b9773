/*
 * Opens a web page in a WebView with JavaScript turned on, beneath a top bar whose back button
 * closes the screen. The page address arrives as the "url" string extra. All setup happens in
 * onCreate: the top bar is built first, and iniData then reads the address and starts loading.
 */
package com.dorsator.smartstudents;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;

public class MainWebViewActivity extends AppCompatActivity {
    private CustomTopbar mTopBar;
    /**
     * Address read from the launching Intent's "url" extra in iniData.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mTopBar = (CustomTopbar)findViewById(R.id.topbar);
        mTopBar.setTitle("首页资讯");
        AlphaTextView backView = new AlphaTextView(this);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(MainWebViewActivity.this, 3f); //将其边距设置下
        params.bottomMargin = UIUtils.dp2px(MainWebViewActivity.this, 3f); //将其边距设置下
        backView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTopBar.addLeftView(backView, R.id.left_back_view, params);
        iniData();
    }

    private void iniData() {
        url = getIntent().getStringExtra("url");
        WebView webView = (WebView)findViewById(R.id.web_view);
        // Set before loadUrl so that the first page load already runs its scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The transition override has to follow the finish done by super.onBackPressed, or it
        // would not apply to this exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
