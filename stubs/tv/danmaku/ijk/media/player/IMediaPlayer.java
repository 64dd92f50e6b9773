/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player), which no registry here serves: only the
 * members this app uses. Holds the listener the app's video view tells of full screen changes.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnLandListener {

        /** isFullScreen: the video now fills the screen (landscape), or no longer does. */
        void onland(boolean isFullScreen);
    }
}
