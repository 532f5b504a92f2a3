/*
 * Carries one photo's stored details plus the flags and use count that pickers and the slideshow
 * change while the user works.
 */
package com.video.editing.model;

/**
 * A photo: a saved image of the repository, or one picked for the slideshow.
 */
public class ImageItem implements Comparable<ImageItem> {
    public int id;
    public String path;
    public String title;
    public long size;
    public long createAt;
    public boolean selected;
    public boolean checked;
    /** How many times the photo is in the selected clips. */
    public int useCount;
    public boolean highlighted;
    public boolean disabled;

    /**
     * Leaves id 0, path and title null, and every flag false with useCount 0.
     */
    public ImageItem() {
    }

    public ImageItem(int id, String path, String title, long size, long createAt) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.size = size;
        this.createAt = createAt;
    }

    /** Newest first. */
    @Override
    public int compareTo(ImageItem o) {
        // The arguments are swapped so a larger createAt sorts first, and Long.compare keeps large
        // timestamps from overflowing.
        return Long.compare(o.createAt, createAt);
    }
}
