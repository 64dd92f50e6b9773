/*
 * Wraps a list of BigNavButton; the list is null until set and is stored and returned by
 * reference.
 */
package com.dorsator.smartstudents.model;

import java.util.List;

public class BigNavButtonListModel {
    private List<BigNavButton> bigNavButtonList;

    public List<BigNavButton> getBigNavButtonList() {
        return bigNavButtonList;
    }

    public void setBigNavButtonList(List<BigNavButton> bigNavButtonList) {
        this.bigNavButtonList = bigNavButtonList;
    }
}
