/*
 * Groups photos by day for sectioned lists, and sorting the groups puts the newest day first.
 */
package com.video.editing.model;

import java.util.List;

/**
 * The saved photos of one day, keyed by the creation time of its first photo.
 */
public class MediaGroup implements Comparable<MediaGroup> {
    public long date;
    public List<ImageItem> items;

    /** Newest group first. */
    @Override
    public int compareTo(MediaGroup o) {
        // The arguments are swapped so a later date sorts before an earlier one.
        return Long.compare(o.date, date);
    }
}
