package com.dorsator.multimenu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dorsator.multimenu.widget.MenuList;

import java.util.List;

/**
 * Pages of a MultiLevelMenu: one MenuList per level, all levels sharing the width side by side.
 */
public class MenuAdapter extends PagerAdapter {

    private Context context;

    private List<MenuList> menus;

    public MenuAdapter(Context context, List<MenuList> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Each level takes an equal share, e.g. two levels get half the width each.
        return 1f / getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MenuList menuList = menus.get(position);
        if (menuList.getParent() != null) {
            ((ViewGroup) menuList.getParent()).removeView(menuList);
        }
        container.addView(menuList);
        return menuList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Levels may be rebuilt, so pages no longer in the list are dropped.
        int index = menus.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
