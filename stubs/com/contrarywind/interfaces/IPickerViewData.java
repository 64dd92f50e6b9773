/*
 * Stand-in for Android-PickerView's wheel module (com.contrarywind.interfaces), which no registry
 * here serves: only the members this app calls. An option item that gives its own text to show.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {

    /** The text the picker shows for this item. */
    String getPickerViewText();
}
