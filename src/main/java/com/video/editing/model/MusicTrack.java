/*
 * Represents one entry in the music list, whether local or remote, along with its download state.
 */
package com.video.editing.model;

/**
 * A track of the music list: a local file, or a remote one still to download.
 */
public class MusicTrack {
    public int id;
    public String title;
    public String path;
    public long duration;
    /**
     * Neither flag is set by the constructor, so both start false until the caller marks the
     * track.
     */
    public boolean isRemote;
    public boolean isDownloading;

    public MusicTrack(int id, String title, String path, long duration) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.duration = duration;
    }
}
