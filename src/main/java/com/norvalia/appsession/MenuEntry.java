package com.norvalia.appsession;

/**
 * A tile of the home grid: its title and icon. An icon of 0 hides the tile.
 */
public class MenuEntry {

    private String name;
    private int icon;

    public String getTitle() { return name; }
    public void setName(String name) { this.name = name; }
    public int getImageResource() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
}
