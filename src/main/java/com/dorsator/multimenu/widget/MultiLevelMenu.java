/*
 * Builds one MenuList per level, taking the count from the level attribute (default 1), and shows
 * them as pages of a CustomViewPager through MenuAdapter. Selecting an item at a level records its
 * position for levels 0 and 1, then asks the MenuDataManager to fill the next level's list.
 * Clicking an item at any level except the last pages the pager. The menu stays empty until
 * setMenuDataManager supplies the first level's data; getSelectedMenuItemList then reads back each
 * level's current choice.
 */
package com.dorsator.multimenu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dorsator.multimenu.R;
import com.dorsator.multimenu.adapter.MenuAdapter;
import com.dorsator.multimenu.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MultiLevelMenu extends FrameLayout {
    private static final String TAG = "MultiLevelMenu";

    private List<MenuList> menus = new ArrayList<>();

    private MenuAdapter mMenuAdapter;

    /**
     * Number of MenuList pages, one per level.
     */
    private int level;

    private CustomViewPager mViewPager;

    private MenuDataManager menuDataManager;

    private List<Integer> currentSelectedMenu;

    /**
     * Last positions selected at levels 0 and 1 only; selections at deeper levels are not
     * recorded.
     */
    private int firstLevelPosition;
    private int secondLevelPosition;

    public MultiLevelMenu(@NonNull Context context) {
        this(context, null);
    }

    public MultiLevelMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiLevelMenu(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (this.menus == null) {
            this.menus = new ArrayList<>();
        }
        LayoutInflater.from(context).inflate(R.layout.layout_multilevel_menu, this);
        mViewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one alive, so a three-level menu keeps
        // all its lists built while paging.
        mViewPager.setOffscreenPageLimit(2);
        // One density-independent pixel rounded to whole pixels: density 2.0 gives 2.5, cast to 2;
        // density 1.5 gives 2.0, so 2.
        mViewPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 1 + 0.5f));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiLevelMenu, defStyleAttr, 0);
        this.level = a.getInt(R.styleable.MultiLevelMenu_level, 1);
        a.recycle();
        setLevel(this.level);
    }

    public int getLevel() {
        return level;
    }

    /**
     * Discards any earlier lists and makes a new one per level; the pager adapter is created once
     * and only notified on later calls.
     */
    private void setLevel(int level) {
        this.level = level;
        this.currentSelectedMenu = new ArrayList<>(level);
        menus.clear();
        for (int i = 0; i < level; i++) {
            final MenuList menuList = new MenuList(getContext(), i);
            menuList.setOnMenuItemSelectedListener(new MenuList.OnMenuItemSelectedListener() {
                @Override
                public void onMenuItemSelected(int selectedPosition, MenuItem selectedMenuItem, int curLevel) {
                    if (curLevel == 0) {
                        firstLevelPosition = selectedPosition;
                    } else if (curLevel == 1) {
                        secondLevelPosition = selectedPosition;
                    }
                    // Only levels with a following level load data: with level 3, selections at
                    // levels 0 and 1 fill lists 1 and 2, while a selection at level 2 is only
                    // recorded.
                    if (menuDataManager != null && MultiLevelMenu.this.level > 1 &&
                        curLevel < MultiLevelMenu.this.level - 1) {
                        Log.d(TAG, "clickPos = " + firstLevelPosition + ", curLevel = " + secondLevelPosition);
                        menuDataManager.initNextLevelMenuData(selectedMenuItem, menus.get(curLevel + 1));
                    }
                }
            });

            menuList.setOnMenuItemClicListener(new MenuList.OnMenuItemClicListener() {
                @Override
                public void onItemClick(int clickPos, int curLevel) {
                    Log.d(TAG, "clickPos = " + clickPos + ", curLevel = " + curLevel);
                    // Pages the pager to index curLevel, and only for levels before the last.
                    if (curLevel < MultiLevelMenu.this.level - 1) {
                        mViewPager.setCurrentItem(curLevel);
                    }
                }
            });
            menus.add(menuList);
        }

        if (mMenuAdapter == null) {
            mMenuAdapter = new MenuAdapter(getContext(), menus);
            mViewPager.setAdapter(mMenuAdapter);
        } else {
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    public int getPos() {
        return firstLevelPosition;
    }

    public int getCur() {
        return secondLevelPosition;
    }

    public MenuDataManager getMenuDataManager() {
        return menuDataManager;
    }

    public void setMenuDataManager(MenuDataManager menuDataManager) {
        this.menuDataManager = menuDataManager;
        // Needs a non-null manager and a level of at least 1, since it fills the list at index 0
        // right away.
        this.menuDataManager.initFirstLevelMenuData(menus.get(0));
    }

    /**
     * One entry per level in order, null for a level whose list was never filled or is empty.
     */
    public List<MenuItem> getSelectedMenuItemList() {
        List<MenuItem> selectedMenuItemList = new ArrayList<>();
        for (int i = 0; i < menus.size(); i++) {
            selectedMenuItemList.add(menus.get(i).getSelectedMenuItem());
        }
        return selectedMenuItemList;
    }
}
