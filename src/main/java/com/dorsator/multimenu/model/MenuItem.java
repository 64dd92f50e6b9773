package com.dorsator.multimenu.model;

/**
 * One row of a menu level: an id the data manager understands, the text shown, and for places the
 * coordinates to move the map to.
 */
public class MenuItem {

    private String itemId;
    private String itemName;
    private double lat;
    private double lng;

    public MenuItem() {
    }

    public MenuItem(String itemName, double lat, double lng) {
        this.itemName = itemName;
        this.lat = lat;
        this.lng = lng;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
