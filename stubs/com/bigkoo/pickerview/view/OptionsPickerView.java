/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview.view), which no registry here serves:
 * only the members this app calls. A real dialog over the app's custom layout, whose WheelView
 * options1 shows the options (one column: options2 and options3 are hidden and report 0);
 * returnData() hands the selected index to the OnOptionsSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView {

    private final Dialog mDialog;
    private final View mContentView;
    private final WheelView mOptions1;
    private final OnOptionsSelectListener mSelectListener;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener,
                             OnOptionsSelectListener selectListener, int textColorCenter, boolean isDialog) {
        mSelectListener = selectListener;
        mContentView = LayoutInflater.from(context).inflate(layoutRes, null);
        mOptions1 = (WheelView) mContentView.findViewById(R.id.options1);
        if (mOptions1 != null) {
            mOptions1.setTextColorCenter(textColorCenter);
        }
        for (int id : new int[]{R.id.options2, R.id.options3}) {
            View wheel = mContentView.findViewById(id);
            if (wheel != null) {
                wheel.setVisibility(View.GONE);
            }
        }
        if (customListener != null) {
            customListener.customLayout(mContentView);
        }

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mContentView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(isDialog ? Gravity.CENTER : Gravity.BOTTOM);
    }

    /** The options of the first wheel, shown as IPickerViewData.getPickerViewText() or toString(). */
    public void setPicker(List<?> options1Items) {
        if (mOptions1 != null) {
            mOptions1.setItems(options1Items);
        }
    }

    public void show() {
        mDialog.show();
    }

    /** Tells the listener the selected index of the first wheel (0 for the others). */
    public void returnData() {
        if (mSelectListener != null) {
            mSelectListener.onOptionsSelect(mOptions1 == null ? 0 : mOptions1.getCurrentItem(), 0, 0, mContentView);
        }
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
