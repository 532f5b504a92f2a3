/*
 * Mirrors one stored video row with its metadata, plus a selection flag that lists toggle.
 */
package com.video.editing.model;

/**
 * A saved video: one row of the repository's video table.
 */
public class VideoItem implements Comparable<VideoItem> {
    public int id;
    public String path;
    public String title;
    public long duration;
    public long size;
    public long createdAt;
    /**
     * Kept as text, exactly as stored.
     */
    public String resolution;
    public boolean selected;

    public VideoItem(int id, String path, String title, long duration, long size, long createdAt, String resolution) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.size = size;
        this.createdAt = createdAt;
        this.resolution = resolution;
    }

    /** Newest first. */
    @Override
    public int compareTo(VideoItem o) {
        // The arguments are swapped so the most recently created video sorts first, with no
        // overflow from subtraction.
        return Long.compare(o.createdAt, createdAt);
    }
}
