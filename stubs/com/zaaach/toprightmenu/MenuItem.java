/*
 * Stand-in for com.zaaach.toprightmenu.MenuItem (TopRightMenu library), which is not served by the
 * package registries here. Only the constructor this project calls: an icon resource and a text.
 */
package com.zaaach.toprightmenu;

public class MenuItem {
    private int icon;
    private String text;

    public MenuItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
