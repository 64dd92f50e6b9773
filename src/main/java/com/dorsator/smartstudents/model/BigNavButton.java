/*
 * Holds one large navigation button: an int image value and a target of any type, which stay 0 and
 * null until the setters run.
 */
package com.dorsator.smartstudents.model;

public class BigNavButton {
    private int buttonImg;
    private Object target;

    public int getButtonImg() {
        return buttonImg;
    }

    public void setButtonImg(int buttonImg) {
        this.buttonImg = buttonImg;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }
}
