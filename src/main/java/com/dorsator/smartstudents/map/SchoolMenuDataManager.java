/*
 * Supplies a fixed two-level menu with no network access. The first level lists four school
 * stages, and choosing a stage fills the second level with three ownership options. Each child id
 * is its parent id followed by one digit, so stage "2" yields "20", "21" and "22".
 */
package com.dorsator.smartstudents.map;

import com.dorsator.multimenu.model.MenuItem;
import com.dorsator.multimenu.widget.MenuDataManager;
import com.dorsator.multimenu.widget.MenuList;

import java.util.ArrayList;
import java.util.List;

public class SchoolMenuDataManager extends MenuDataManager {

    @Override
    public void initFirstLevelMenuData(MenuList firstMenuList) {

        // 固定的学段菜单数据
        List<MenuItem> menuItemList = new ArrayList<>();
        // Id "0" (全部, all) is the one stage with no second level; ids "1" to "3" each have one.
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setItemId("0");
        menuItem1.setItemName("全部");
        MenuItem menuItem2 = new MenuItem();
        menuItem2.setItemId("1");
        menuItem2.setItemName("小学");
        MenuItem menuItem3 = new MenuItem();
        menuItem3.setItemId("2");
        menuItem3.setItemName("初中");
        MenuItem menuItem4 = new MenuItem();
        menuItem4.setItemId("3");
        menuItem4.setItemName("高中");
        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);
        menuItemList.add(menuItem3);
        menuItemList.add(menuItem4);

        // 加载菜单数据
        firstMenuList.setMenuDataList(menuItemList);

    }

    @Override
    public void initNextLevelMenuData(MenuItem selectedMenuItem, MenuList menuList) {

        // 固定的办学性质菜单数据，"全部"学段没有次级菜单
        List<MenuItem> menuItemList = new ArrayList<>();
        // getItemId must not return null here. Id "0", and any id not listed, leaves the list
        // empty, and the empty list is still passed on below, so the second level is cleared.
        if (selectedMenuItem.getItemId().equals("0")) {

        } else if (selectedMenuItem.getItemId().equals("1")) {
            // In each stage branch the first child, 全部, means all, followed by public (公办) and
            // private (民办).
            MenuItem menuItem1 = new MenuItem();
            menuItem1.setItemId("10");
            menuItem1.setItemName("全部");
            MenuItem menuItem2 = new MenuItem();
            menuItem2.setItemId("11");
            menuItem2.setItemName("公办");
            MenuItem menuItem3 = new MenuItem();
            menuItem3.setItemId("12");
            menuItem3.setItemName("民办");
            menuItemList.add(menuItem1);
            menuItemList.add(menuItem2);
            menuItemList.add(menuItem3);
        } else if (selectedMenuItem.getItemId().equals("2")) {
            MenuItem menuItem1 = new MenuItem();
            menuItem1.setItemId("20");
            menuItem1.setItemName("全部");
            MenuItem menuItem2 = new MenuItem();
            menuItem2.setItemId("21");
            menuItem2.setItemName("公办");
            MenuItem menuItem3 = new MenuItem();
            menuItem3.setItemId("22");
            menuItem3.setItemName("民办");
            menuItemList.add(menuItem1);
            menuItemList.add(menuItem2);
            menuItemList.add(menuItem3);
        } else if (selectedMenuItem.getItemId().equals("3")) {
            MenuItem menuItem1 = new MenuItem();
            menuItem1.setItemId("30");
            menuItem1.setItemName("全部");
            MenuItem menuItem2 = new MenuItem();
            menuItem2.setItemId("31");
            menuItem2.setItemName("公办");
            MenuItem menuItem3 = new MenuItem();
            menuItem3.setItemId("32");
            menuItem3.setItemName("民办");
            menuItemList.add(menuItem1);
            menuItemList.add(menuItem2);
            menuItemList.add(menuItem3);

        }
        // Every call ends here, so the second level always matches the most recent selection.
        menuList.setMenuDataList(menuItemList);
    }

}
