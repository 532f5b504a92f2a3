/*
 * An immutable-by-convention record of one media-store audio row, built by the music loader.
 */
package com.video.editing.model;

/**
 * An audio file of the device's media store.
 */
public class MusicData {
    public String id;
    public String name;
    public String url;
    /**
     * In milliseconds: the loader tests treat 1000 as one second.
     */
    public long duration;

    public MusicData(String id, String name, String url, long duration) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.duration = duration;
    }
}
