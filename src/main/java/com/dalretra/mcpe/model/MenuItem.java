/*
 * Holds one menu row's label and icon resource id. MainActivity builds it, its adapter reads it,
 * and neither value changes after construction.
 */
package com.dalretra.mcpe.model;

/**
 * A row of the main screen's menu: a title and a drawable resource id.
 */
public class MenuItem {

    private String title;
    private int icon;

    public MenuItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
