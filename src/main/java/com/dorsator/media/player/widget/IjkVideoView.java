/*
 * Keeps two states: mCurrentState follows what the MediaPlayer has reached through openVideo and
 * its listeners, while mTargetState records what callers last asked for through start, pause,
 * stopPlayback and release. The prepared listener compares the two and starts playback that was
 * asked for too early. The SurfaceHolder and the player can appear in either order, so whichever
 * comes second attaches the display. The video size reported by the player drives onMeasure, and
 * setFullScreen swaps the layout params and tells the controller and the land listener.
 */
package com.dorsator.media.player.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one video through android.media.MediaPlayer on a SurfaceView, kept at the video's aspect
 * ratio. The player is prepared as soon as the URI is set; start() before it is ready plays it once
 * prepared. A tap shows or hides the controller. Full screen turns the activity to landscape and
 * lets this view fill its parent.
 */
public class IjkVideoView extends FrameLayout implements VideoControllerView.MediaPlayerControl {
    private static final String TAG = "IjkVideoView";

    /**
     * These values fill mCurrentState and mTargetState; isInPlaybackState treats ERROR, IDLE and
     * PREPARING as not playable, so only PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED let
     * start and pause reach the player.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * What the player has reached; only openVideo, the four listeners, start, pause, stopPlayback
     * and release change it.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * What was last asked for; onPrepared starts playback when this is STATE_PLAYING, so a start()
     * made while preparing is not lost.
     */
    private int mTargetState = STATE_IDLE;

    /**
     * Set when the view is built from an activity context or through setmActivity; while null,
     * full screen resizes the view without turning the screen.
     */
    private Activity mActivity;
    private Uri mUri;
    private MediaPlayer mMediaPlayer;
    private final SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Video size as reported by the player; while either is 0, onMeasure leaves the surface at the
     * size the frame gives it.
     */
    private int mVideoWidth, mVideoHeight;
    private IMediaController mMediaController;
    private IMediaPlayer.OnLandListener mOnLandListener;

    private boolean mFullScreen;
    /**
     * Layout size saved on entering full screen and put back on leaving; it may hold MATCH_PARENT,
     * WRAP_CONTENT or a pixel size.
     */
    private int mNormalWidth, mNormalHeight;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        // The surface may be created before or after the player, so the holder is kept here and
        // handed to a player that already exists; openVideo hands it to a later one.
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaching the display keeps the player off a destroyed surface; surfaceCreated
                // attaches the next one.
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * The activity whose orientation full screen switches.
     */
    public void setmActivity(Activity activity) {
        mActivity = activity;
    }

    public void setMediaController(IMediaController controller) {
        // The previous controller is hidden before it is replaced so it does not stay visible over
        // this view.
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
            // The buttons stay disabled until the player is prepared; onPrepared enables them
            // then.
            controller.setEnabled(isInPlaybackState());
        }
    }

    /**
     * Told onland(true) on entering full screen and onland(false) on leaving it.
     */
    public void setOnLandListener(IMediaPlayer.OnLandListener listener) {
        mOnLandListener = listener;
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        openVideo();
        requestLayout();
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        // release(false) drops any earlier player but keeps mTargetState, so a start() made before
        // a new URI still plays the new video once it is prepared.
        release(false);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
            mMediaPlayer.setDataSource(getContext(), mUri);
            // The display is set only when the surface already exists; otherwise surfaceCreated
            // sets it.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once; mPreparedListener runs when the player is ready, or
            // mErrorListener if preparing fails.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "Unable to open content: " + mUri, e);
            // Both states go to ERROR, so start and pause do nothing until a new URI is set.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
        }
    }

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mCurrentState = STATE_PREPARED;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            // The layout request lets onMeasure fit the surface to the size just read.
            requestLayout();
            if (mMediaController != null) {
                mMediaController.setEnabled(true);
            }
            // Playback asked for while preparing starts now; otherwise the controller is shown so
            // play can be pressed.
            if (mTargetState == STATE_PLAYING) {
                start();
            } else if (mMediaController != null) {
                mMediaController.show();
            }
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            // The size can change during playback; the next measure pass fits the surface to it.
            requestLayout();
        }
    };

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mMediaController != null) {
                // show(0) keeps the controller up until it is hidden, so play can be pressed again
                // at the end.
                mMediaController.show(0);
            }
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.w(TAG, "Error: " + what + "," + extra);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mMediaController != null) {
                mMediaController.hide();
            }
            // Returning true marks the error handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    /**
     * Plays now if prepared, otherwise as soon as preparing ends.
     */
    @Override
    public void start() {
        // Before preparing ends only the target is recorded; onPrepared then calls start again and
        // this branch runs.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // The isPlaying check skips pausing a player that is prepared but not started, or
        // completed; the target still records the request.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // stop is called only on a prepared player, but the player is released in any state
            // and both states return to IDLE.
            if (isInPlaybackState()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * Frees the player.
     *
     * @param clearTargetState also forget that playing was asked for
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            // Unlike stopPlayback, this keeps mTargetState unless clearTargetState is true.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
        }
        if (clearTargetState) {
            mTargetState = STATE_IDLE;
        }
    }

    @Override
    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * Turns the activity to landscape and fills the parent, or back to portrait and the size given
     * in the layout.
     */
    @Override
    public void toggleFullScreen() {
        boolean fullScreen = !mFullScreen;
        // The orientation is requested before the size changes; without an activity only the size
        // changes.
        if (mActivity != null) {
            mActivity.setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setFullScreen(fullScreen);
    }

    /**
     * Fills the parent or goes back to the layout's size (e.g. after the screen turned), telling
     * the land listener when this changes.
     */
    public void setFullScreen(boolean fullScreen) {
        // Returning early on the same value stops a repeated true from saving MATCH_PARENT as the
        // normal size.
        if (fullScreen == mFullScreen) {
            return;
        }
        mFullScreen = fullScreen;
        ViewGroup.LayoutParams params = getLayoutParams();
        // Without layout params only the flag, controller and listener are updated, and the normal
        // size is not saved.
        if (params != null) {
            if (fullScreen) {
                mNormalWidth = params.width;
                mNormalHeight = params.height;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.width = mNormalWidth;
                params.height = mNormalHeight;
            }
            setLayoutParams(params);
        }
        // Showing a visible controller again refreshes its full-screen button text and restarts
        // its hide timer.
        if (mMediaController != null && mMediaController.isShowing()) {
            mMediaController.show();
        }
        if (mOnLandListener != null) {
            mOnLandListener.onland(fullScreen);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN toggles, once per tap; returning true takes the whole gesture, so it is
        // not passed to views behind.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sizes this frame and the surface first; the surface is then measured
        // again at the video's shape.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Fit the video inside this view at its aspect ratio; the surface is centred.
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Cross-multiplying compares aspect ratios without division. For example, a 1080x1000
            // view and a 1920x1080 video give 1,920,000 > 1,166,400, so the video is wider and the
            // height becomes 1080*1080/1920 = 607, since integer division rounds down.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else {
                width = height * mVideoWidth / mVideoHeight;
            }
            // EXACTLY forces the surface to the fitted size; FrameLayout then lays it out at this
            // measured size, centred by its gravity.
            mSurfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
