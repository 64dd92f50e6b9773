/*
 * Groups ExpertQuestionModel items under a heading made of an icon value and a title, so one
 * instance can back one titled section of questions.
 */
package com.dorsator.smartstudents.model;

import java.util.List;

public class ExpertQuestionListModel {
    /**
     * An int that stays 0 until set, so a reader cannot tell an unset icon from one set to 0.
     */
    private int expertQuestionTitleIcon;
    private String expertQuestionTitle;
    private List<ExpertQuestionModel> expertQuestionModelList;

    public int getExpertQuestionTitleIcon() {
        return expertQuestionTitleIcon;
    }

    public void setExpertQuestionTitleIcon(int expertQuestionTitleIcon) {
        this.expertQuestionTitleIcon = expertQuestionTitleIcon;
    }

    public String getExpertQuestionTitle() {
        return expertQuestionTitle;
    }

    public void setExpertQuestionTitle(String expertQuestionTitle) {
        this.expertQuestionTitle = expertQuestionTitle;
    }

    public List<ExpertQuestionModel> getExpertQuestionModelList() {
        return expertQuestionModelList;
    }

    public void setExpertQuestionModelList(List<ExpertQuestionModel> expertQuestionModelList) {
        this.expertQuestionModelList = expertQuestionModelList;
    }
}
