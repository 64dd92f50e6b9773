package com.dorsator.media.player.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for a playback control overlay that is attached to an anchor container and drives a
 * VideoControllerView.MediaPlayerControl.
 */
public interface IMediaController {

    void setEnabled(boolean enabled);

    void show();

    void show(int timeout);

    void hide();

    /**
     * @return true if it is showing, otherwise false is returned
     */
    boolean isShowing();

    /**
     * Attach {@link VideoControllerView}'s anchor, generally, this should pass in a container in your layout file.
     *
     * @param view
     */
    void setAnchorView(ViewGroup view);

    /**
     * Once show the control view.
     *
     * @param rootView the root view
     */
    void showOnce(View rootView);

    void setMediaPlayer(VideoControllerView.MediaPlayerControl player);
}
