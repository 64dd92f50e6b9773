/*
 * Holds what one school row in a list shows: name, address, area, score text, an extra count and
 * image entries, all set through setters with no checks.
 */
package com.dorsator.smartstudents.model;

import java.util.List;

/**
 * 学校列表中单个学校信息model
 */
public class SchoolInfoModel {

    private String schoolName;
    private String schoolAddress;
    private String schoolArea;
    /**
     * The score is text, so no rounding or range rule applies to it here.
     */
    private String schoolScore;
    /**
     * Defaults to 0 until set.
     */
    private int extraCount;
    /**
     * Null until set; each entry is a String, and the list is kept by reference.
     */
    private List<String> schoolImgList;

    public List<String> getSchoolImgList() {
        return schoolImgList;
    }

    public void setSchoolImgList(List<String> schoolImgList) {
        this.schoolImgList = schoolImgList;
    }


    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public void setSchoolAddress(String schoolAddress) {
        this.schoolAddress = schoolAddress;
    }

    public String getSchoolArea() {
        return schoolArea;
    }

    public void setSchoolArea(String schoolArea) {
        this.schoolArea = schoolArea;
    }

    public String getSchoolScore() {
        return schoolScore;
    }

    public void setSchoolScore(String schoolScore) {
        this.schoolScore = schoolScore;
    }

    public int getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }
}
