/*
 * Holds the asset paths of one flare group's layers; getGroup returns this same array, not a copy.
 */
package com.video.editing.custom.flares;

/**
 * A flare group: the asset paths of its layers, drawn one over another by FlareView.
 */
public class FlareGroupItem extends FlareItem {
    private final String[] group;

    public FlareGroupItem(String[] group) {
        this.group = group;
    }

    public String[] getGroup() {
        return group;
    }
}
