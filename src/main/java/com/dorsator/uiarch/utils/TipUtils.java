/*
 * Shows one tip dialog at a time through a single static slot. Each show method dismisses the
 * dialog that is currently showing, builds a new one with its own icon type and the message,
 * stores it in the slot and shows it. The five show methods differ only in the icon type.
 * dismissTipDialog closes whatever is in the slot three seconds later.
 */
package com.dorsator.uiarch.utils;

import android.app.Activity;

import com.dorsator.uiarch.widget.UITipDialog;

public class TipUtils {

    /**
     * Holds the most recently created dialog. It is replaced on each show and is not cleared on
     * dismiss, which is why the methods check isShowing as well as null.
     */
    public static UITipDialog mTipDialog;

    public static void showLoadingTip(Activity activity, String msg) {
        // Dismissing the old dialog first stops a replaced dialog from staying on screen after the
        // slot points to the new one.
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        mTipDialog = new UITipDialog.Builder(activity)
                .setIconType(UITipDialog.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create(false);

        mTipDialog.show();
    }

    public static void showSuccessTip(Activity activity, String msg) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        mTipDialog = new UITipDialog.Builder(activity)
                .setIconType(UITipDialog.ICON_TYPE_SUCCESS)
                .setTipWord(msg)
                .create(false);

        mTipDialog.show();
    }

    public static void showFailTip(Activity activity, String msg) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        mTipDialog = new UITipDialog.Builder(activity)
                .setIconType(UITipDialog.ICON_TYPE_FAIL)
                .setTipWord(msg)
                .create(false);

        mTipDialog.show();
    }

    public static void showNoDataTip(Activity activity, String msg) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        mTipDialog = new UITipDialog.Builder(activity)
                .setIconType(UITipDialog.ICON_TYPE_NOTHING)
                .setTipWord(msg)
                .create(false);

        mTipDialog.show();
    }

    public static void showInfoTip(Activity activity, String msg) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
        mTipDialog = new UITipDialog.Builder(activity)
                .setIconType(UITipDialog.ICON_TYPE_INFO)
                .setTipWord(msg)
                .create(false);

        mTipDialog.show();
    }

    public static void dismissTipDialog(final Activity activity) {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            // The current dialog is copied to a local, so the delayed task closes that dialog even
            // if a show call puts a newer one in the slot during the 3000 ms wait.
            final UITipDialog tipDialog = mTipDialog;
            // The delay is posted to the activity's decor view, so the dismiss runs on the main
            // thread. If nothing is showing, nothing is scheduled.
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipDialog.dismiss();
                }
            }, 3000);
        }
    }
}
