package com.dorsator.smartstudents.model;

/**
 * One icon with its label in the home page's navigation grid.
 */
public class NavButton {
    private int imageResId;
    private String name;

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
