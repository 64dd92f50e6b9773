/*
 * Static helpers for the status bar of an Activity's window. They let content draw underneath the
 * bar, switch the bar's icons between dark and light, and read its height. Each setter checks the
 * platform level first and does nothing on releases that lack the window flags it needs.
 */
package com.dorsator.uiarch.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * Translucent status bars exist from KitKat (API 19) on.
     */
    public static boolean isSupportTranslucent() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Lets the content draw under a transparent status bar. */
    public static void translucent(Activity activity) {
        if (!isSupportTranslucent()) {
            return;
        }
        Window window = activity.getWindow();
        // From Lollipop on, the translucent flag is dropped and the window draws the bar
        // background itself, in transparent, over a fullscreen stable layout; KitKat only has the
        // translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Existing visibility flags are OR-ed in so the other system UI settings stay as they
            // were.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Dark status bar icons, for light backgrounds. */
    public static boolean setStatusBarLightMode(Activity activity) {
        return setLightStatusBar(activity, true);
    }

    /** Light status bar icons, for dark backgrounds. */
    public static boolean setStatusBarDarkMode(Activity activity) {
        return setLightStatusBar(activity, false);
    }

    private static boolean setLightStatusBar(Activity activity, boolean light) {
        // Light status bar icons need Marshmallow (API 23); false tells the caller nothing
        // changed, as it also does for a null activity.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Sets or clears only the light-status-bar bit and leaves every other flag untouched.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    public static int getStatusbarHeight(Context context) {
        // Looks up the platform's own status_bar_height dimension by name and returns 0 when no
        // such resource is found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
