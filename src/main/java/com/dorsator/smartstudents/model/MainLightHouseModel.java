/*
 * Describes one section: a title given by an int and a name, a further link given by an int and a
 * name, and the rows as raw JSONObject items.
 */
package com.dorsator.smartstudents.model;

import java.util.List;

import org.json.JSONObject;

public class MainLightHouseModel {
    /**
     * The ints default to 0 and the strings to null until their setters run.
     */
    private int lightHouseTitleResId;
    /**
     * Rows stay as JSONObject, so readers pick fields by key and get no type checking from this
     * class.
     */
    private List<JSONObject> lightHouseList;
    private int moreLightHouseResId;
    private String lightHouseTitleName;
    private String moreLightHouseTitleName;

    public int getLightHouseTitleResId() {
        return lightHouseTitleResId;
    }

    public void setLightHouseTitleResId(int lightHouseTitleResId) {
        this.lightHouseTitleResId = lightHouseTitleResId;
    }

    public int getMoreLightHouseResId() {
        return moreLightHouseResId;
    }

    public void setMoreLightHouseResId(int moreLightHouseResId) {
        this.moreLightHouseResId = moreLightHouseResId;
    }

    public String getLightHouseTitleName() {
        return lightHouseTitleName;
    }

    public void setLightHouseTitleName(String lightHouseTitleName) {
        this.lightHouseTitleName = lightHouseTitleName;
    }

    public String getMoreLightHouseTitleName() {
        return moreLightHouseTitleName;
    }

    public void setMoreLightHouseTitleName(String moreLightHouseTitleName) {
        this.moreLightHouseTitleName = moreLightHouseTitleName;
    }

    public List<JSONObject> getLightHouseList() {
        return lightHouseList;
    }

    public void setLightHouseList(List<JSONObject> lightHouseList) {
        this.lightHouseList = lightHouseList;
    }
}
