/*
 * Wraps a list of ExpertHotQuestionModel items; the field stays null until setHotQuestionList runs
 * and is returned as stored.
 */
package com.dorsator.smartstudents.model;

import java.util.List;

public class ExpertHotQuestionListModel {
    private List<ExpertHotQuestionModel> hotQuestionList;

    public List<ExpertHotQuestionModel> getHotQuestionList() {
        return hotQuestionList;
    }

    public void setHotQuestionList(List<ExpertHotQuestionModel> hotQuestionList) {
        this.hotQuestionList = hotQuestionList;
    }
}
