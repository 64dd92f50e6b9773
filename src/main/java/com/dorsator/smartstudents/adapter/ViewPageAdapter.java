/*
 * Minimal PagerAdapter in which the page object is the view itself. instantiateItem adds the view
 * at that position to the container and returns it. That is why isViewFromObject is an identity
 * check and destroyItem only detaches the view, which stays in the list and can be added again.
 */
package com.dorsator.smartstudents.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages a fixed list of views, each page being the view itself. The list is kept by reference.
 */
public class ViewPageAdapter<T extends View> extends PagerAdapter {

    private final List<T> pages;

    public ViewPageAdapter(List<T> pages) {
        this.pages = pages;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public T getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view while keeping it in the list lets the same view instance come back
        // when the pager returns to that position.
        container.removeView((View) object);
    }
}
