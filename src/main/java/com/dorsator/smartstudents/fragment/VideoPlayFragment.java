/*
 * Plays a lecture video in an IjkVideoView and shows its HTML introduction, title, play count and
 * expert avatar, all taken from fragment arguments. The ijk native libraries are loaded and
 * profiling begins in onCreateView. Profiling ends in onDestroyView, after playback stops and the
 * player is released. Full screen is driven from two sides: onConfigurationChanged passes
 * orientation to the view, and the view's OnLandListener hides or restores the top bar and system
 * bars. In landscape, popBackStack leaves full screen instead of going back, and onPause and
 * onResume pause and restart playback.
 */
package com.dorsator.smartstudents.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.dorsator.media.player.widget.AndroidMediaController;
import com.dorsator.media.player.widget.IjkVideoView;
import com.dorsator.smartstudents.R;
import com.dorsator.smartstudents.base.BaseFragment;
import com.dorsator.uiarch.utils.UIUtils;
import com.dorsator.uiarch.widget.AlphaTextView;
import com.dorsator.uiarch.widget.CustomTopbar;
import com.dorsator.uiarch.widget.UIRadiusImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayFragment extends BaseFragment {
    private static final String TAG = "VideoPlayFragment";

    private CustomTopbar mTopBar;
    private IjkVideoView mVideoView;
    private AndroidMediaController mMediaController;
    private WebView webView;
    private TextView video_title,video_play_count;
    private UIRadiusImageView expert_head;

    private KProgressHUD hud;

    private ImageLoader loader;

    private ScrollView web_scroll;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_video_play, null);

        mTopBar = view.findViewById(R.id.topbar);
        webView = view.findViewById(R.id.video_webview);
        video_title = view.findViewById(R.id.video_title);
        video_play_count = view.findViewById(R.id.video_play_count);
        expert_head = view.findViewById(R.id.expert_head);

        hud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        hud.setDimAmount(0.5f);
        hud.setLabel("正在加载");

        // init runs on every view creation. The shared instance is already held in loader before
        // it is configured.
        loader = ImageLoader.getInstance();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext()));

        mTopBar.setTitle("专家讲座");

        //设置返回图标显示
        AlphaTextView backView = new AlphaTextView(getContext());
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER);
        backView.setTextColor(Color.parseColor("#000000"));
        backView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        backView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_topbar_back), null, null, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = UIUtils.dp2px(getContext(), 3);
        layoutParams.bottomMargin = UIUtils.dp2px(getContext(), 3);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mTopBar.addLeftView(backView, R.id.left_back_view, layoutParams);

        // Must run before the video view creates its player. loadLibrariesOnce avoids reloading
        // when the view is rebuilt.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        mVideoView = view.findViewById(R.id.videoView);
        mVideoView.setmActivity(getActivity());

        mMediaController = new AndroidMediaController(getContext(), true);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setOnLandListener(new IMediaPlayer.OnLandListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onland(boolean isfullScreen) {
                // Full screen hides the top bar and sets sticky immersive flags, which hide the
                // status and navigation bars and lay content out beneath them. The transparent
                // status bar call needs API 21, hence the annotation.
                if (isfullScreen){
                    mTopBar.setVisibility(View.GONE);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
                }else {
                    mTopBar.setVisibility(View.VISIBLE);
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        });

        // Playback starts only when a non-empty videoUrl argument is given; without one the view
        // stays idle.
        String url = getArguments().getString("videoUrl");
        if (!TextUtils.isEmpty(url)){
            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.start();
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // The introduction HTML is restyled by plain text replacement: #ffffff becomes #000000,
        // 18px becomes 12px, 24px becomes 15px, and 16px and 14px become 11px. Any other size or
        // colour notation is left as is.
        String result = getArguments().getString("Introduce").replace("#ffffff", "#000000").replace("font-size: 18px","font-size: 12px").replace("font-size: 24px","font-size: 15px").replace("font-size: 16px","font-size: 11px").replace("font-size: 14px","font-size: 11px");

        // Loaded as a UTF-8 text/html string with no base URL.
        webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
        video_title.setText(getArguments().getString("title"));
        video_play_count.setText(getArguments().getString("playcount"));
        // avatar holds a path that is appended to the fixed host to form the image URL.
        loader.displayImage("http://school-app.example" + getArguments().getString("avatar"), expert_head);

        // The spinner is shown when the WebView starts loading a page and dismissed when loading
        // finishes.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hud.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                hud.show();
            }

        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guarded for lifecycle calls that arrive while mVideoView is not yet assigned.
        if (mVideoView != null){
            mVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null){
            mVideoView.start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops and releases the player before ending native profiling, pairing with the begin
        // call in onCreateView.
        mVideoView.stopPlayback();
        mVideoView.release(true);
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape enters full screen, and any other orientation leaves it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mVideoView != null) {
                mVideoView.setFullScreen(true);
            }
        } else {
            if (mVideoView != null) {
                mVideoView.setFullScreen(false);
            }
        }
    }

    @Override
    protected void popBackStack() {
        // In landscape, back only toggles out of full screen and returns without popping. A later
        // back in portrait pops normally.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (mVideoView != null) {
                mVideoView.toggleFullScreen();
            }
            return;
        }
        super.popBackStack();
    }
}
