package com.dorsator.smartstudents.adapter;

import android.content.Context;

import com.dorsator.smartstudents.fragment.bindingdetail.BindingDetailController;

import java.util.List;

/**
 * The pages of the WeChat binding screen, titled for the tab strip.
 */
public class BindingDetailPageAdapter extends ViewPageAdapter<BindingDetailController> {

    public BindingDetailPageAdapter(Context context, List<BindingDetailController> pages) {
        super(pages);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getItem(position).getTitle();
    }
}
