/*
 * Groups ExpertVideoModel items under a heading made of an icon id and a title, in the same shape
 * as ExpertQuestionListModel.
 */
package com.dorsator.smartstudents.model;

import java.util.List;

public class ExpertVideoListModel {
    private int expertVideoTitleIconId;
    private String expertVideoTitle;
    /**
     * Null until setExpertVideoModelList runs; the getter returns the same list object, so changes
     * made through it show up here.
     */
    private List<ExpertVideoModel> expertVideoModelList;

    public int getExpertVideoTitleIconId() {
        return expertVideoTitleIconId;
    }

    public void setExpertVideoTitleIconId(int expertVideoTitleIconId) {
        this.expertVideoTitleIconId = expertVideoTitleIconId;
    }

    public String getExpertVideoTitle() {
        return expertVideoTitle;
    }

    public void setExpertVideoTitle(String expertVideoTitle) {
        this.expertVideoTitle = expertVideoTitle;
    }

    public List<ExpertVideoModel> getExpertVideoModelList() {
        return expertVideoModelList;
    }

    public void setExpertVideoModelList(List<ExpertVideoModel> expertVideoModelList) {
        this.expertVideoModelList = expertVideoModelList;
    }
}
