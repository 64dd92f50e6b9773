/*
 * Base class for home-page sections, each a FrameLayout tied to a parent BaseFragment. The
 * constructor calls the subclass's initViews right away. Navigation requests go through an
 * optional HomeControlListener and are dropped when none is set.
 */
package com.dorsator.smartstudents.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.dorsator.smartstudents.base.BaseFragment;

/**
 * 首页控制器
 */
public abstract class HomeController extends FrameLayout {

    /**
     * Not called from this class; subclasses use it to start loading content.
     */
    protected abstract void initDatas();

    /**
     * Runs inside the constructor, before the subclass constructor body and its field
     * initializers.
     */
    protected abstract void initViews();

    protected abstract String getTitle();

    private HomeControlListener mHomeControlListener;

    /**
     * Must be non-null for getActivity to work; it is used only there.
     */
    private BaseFragment mParentFragment;

    public HomeController(Context context, BaseFragment fragment) {
        super(context);
        mParentFragment = fragment;
        initViews();
    }

    public void setHomeControlListener(HomeControlListener homeControlListener) {
        mHomeControlListener = homeControlListener;
    }

    /**
     * A silent no-op until setHomeControlListener has been called with a non-null listener.
     */
    protected void startFragment(BaseFragment fragment) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(fragment);
        }
    }

    public void startActivityForResult(Intent i, int requestCode) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startActivityForResult(i, requestCode);
        }
    }

    protected void startActivity(Intent i) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startActivity(i);
        }
    }

    public Activity getActivity() {
        return mParentFragment.getActivity();
    }

    /**
     * 默认不处理，子类可按需重写
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public interface HomeControlListener {
        void startFragment(BaseFragment fragment);

        void startActivityForResult(Intent i, int requestCode);

        void startActivity(Intent i);
    }

}
