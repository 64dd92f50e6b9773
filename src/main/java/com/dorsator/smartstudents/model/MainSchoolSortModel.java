/*
 * Describes one school ranking section: a title and a further link, each given by an int and a
 * name, plus an untyped list of entries.
 */
package com.dorsator.smartstudents.model;

import java.util.List;

public class MainSchoolSortModel {
    private int schoolSortTitleResId;
    /**
     * Written through setSchoolCommentList but read through getMoreSchoolCommentList, which both
     * use this one field; entries are Object, so readers must cast each one to the type the writer
     * stored.
     */
    private List<Object> moreSchoolCommentList;
    private int moreSchoolSortResId;
    private String schoolSortTitleName;
    private String moreSchoolSortTitleName;

    public int getSchoolSortTitleResId() {
        return schoolSortTitleResId;
    }

    public void setSchoolSortTitleResId(int schoolSortTitleResId) {
        this.schoolSortTitleResId = schoolSortTitleResId;
    }

    public int getMoreSchoolSortResId() {
        return moreSchoolSortResId;
    }

    public void setMoreSchoolSortResId(int moreSchoolSortResId) {
        this.moreSchoolSortResId = moreSchoolSortResId;
    }

    public String getSchoolSortTitleName() {
        return schoolSortTitleName;
    }

    public void setSchoolSortTitleName(String schoolSortTitleName) {
        this.schoolSortTitleName = schoolSortTitleName;
    }

    public String getMoreSchoolSortTitleName() {
        return moreSchoolSortTitleName;
    }

    public void setMoreSchoolSortTitleName(String moreSchoolSortTitleName) {

        this.moreSchoolSortTitleName = moreSchoolSortTitleName;
    }

    public void setSchoolCommentList(List<Object> moreSchoolCommentList) {
        this.moreSchoolCommentList = moreSchoolCommentList;
    }

    public List<Object> getMoreSchoolCommentList() {
        return moreSchoolCommentList;
    }
}
