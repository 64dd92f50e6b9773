/*
 * Wraps a list of NavButton that stays null until setNavButtonList runs and is returned as stored.
 */
package com.dorsator.smartstudents.model;

import java.util.List;

public class NavButtonListModel {

    private List<NavButton> navButtonList;

    public List<NavButton> getNavButtonList() {
        return navButtonList;
    }

    public void setNavButtonList(List<NavButton> navButtonList) {
        this.navButtonList = navButtonList;
    }
}
