/*
 * Holds one named option along with its paid-only flag and whether it is currently chosen.
 */
package com.video.editing.model;

/**
 * One entry of a premium list: pro entries are only for paying users.
 */
public class PremiumItem {
    public String name;
    public boolean pro;
    public boolean selected;

    public PremiumItem(String name, boolean pro, boolean selected) {
        this.name = name;
        this.pro = pro;
        this.selected = selected;
    }
}
