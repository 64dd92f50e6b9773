/*
 * Stand-in for Android-PickerView's wheel module (com.contrarywind.view), which no registry here
 * serves: only what this app needs. The app names it only in its picker layout XML; the picker
 * stand-in (com.bigkoo.pickerview.view.OptionsPickerView) fills it. A plain scrolling column of
 * the items' texts with one selected row, which a tap changes; the selected row is drawn in the
 * centre colour, the others in grey.
 */
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class WheelView extends ScrollView {

    private static final int TEXT_COLOR_OUT = 0xFFA8A8A8;

    private final LinearLayout mColumn;
    private int mTextColorCenter = 0xFF2A2A2A;
    private int mCurrentItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColumn = new LinearLayout(context);
        mColumn.setOrientation(LinearLayout.VERTICAL);
        addView(mColumn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows one row per item: IPickerViewData.getPickerViewText(), else toString(). Selects row 0. */
    public void setItems(List<?> items) {
        mColumn.removeAllViews();
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                getResources().getDisplayMetrics());
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            TextView row = new TextView(getContext());
            row.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setGravity(Gravity.CENTER);
            final int index = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            mColumn.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
        setCurrentItem(0);
    }

    public void setCurrentItem(int index) {
        mCurrentItem = index;
        for (int i = 0; i < mColumn.getChildCount(); i++) {
            TextView row = (TextView) mColumn.getChildAt(i);
            row.setTextColor(i == index ? mTextColorCenter : TEXT_COLOR_OUT);
            row.setSelected(i == index);
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /** The colour (ARGB) of the selected row. */
    public void setTextColorCenter(int color) {
        mTextColorCenter = color;
        setCurrentItem(mCurrentItem);
    }
}
