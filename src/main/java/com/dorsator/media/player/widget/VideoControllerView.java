package com.dorsator.media.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Control bar laid over the bottom of its anchor: a play/pause button and, when asked for, a
 * full-screen toggle. It hides itself after a timeout.
 */
public class VideoControllerView extends LinearLayout {

    private static final int DEFAULT_TIMEOUT = 3000;

    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;
    private final TextView mPauseButton;
    private final TextView mFullScreenButton;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * @param useFullScreen whether the bar has the full-screen toggle
     */
    public VideoControllerView(Context context, boolean useFullScreen) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#99000000"));
        mPauseButton = createButton(context);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                show(DEFAULT_TIMEOUT);
            }
        });
        addView(mPauseButton);
        View space = new View(context);
        addView(space, new LayoutParams(0, 1, 1));
        mFullScreenButton = createButton(context);
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.toggleFullScreen();
                    show(DEFAULT_TIMEOUT);
                }
            }
        });
        mFullScreenButton.setVisibility(useFullScreen ? VISIBLE : GONE);
        addView(mFullScreenButton);
        setVisibility(GONE);
    }

    private TextView createButton(Context context) {
        TextView button = new TextView(context);
        int padding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        button.setPadding(padding, padding, padding, padding);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return button;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updateButtons();
    }

    /**
     * Puts the bar over the bottom of view (removing it from a previous anchor); it stays hidden
     * until shown.
     */
    public void setAnchorView(ViewGroup view) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mAnchor = view;
        if (view instanceof FrameLayout) {
            view.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else if (view != null) {
            view.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Shows the bar with the current state of the player for the default time.
     */
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * @param timeout ms before it hides again; 0 keeps it shown until {@link #hide()}
     */
    public void show(int timeout) {
        if (mAnchor == null) {
            return;
        }
        updateButtons();
        setVisibility(VISIBLE);
        bringToFront();
        removeCallbacks(mHideRunnable);
        if (timeout > 0) {
            postDelayed(mHideRunnable, timeout);
        }
    }

    /**
     * Anchors the bar to rootView if it has no anchor yet, and shows it once for the default time.
     */
    public void showOnce(View rootView) {
        if (mAnchor == null && rootView instanceof ViewGroup) {
            setAnchorView((ViewGroup) rootView);
        }
        show(DEFAULT_TIMEOUT);
    }

    public void hide() {
        removeCallbacks(mHideRunnable);
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return mAnchor != null && getVisibility() == VISIBLE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mPauseButton.setEnabled(enabled);
        mFullScreenButton.setEnabled(enabled);
    }

    private void updateButtons() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPauseButton.setText(playing ? "暂停" : "播放");
        boolean fullScreen = mPlayer != null && mPlayer.isFullScreen();
        mFullScreenButton.setText(fullScreen ? "退出全屏" : "全屏");
    }

    /**
     * The player a controller drives.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        boolean isPlaying();

        boolean isFullScreen();

        /**
         * Switches between full screen and the normal size.
         */
        void toggleFullScreen();
    }
}
