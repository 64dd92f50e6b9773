/*
 * Describes one comment section in the same shape as MainLightHouseModel: a title from an int and
 * a name, a further link from an int and a name, and raw JSONObject comment rows.
 */
package com.dorsator.smartstudents.model;

import java.util.List;

import org.json.JSONObject;

public class MainNewAndHotCommentModel {
    private int newAndHotCommentResId;
    /**
     * Stays 0 until set, like newAndHotCommentResId.
     */
    private int moreCommentResId;
    private String newAndHotCommentTitleName;
    private String moreCommentTitleName;
    /**
     * Null until setNewAndHotCommentList runs; rows are read by JSON key, so a missing key shows
     * up only when a reader asks for it.
     */
    private List<JSONObject> newAndHotCommentList;

    public int getNewAndHotCommentResId() {
        return newAndHotCommentResId;
    }

    public void setNewAndHotCommentResId(int newAndHotCommentResId) {
        this.newAndHotCommentResId = newAndHotCommentResId;
    }

    public String getNewAndHotCommentTitleName() {
        return newAndHotCommentTitleName;
    }

    public void setNewAndHotCommentTitleName(String newAndHotCommentTitleName) {
        this.newAndHotCommentTitleName = newAndHotCommentTitleName;
    }

    public String getMoreCommentTitleName() {
        return moreCommentTitleName;
    }

    public void setMoreCommentTitleName(String moreCommentTitleName) {
        this.moreCommentTitleName = moreCommentTitleName;
    }

    public List<JSONObject> getNewAndHotCommentList() {
        return newAndHotCommentList;
    }

    public void setNewAndHotCommentList(List<JSONObject> newAndHotCommentList) {
        this.newAndHotCommentList = newAndHotCommentList;
    }

    public int getMoreCommentResId() {
        return moreCommentResId;
    }

    public void setMoreCommentResId(int moreCommentResId) {
        this.moreCommentResId = moreCommentResId;
    }
}
