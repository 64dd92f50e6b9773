package com.dorsator.smartstudents.model;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A sort option of the picker: its id and the text the wheel shows.
 */
public class SchoolScreenCard implements IPickerViewData {
    private int id;
    private String text;

    public SchoolScreenCard(int id, String text) {
        this.id = id;
        this.text = text;
    }

    @Override
    public String getPickerViewText() {
        return text;
    }
}
