package com.dorsator.media.player.widget;

import android.content.Context;

/**
 * The app's controller: a {@link VideoControllerView} bar used through {@link IMediaController}.
 */
public class AndroidMediaController extends VideoControllerView implements IMediaController {

    /**
     * @param useFullScreen whether the bar has the full-screen toggle
     */
    public AndroidMediaController(Context context, boolean useFullScreen) {
        super(context, useFullScreen);
    }
}
