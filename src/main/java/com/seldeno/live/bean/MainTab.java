/*
 * Holds a tab's title and two icon ints, one for the unselected state and one for the selected,
 * all changeable through setters.
 */
package com.seldeno.live.bean;

public class MainTab {

    private String title;

    private int unSelIcon;

    private int selIcon;

    /**
     * The unselected icon comes before the selected one, and both are int, so swapping the
     * arguments still compiles.
     */
    public MainTab(String title,  int unSelIcon, int selIcon) {
        this.unSelIcon = unSelIcon;
        this.selIcon = selIcon;
        this.title = title;
    }

    public int getSelIcon() {
        return selIcon;
    }

    public void setSelIcon(int selIcon) {
        this.selIcon = selIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUnSelIcon() {
        return unSelIcon;
    }

    public void setUnSelIcon(int unSelIcon) {
        this.unSelIcon = unSelIcon;
    }
}
