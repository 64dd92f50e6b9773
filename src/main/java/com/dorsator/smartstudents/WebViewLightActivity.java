/*
 * Shows one article, fetched by the id extra, in a WebView with its title, time, source and view
 * count, followed by a RecyclerView of comments. iniData posts the id, fills the header views,
 * loads the body HTML and refills the shared datas list the adapter was built on. Writing a
 * comment opens WriteCommentActivity with request code 101, and returning from it runs iniData
 * again so the article and list reload. The share button sends source_url to WeChat as a webpage
 * message and registers a receiver for the share-result broadcast; the adapter's thumbs-up
 * callback posts a support request for one comment.
 */
package com.dorsator.smartstudents;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.smartstudents.adapter.WebViewLightAdapter;
import com.dorsator.smartstudents.receiver.PollingBroadcastReceiver;
import com.dorsator.uiarch.decorator.DividerItemDecoration;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaImageButton;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewLightActivity extends AppCompatActivity {
    private CustomTopbar mTopBar;
    /**
     * Article id from the launching Intent; sent with the detail request and passed on to
     * WriteCommentActivity.
     */
    private String id;
    private KProgressHUD hud;
    private AsyncHttpClient client;
    private TextView content_tittle,content_time,source_name,view_count;
    private AlphaButton btn_write_comment;
    private RecyclerView rl_comment;
    private DividerItemDecoration mListItemDivider;
    /**
     * Comment rows; this same list object is given to the adapter, so iniData clears and refills
     * it in place rather than replacing it.
     */
    private List<JSONObject> datas = new ArrayList<JSONObject>();
    private WebViewLightAdapter mAdapter;
    private IWXAPI api;
    private AlphaImageButton btn_wechat;
    /**
     * Set only when a detail response with code 200 is parsed; sharing is refused while it is null
     * or empty.
     */
    private String source_url;
    private LinearLayout comment_remark;
    private RelativeLayout re_nodata,ll_view;
    private LinearLayout edit_comment;
    /**
     * Created anew on every share click and unregistered in doReceiver once the share-result
     * broadcast arrives.
     */
    private PollingBroadcastReceiver pollingBroadcastReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_webview);
        initView();
        iniData();
    }

    private void initView(){
        id = getIntent().getStringExtra("id");
        mTopBar =(CustomTopbar)findViewById(R.id.topbar);
        content_tittle = (TextView)findViewById(R.id.content_tittle);
        content_time = (TextView)findViewById(R.id.content_time);
        source_name = (TextView)findViewById(R.id.source_name);
        view_count = (TextView)findViewById(R.id.view_count);
        btn_write_comment=(AlphaButton)findViewById(R.id.btn_write_comment);
        rl_comment = (RecyclerView)findViewById(R.id.rl_comment);
        comment_remark = (LinearLayout) findViewById(R.id.comment_remark);
        btn_wechat = (AlphaImageButton) findViewById(R.id.btn_wechat);
        edit_comment = (LinearLayout)findViewById(R.id.edit_comment);
        re_nodata = (RelativeLayout) findViewById(R.id.re_nodata);
        ll_view = (RelativeLayout) findViewById(R.id.ll_view);
        rl_comment.setLayoutManager(new LinearLayoutManager(this));
        //添加分割线
        mListItemDivider = new DividerItemDecoration(this,
                LinearLayoutManager.VERTICAL, UIUtils.dp2px(this, 1), getResources().getColor(R.color.ui_drawable_color_list_separator));
        rl_comment.addItemDecoration(mListItemDivider);
        // The adapter starts on the still-empty datas list; iniData fills it once the response
        // arrives.
        mAdapter = new WebViewLightAdapter(this,datas);
        rl_comment.setAdapter(mAdapter);
        //注册微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        this.hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        this.hud.setDimAmount(0.5f);
        this.hud.setLabel("正在加载");
        client = new AsyncHttpClient();
        // 60000 ms, that is 60 seconds, set once for both the detail and support requests.
        client.setTimeout(60000);
        mTopBar.setTitle("文章内容");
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

        //我要评论
        comment_remark.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swaps to the pressed background on ACTION_DOWN and back on ACTION_UP, where the
                // tap is acted on.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        comment_remark.setBackgroundResource(R.drawable.bg_edit_school_comment_check);
                        break;
                    case MotionEvent.ACTION_UP:
                        comment_remark.setBackgroundResource(R.drawable.bg_edit_school_comment);
                        //判断是否登录
                        if(SharedPrefrenceUtil.getString(WebViewLightActivity.this,"user_key","").equals("")){
                            Intent intent =new Intent(WebViewLightActivity.this,LoginActivity.class);startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            Intent intent = new Intent(WebViewLightActivity.this, WriteCommentActivity.class);
                            intent.putExtra("id",id);
                            // Request code 101 is what onActivityResult checks to reload the
                            // article and comments.
                            startActivityForResult(intent, 101);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        break;
                    default:
                        break;
                }
                // Returning true consumes the DOWN event, which this listener needs in order to
                // receive the matching UP.
                return true;
            }
        });

        //键盘上面的输入框
        btn_write_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comment editor directly with the article id, using the same request
                // code 101.
                Intent intent = new Intent(WebViewLightActivity.this,WriteCommentActivity.class);
                intent.putExtra("id",id );
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        //分享到微信
        btn_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both a null source_url, before the detail request has
                // succeeded, and the empty string optString returns when the field is absent.
                if(TextUtils.isEmpty(source_url)){
                    Toast.makeText(WebViewLightActivity.this,"分享的链接不存在",Toast.LENGTH_SHORT).show();
                }else {
                    // The receiver is registered before the send so the share-result broadcast can
                    // reach doReceiver.
                    pollingBroadcastReceiver = new PollingBroadcastReceiver(WebViewLightActivity.this);
                    pollingBroadcastReceiver.setPollingReceiverListener(pollingReceiverListener);
                    pollingBroadcastReceiver.registerReceiver(WebViewLightActivity.this);
                    api.registerApp("YOUR_WECHAT_APP_ID");
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = source_url;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title =  content_tittle.getText().toString();
                    msg.description = "";
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // A distinct transaction string per send: the word webpage followed by the
                    // current milliseconds.
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // WXSceneSession sends the page to a chat session rather than to the moments
                    // feed or favorites.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                }
            }
        });

        //赞同
        mAdapter.setOnItemClickListener(new WebViewLightAdapter.OnItemClickListener() {
            @Override
            public void onThumbsUpClick(final int position ,final List<JSONObject> datas,final TextView comment_supp) {
                RequestParams params = new RequestParams();
                params.put("id",datas.get(position).optString("id"));
                // Posts the comment's id and the stored user_key token; with no stored key an
                // empty token is sent.
                params.put("token", SharedPrefrenceUtil.getString(WebViewLightActivity.this, "user_key", ""));
                client.post(WebViewLightActivity.this, "https://api.example/comment/api/support", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if(response.getString("code").equals("200")){
                                // Both branches show the server's info field; only a 200 code
                                // updates the count.
                                Toast.makeText(WebViewLightActivity.this,response.optString("info"),Toast.LENGTH_SHORT).show();
                                // Shows the loaded support value plus one, e.g. a loaded support
                                // of 7 shows 8; the entry in datas still says 7, so each success
                                // shows one above the count loaded with the article.
                                comment_supp.setText(""+(Integer.parseInt(datas.get(position).optString("support"))+1));//赞同加一
                            }else {
                                Toast.makeText(WebViewLightActivity.this,response.optString("info"),Toast.LENGTH_SHORT).show();
                            }
                            super.onSuccess(statusCode, headers, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Toast.makeText(WebViewLightActivity.this,"服务器出错",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    //微信监听
    private PollingBroadcastReceiver.PollingReceiverListener pollingReceiverListener=  new PollingBroadcastReceiver.PollingReceiverListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards every broadcast the receiver gets to doReceiver, which filters by action.
            doReceiver(context, intent);
        }
    };

    //广播接收器
    private void doReceiver(Context context, Intent intent) {
        String action = intent.getAction();

        // Only the share-result action is handled; it unregisters the receiver made by the latest
        // share click.
        if (action.equals("com.dorsator.smartstudents.share_result")) {//微信分享后返回的广播

            pollingBroadcastReceiver.unregisterReceiver(this);
        }

    }
    private void iniData() {
        // Shows the HUD and empties datas before the request, so a reload after commenting starts
        // from an empty list.
        hud.show();
        datas.clear();
        RequestParams params = new RequestParams();
        params.put("id",id);
        client.post(this,"http://api.example/index/api/art-detail",params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if(response.getString("code").equals("200")){
                        JSONObject jsonObject = response.getJSONObject("data");
                        content_tittle.setText(jsonObject.optString("title"));
                        content_time.setText(jsonObject.optString("created_time"));
                        source_name.setText(jsonObject.optString("source_name"));
                        view_count.setText(jsonObject.optString("view_count"));
                        source_url = jsonObject.optString("source_url");
                        // Every literal font-size: 14px in the body becomes 16px; other spellings
                        // of that size are left unchanged.
                        String html = jsonObject.optString("body").replace("font-size: 14px","font-size: 16px");
                        WebView webView = (WebView) findViewById(R.id.web_view);
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.loadDataWithBaseURL(null, html, "text/html",  "utf-8", null);

                        // getJSONObject and getJSONArray throw when comment or list is missing,
                        // which skips the rest, including showing ll_view, and only dismisses the
                        // HUD in the catch.
                        JSONArray jsonArray = jsonObject.getJSONObject("comment").getJSONArray("list");
                        for(int i=0;i<jsonArray.length();i++){
                            datas.add(jsonArray.getJSONObject(i));
                        }

                        if (mAdapter == null) {
                            mAdapter = new WebViewLightAdapter(WebViewLightActivity.this,datas);
                            rl_comment.setAdapter(mAdapter);
                        } else {
                            // Passes the refilled list to the existing adapter so the rows reflect
                            // the new data.
                            mAdapter.setWebViewLightAdapter(datas);
                        }

                        // re_nodata is shown exactly when the response held no comments.
                        if (datas.size() <= 0) {
                            re_nodata.setVisibility(View.VISIBLE);
                        } else {
                            re_nodata.setVisibility(View.GONE);
                        }
                    }
                    super.onSuccess(statusCode, headers, response);
                    hud.dismiss();
                    // The content area is shown for any parsed response, also one whose code is
                    // not 200, in which case the views keep their previous contents.
                    ll_view.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    hud.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(WebViewLightActivity.this,"服务器出错",Toast.LENGTH_SHORT).show();
                // On failure the HUD is closed but ll_view is not made visible.
                hud.dismiss();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for request code 101 whatever the result code, so leaving the comment editor by
        // back also refetches.
        if(101 == requestCode){
            iniData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the reverse slide must be set right after it to apply to
        // this exit.
        super.onBackPressed();
        //左进右出
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type, e.g. type webpage at time 1234 gives
        // webpage1234; a null type gives just the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
