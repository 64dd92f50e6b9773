/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview.listener), which no registry here serves:
 * only the members this app calls. Lets the app wire up its own picker layout once inflated.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    /** v is the root of the inflated custom layout. */
    void customLayout(View v);
}
