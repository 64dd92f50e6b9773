/*
 * Stand-in for ijkplayer (tv.danmaku.ijk.media.player), which no registry here serves: only the
 * members this app calls. The app's video view plays through android.media.MediaPlayer, so there
 * is no native library to load or profile: these calls do nothing.
 */
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {

    private IjkMediaPlayer() {
    }

    /** loader would load the native libraries; there are none. */
    public static void loadLibrariesOnce(Object loader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}
