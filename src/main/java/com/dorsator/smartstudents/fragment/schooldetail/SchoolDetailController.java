/*
 * Base for the school detail pager pages: each is a FrameLayout whose constructor calls initView
 * at once, while subclasses supply initData and getTitle.
 */
package com.dorsator.smartstudents.fragment.schooldetail;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 学校详情页面的Controller的基类
 */
public abstract class SchoolDetailController extends FrameLayout{


    public SchoolDetailController(Context context) {
        super(context);
        initView();
    }

    /**
     * 初始化view
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 获取标题名字
     */
    public abstract String  getTitle();

}
