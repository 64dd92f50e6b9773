package com.dorsator.smartstudents.adapter;

import android.view.View;

import com.dorsator.smartstudents.fragment.home.schoolist.LayoutType;

import java.util.List;

/**
 * Pages of school lists that all show one layout (list or grid), LAYOUT_LIST at first.
 */
public abstract class LayoutTypePageAdapter<T extends View> extends ViewPageAdapter<T> {

    private LayoutType layoutType = LayoutType.LAYOUT_LIST;

    public LayoutTypePageAdapter(List<T> pages) {
        super(pages);
    }

    protected abstract void setPageLayoutType(T page, LayoutType layoutType);

    public LayoutType getLayoutType() {
        return layoutType;
    }

    /** Switches every page to the layout. */
    public void setLayoutType(LayoutType layoutType) {
        this.layoutType = layoutType;
        for (int i = 0; i < getCount(); i++) {
            setPageLayoutType(getItem(i), layoutType);
        }
    }
}
