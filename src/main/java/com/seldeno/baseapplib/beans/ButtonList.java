/*
 * Serializable holder for nine ButtonAction slots, each with a plain getter and setter and each
 * null until set.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;

/**
 * Java serialization of this object succeeds only if every ButtonAction it holds is itself
 * Serializable; null slots are written as null.
 */
public class ButtonList implements Serializable{

    private ButtonAction leftTop;
    private ButtonAction centers;
    private ButtonAction tabs;
    private ButtonAction rightTop;
    private ButtonAction mainTop;
    private ButtonAction mainHost;
    /**
     * centers1 to centers3 are independent slots, and nothing links them to centers or to one
     * another.
     */
    private ButtonAction centers1;
    private ButtonAction centers2;
    private ButtonAction centers3;

    /**
     * Getters return the stored object itself and not a copy, so changes made to it through a
     * getter show up here.
     */
    public ButtonAction getLeftTop() {
        return leftTop;
    }

    public void setLeftTop(ButtonAction leftTop) {
        this.leftTop = leftTop;
    }

    public ButtonAction getCenters() {
        return centers;
    }

    public void setCenters(ButtonAction centers) {
        this.centers = centers;
    }

    public ButtonAction getTabs() {
        return tabs;
    }

    public void setTabs(ButtonAction tabs) {
        this.tabs = tabs;
    }

    public ButtonAction getRightTop() {
        return rightTop;
    }

    public void setRightTop(ButtonAction rightTop) {
        this.rightTop = rightTop;
    }

    public ButtonAction getMainTop() {
        return mainTop;
    }

    public void setMainTop(ButtonAction mainTop) {
        this.mainTop = mainTop;
    }

    public ButtonAction getMainHost() {
        return mainHost;
    }

    public void setMainHost(ButtonAction mainHost) {
        this.mainHost = mainHost;
    }

    public ButtonAction getCenters1() {
        return centers1;
    }

    public void setCenters1(ButtonAction centers1) {
        this.centers1 = centers1;
    }

    public ButtonAction getCenters2() {
        return centers2;
    }

    public void setCenters2(ButtonAction centers2) {
        this.centers2 = centers2;
    }

    public ButtonAction getCenters3() {
        return centers3;
    }

    public void setCenters3(ButtonAction centers3) {
        this.centers3 = centers3;
    }
}
