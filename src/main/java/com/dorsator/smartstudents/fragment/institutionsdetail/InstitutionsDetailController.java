/*
 * Base FrameLayout for institution detail pages. The constructor runs initView before subclass
 * fields are assigned, initData loads content only when it is called, and getTitle supplies a
 * label.
 */
package com.dorsator.smartstudents.fragment.institutionsdetail;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 学校详情的Controller基类
 */
public abstract class InstitutionsDetailController extends FrameLayout{
    public InstitutionsDetailController(Context context) {
        super(context);
        initView();
    }

    /**
     * 获取标题名称
     * @return
     */
    public abstract String getTitle();

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();
}
