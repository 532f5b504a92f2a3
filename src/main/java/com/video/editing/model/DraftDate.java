/*
 * Groups drafts under a long dayKey. compareTo reverses the natural order, so sorting puts the
 * largest key first.
 */
package com.video.editing.model;

import java.util.List;

/**
 * The drafts of one day, keyed by the creation time of its first draft.
 */
public class DraftDate implements Comparable<DraftDate> {
    public long dayKey;
    public List<DraftItem> items;

    /** Newest group first. */
    @Override
    public int compareTo(DraftDate o) {
        return Long.compare(o.dayKey, dayKey);
    }
}
