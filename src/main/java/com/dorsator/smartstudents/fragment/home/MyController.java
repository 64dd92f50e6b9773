/*
 * Builds the "my" tab page: it inflates the layout, links a collapsing header to an animation that
 * shrinks and lifts the head image and title, adds a settings button to the top bar, and sends
 * each menu row to its screen. Login state is a non-empty "user_key" string in shared preferences.
 * Every row handler reads it and opens the login screen when it is empty. initDatas fills the
 * header from the server or shows the logged-out state, and onActivityResult calls it again after
 * a child screen returns. initDatas uses the views, client and loader that initViews creates, so
 * initViews must run first.
 */
package com.dorsator.smartstudents.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsator.smartstudents.ChangePassWordActivity;
import com.dorsator.smartstudents.ImagePagerActivity;
import com.dorsator.smartstudents.LoginActivity;
import com.dorsator.smartstudents.MyPhoneActivity;
import com.dorsator.smartstudents.MyProfileActivity;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.SettingActivity;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.smartstudents.fragment.LookHistoryFragment;
import com.dorsator.smartstudents.fragment.MyPreApplyFragment;
import com.dorsator.smartstudents.fragment.message.MyCommentListFragment;
import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaButton;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.dorsator.uiarch.widget.QMUIAppBarLayout;
import com.dorsator.uiarch.widget.QMUICollapsingTopBarLayout;
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyController extends HomeController {
    private static final String TAG = "MyController";
    private CustomTopbar mTopBar;
    private LinearLayout mTitleView;
    private TextView user_nikename;
    private ImageView img_authentication;
    private QMUIAppBarLayout mAppBar;
    private LinearLayout mNavBar;
    private AlphaButton mBtnLogin;
    private UIRadiusImageView mIvHead;

    private QMUICollapsingTopBarLayout mCollapsingTopBar;
    /**
     * Measured sizes and derived per-pixel factors, cached by the first offset callback that finds
     * mTitleHeight at 0; after that they are not measured again.
     */
    private int mTopBarHeight;
    private int mTitleHeight;
    private int mNavBarInitHeight;
    private float mTitleScale;
    private float mHeadImgScale;

    private LinearLayout mLlMyComment;
    private LinearLayout mLlMyPreApply;
    private LinearLayout mLlMyProfile;
    private LinearLayout mLlLookHistory;

    private ImageLoader loader;
    private AsyncHttpClient client;
    private LinearLayout ll_my_phone;
    private LinearLayout ll_my_password;

    public MyController(Context context, BaseFragment fragment) {
        super(context, fragment);
    }

    @Override
    protected String getTitle() {
        return "我的";
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.my_layout, this);
        // The loader gets its default configuration here, before initDatas calls displayImage on
        // it.
        loader = ImageLoader.getInstance();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext()));
        // One client is kept for the profile request sent by each initDatas call.
        client = new AsyncHttpClient();
        mTopBar = (CustomTopbar) findViewById(R.id.topbar);
        mAppBar = (QMUIAppBarLayout) findViewById(R.id.app_bar);
        mTitleView = (LinearLayout) findViewById(R.id.title);
        user_nikename=(TextView) findViewById(R.id.user_nikename);
        img_authentication=(ImageView) findViewById(R.id.img_authentication);
        mBtnLogin = (AlphaButton) findViewById(R.id.btn_login);

        mIvHead = (UIRadiusImageView) findViewById(R.id.iv_head);

        mNavBar = (LinearLayout) findViewById(R.id.nav_bar);
        mLlMyComment = (LinearLayout) findViewById(R.id.ll_my_comment);
        mLlMyPreApply = (LinearLayout) findViewById(R.id.ll_my_pre_apply);
        mLlLookHistory = (LinearLayout) findViewById(R.id.ll_look_history);
        mLlMyProfile = (LinearLayout) findViewById(R.id.ll_my_profile);
        ll_my_phone=(LinearLayout) findViewById(R.id.ll_my_phone);
        ll_my_password=(LinearLayout) findViewById(R.id.ll_my_password);
//        设置Title动画
        mCollapsingTopBar = (QMUICollapsingTopBarLayout) findViewById(R.id.collapsing_topbar_layout);
        // The built-in collapsing title is turned off because the custom title view is moved by
        // hand in the offset listener below.
        mCollapsingTopBar.setTitleEnabled(false);

        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
//                offset <= 0
                int maxOffset = mCollapsingTopBar.getHeight()
                        - ViewCompat.getMinimumHeight(mCollapsingTopBar)
                        - mCollapsingTopBar.getWindowInsetTop();

                // verticalOffset is 0 when the bar is fully expanded and goes negative as it
                // collapses, so fraction runs from 0 to 1; e.g. maxOffset 400 and offset -100 give
                // 0.25. If maxOffset is 0, float division yields NaN or infinity instead of
                // throwing.
                float fraction = -verticalOffset * 1.0f / maxOffset;

                // Logs the signed ratio, which is the negative of fraction.
                Log.d(TAG, "Fraction: " + 1.0f * verticalOffset / maxOffset);
                // Heights are 0 before layout, so this block runs again on later callbacks until
                // the title view has a real height.
                if (mTitleHeight == 0) {
                    mTopBarHeight = mTopBar.getHeight();
                    mNavBarInitHeight = mNavBar.getHeight();
                    mTitleHeight = mTitleView.getHeight();

//                    MaxOffset * TitleScale + TitleView.y + (TitleView.height - TopBar.height) / 2 - WindowInsetTop = TopBar.y
                    float distanceTitle = mTitleView.getTop() - Math.abs((mTitleHeight - mTopBarHeight) / 2f)
                            - mCollapsingTopBar.getWindowInsetTop() - maxOffset;

                    // Same idea as the title formula above, but it uses the head image's current y
                    // and height to find how far it must rise to be centred on the top bar.
                    float distanceHeadImg = mIvHead.getY() + (mIvHead.getHeight() - mTopBarHeight) / 2f
                            - mCollapsingTopBar.getWindowInsetTop() - maxOffset;

                    // Distance per pixel of offset: with maxOffset 400 and distanceHeadImg 200,
                    // mHeadImgScale is 0.5, so at full collapse (offset -400) the head moves by
                    // -200.
                    mTitleScale = distanceTitle / maxOffset;
                    mHeadImgScale = distanceHeadImg / maxOffset;
                }

                // Head size follows collapse linearly: fraction 0.25 gives scale 0.75, and a fully
                // collapsed bar gives scale 0.
                float scaleFraction = 1 - fraction;
                mIvHead.setScaleX(scaleFraction);
                mIvHead.setScaleY(scaleFraction);

                // Translations are proportional to the signed offset, so both views return to
                // their layout positions when the bar expands fully.
                mIvHead.setTranslationY(mHeadImgScale * verticalOffset);
                mTitleView.setTranslationY(mTitleScale * verticalOffset);
            }
        });
        // The settings entry is built in code rather than in the layout and placed as a left view
        // of the top bar.
        AlphaTextView settingView = new AlphaTextView(getContext());
        settingView.setClickable(true);
        settingView.setText("设置");
        settingView.setGravity(Gravity.CENTER);
        settingView.setTextColor(Color.parseColor("#ffffff"));
        settingView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        settingView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_topbar_settings), null, null, null);
        settingView.setCompoundDrawablePadding(UIUtils.dp2px(getContext(), 5f));
        settingView.setPadding(UIUtils.dp2px(getContext(), 12f), 0, 0, 0);

        // The button is full top-bar height minus the 3dp margins, and as wide as its text and
        // icon.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = UIUtils.dp2px(getContext(), 3f);
        params.bottomMargin = UIUtils.dp2px(getContext(), 3f);
        mTopBar.addLeftView(settingView, R.id.left_setting_view, params);
        settingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入设置界面
                Intent intent=new Intent(getActivity(), SettingActivity.class);
                // Request 101 makes onActivityResult reload the header only when the result is
                // RESULT_OK.
                startActivityForResult(intent, 101);
                // Must follow startActivityForResult so the slide animation applies to the
                // transition just started.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        mLlMyComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default "" is returned when no key is stored, so a missing key and an empty
                // key both count as logged out; the same check guards each row below.
                if (!SharedPrefrenceUtil.getString(getContext(), "user_key", "").equals("")){
                    try {
                        // newInstance needs an accessible no-argument constructor; if that fails,
                        // the exception is only printed and the tap does nothing.
                        startFragment(MyCommentListFragment.class.newInstance());
                    } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }else {
                    Intent i=new Intent(getActivity(), LoginActivity.class);
                    // After a successful login, request 101 reloads the header with the new key.
                    startActivityForResult(i, 101);
                }
            }
        });
        mLlMyPreApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPrefrenceUtil.getString(getContext(), "user_key", "").equals("")){
                try {
                    startFragment(MyPreApplyFragment.class.newInstance());
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }}else {
                    Intent i=new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(i, 101);
                }
            }
        });
        mLlLookHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPrefrenceUtil.getString(getContext(), "user_key", "").equals("")){
                try {
                    startFragment(LookHistoryFragment.class.newInstance());
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }}else {
                    Intent i=new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(i, 101);
                }
            }
        });
        mLlMyProfile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPrefrenceUtil.getString(getContext(), "user_key", "").equals("")){
                    Intent i=new Intent(getActivity(), MyProfileActivity.class);
                    // Request 102 reloads the header whatever the result code, so changes made on
                    // the profile screen show up on return.
                    startActivityForResult(i, 102);
                }else {
                    Intent i=new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(i, 101);
                }
            }
        });
        ll_my_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPrefrenceUtil.getString(getContext(), "user_key", "").equals("")) {
                    //进入修改绑定手机界面
                    Intent i = new Intent(getActivity(), MyPhoneActivity.class);
                    // Request 103 reloads the header and also reopens login if the key was cleared
                    // while this screen was open.
                    startActivityForResult(i, 103);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else {
                    Intent i=new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(i, 101);
                }
            }
        });
        ll_my_password.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SharedPrefrenceUtil.getString(getContext(), "user_key", "").equals("")) {
                    Intent i = new Intent(getActivity(), ChangePassWordActivity.class);
                    // Shares request code 103 with the phone screen, so it gets the same
                    // reload-and-relogin handling.
                    startActivityForResult(i, 103);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else {
                    Intent i=new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(i, 101);
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        //登录成功后加载
        if (SharedPrefrenceUtil.getString(getContext(), "user_key", "").length()>0) {
            mBtnLogin.setVisibility(View.GONE);
            img_authentication.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            // The stored key itself is sent as the token for the profile request.
            params.put("token", SharedPrefrenceUtil.getString(getContext(), "user_key", ""));
            // The post is asynchronous, so the header keeps its current text and image until one
            // of the callbacks below runs.
            client.post(getContext(), "https://app-host.example/web_user/api/byuser", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // A missing "code" or "data" key throws JSONException, which is caught
                        // below and leaves the header unchanged; any code other than "200" also
                        // changes nothing.
                        if (response.getString("code").equals("200")) {
                            JSONObject jsonObject = response.getJSONObject("data");
                            // optString returns "" when "user" is absent, which leaves the name
                            // blank.
                            user_nikename.setText(jsonObject.optString("user"));
                            // Both an empty value and the literal text "null" count as no avatar
                            // and show the default head.
                            if (jsonObject.optString("avatar").equals("") || jsonObject.optString("avatar").equals("null")) {
                                mIvHead.setImageResource(R.drawable.ic_default_head);
                            } else {
                                // Absolute URLs are used as they are; a relative path such as
                                // "/upload/a.jpg" is prefixed with the app host.
                                if (jsonObject.optString("avatar").startsWith("http")){
                                    loader.displayImage(jsonObject.optString("avatar"), mIvHead);
                                }else {
                                    loader.displayImage("http://app-host.example" + jsonObject.optString("avatar"), mIvHead);
                                }
                                // The click handler rebuilds the URL from the captured response
                                // and opens the pager on a one-item list at index 0.
                                mIvHead.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> urlList=new ArrayList<String>();
                                        if (jsonObject.optString("avatar").startsWith("http")){
                                            urlList.add(jsonObject.optString("avatar"));
                                        }else {
                                            urlList.add("http://app-host.example"+jsonObject.optString("avatar"));
                                        }
                                        Intent intent=new Intent(getContext(), ImagePagerActivity.class);
                                        intent.putExtra("image_urls",urlList);
                                        intent.putExtra("image_index", 0);
                                        getContext().startActivity(intent);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The library's own handling runs only after the header has been updated.
                    super.onSuccess(statusCode, headers, response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Every failure shows the same short "server error" toast.
                    Toast.makeText(getContext(),"服务器出错",Toast.LENGTH_SHORT).show();
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // The JSON-failure overload forwards to the string overload, so both failure
                    // kinds show the toast; a null body is passed on as a null string.
                    onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
                }
            });
        } else {
            mBtnLogin.setVisibility(View.VISIBLE);
            img_authentication.setVisibility(View.GONE);
            // Removes any avatar click handler left over from an earlier logged-in load.
            mIvHead.setOnClickListener(null);
            mBtnLogin.setText("登录");
            user_nikename.setText("未登录");
            mBtnLogin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(i, 101);
                }
            });
            mIvHead.setImageResource(R.drawable.ic_default_head);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For login, the header is reloaded only when login reports RESULT_OK; a cancelled login
        // leaves it as it is.
        if (requestCode==101){
            if (resultCode==Activity.RESULT_OK){
                initDatas();
            }
        }else if (requestCode==102){
            initDatas();
            Log.d(TAG, "onActivityResult");
        }else if (requestCode==103){
            initDatas();
            // Runs after initDatas, so the header already shows the logged-out state when login
            // reopens.
            if (SharedPrefrenceUtil.getString(getContext(), "user_key", "").equals("")){
                Intent i=new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(i, 101);
            }
        }
    }
}
