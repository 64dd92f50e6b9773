/*
 * Base class for the pages of the binding pager; its constructor runs initView at once, before any
 * subclass field or constructor code runs.
 */
package com.dorsator.smartstudents.fragment.bindingdetail;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 详情页下面ViewPager的页面基类
 */
public abstract class BindingDetailController extends FrameLayout {
    public BindingDetailController(Context context) {
        super(context);
        initView();
    }

    protected abstract void initView();

    protected abstract void initData();

    public abstract String getTitle();
}
