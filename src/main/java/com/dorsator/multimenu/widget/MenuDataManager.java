package com.dorsator.multimenu.widget;

import com.dorsator.multimenu.model.MenuItem;

/**
 * Supplies menu contents. Level 0 is filled once when the manager is set on a MultiLevelMenu. Each
 * later level is filled whenever a row in the level before it is selected.
 */
public abstract class MenuDataManager {
    /**
     *
     * @param menuList the first level menu
     */
    public abstract void initFirstLevelMenuData(MenuList menuList);

    /**
     * If level of {@link MultiLevelMenu} is greater than 1, when a menu item was selected, this
     * function can be called to initialize it's following level menu.
     * @param selectedMenuItem  The {@link MenuItem} item that was selected.
     * @param nextMenuList The following level menu list. Levels begin from 0, so the menu list
     *                     for level one is at index 1.
     */
    public abstract void initNextLevelMenuData(MenuItem selectedMenuItem, MenuList nextMenuList);
}
