/*
 * Groups saved videos under a long date. compareTo reverses the natural order, so sorting puts the
 * largest date first.
 */
package com.video.editing.model;

import java.util.List;

/**
 * The saved videos of one day, keyed by the creation time of its first video.
 */
public class DateGroup implements Comparable<DateGroup> {
    public long date;
    public List<VideoItem> videos;

    /** Newest group first. */
    @Override
    public int compareTo(DateGroup o) {
        return Long.compare(o.date, date);
    }
}
