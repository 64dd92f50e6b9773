/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview.builder), which no registry here serves:
 * only the members this app calls. Collects the picker's settings and builds an OptionsPickerView.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private final Context mContext;
    private final OnOptionsSelectListener mSelectListener;
    private int mLayoutRes;
    private CustomListener mCustomListener;
    private int mTextColorCenter = 0xFF2A2A2A;
    private boolean mIsDialog;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        mContext = context;
        mSelectListener = listener;
    }

    /**
     * The picker shows this layout, which holds a LinearLayout optionspicker with the WheelViews
     * options1, options2 and options3; customLayout is handed the inflated view.
     */
    public OptionsPickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        mLayoutRes = layoutRes;
        mCustomListener = customListener;
        return this;
    }

    /** The colour (ARGB) of the selected option. */
    public OptionsPickerBuilder setTextColorCenter(int textColorCenter) {
        mTextColorCenter = textColorCenter;
        return this;
    }

    /** true: a dialog in the middle of the screen; false: a panel at the bottom. */
    public OptionsPickerBuilder isDialog(boolean isDialog) {
        mIsDialog = isDialog;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(mContext, mLayoutRes, mCustomListener, mSelectListener,
                mTextColorCenter, mIsDialog);
    }
}
