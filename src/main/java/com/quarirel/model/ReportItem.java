package com.quarirel.model;

/**
 * A tile of a menu list: icon and title.
 */
public class ReportItem {

    private final int icon;
    private final String title;

    public ReportItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() { return icon; }
    public String getTitle() { return title; }
}
