/*
 * Holds one row's resource ids, fixed at construction. isTag is true only for rows made with the
 * one-argument constructor, which also leaves icon at -1 and activityClass null.
 */
package com.renreren.aeps.custom;

/**
 * One row of the side menu: either a header (title only) or an entry with an icon and the screen
 * it opens (null for entries handled by their title, such as logout and share).
 */
public class SideMenuItem {

    private int title;

    private int icon = -1;

    private Class<?> activityClass;

    /**
     * true for a header row, false for an entry.
     */
    private boolean tag;

    /**
     * A header row. title is a string resource id.
     */
    public SideMenuItem(int title) {
        this.title = title;
        this.tag = true;
    }

    /**
     * A menu entry. title is a string resource id and icon a drawable resource id.
     */
    public SideMenuItem(int title, int icon, Class<?> activityClass) {
        this.title = title;
        this.icon = icon;
        this.activityClass = activityClass;
        this.tag = false;
    }

    public int getTitle() {
        return title;
    }

    /**
     * -1 for a header row.
     */
    public int getIcon() {
        return icon;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public boolean isTag() {
        return tag;
    }
}
