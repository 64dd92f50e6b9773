/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview.listener), which no registry here serves:
 * only the members this app calls. Told the chosen index of each wheel.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    /** options1..3 are the chosen indexes of the three wheels (0 for an unused wheel); v is the picker's view. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
