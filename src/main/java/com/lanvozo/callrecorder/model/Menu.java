/*
 * Holds a menu item's label and icon resource id; the no-argument constructor leaves both unset
 * until the setters fill them.
 */
package com.lanvozo.callrecorder.model;

public class Menu {
    private String mName;
    private int mResuourceIcon;

    public Menu(String name, int resource) {
        this.mName = name;
        this.mResuourceIcon = resource;
    }

    public Menu() {

    }

    public int getResuourceIcon() {
        return mResuourceIcon;
    }

    public void setResuourceIcon(int resuourceIcon) {
        this.mResuourceIcon = resuourceIcon;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }
}
