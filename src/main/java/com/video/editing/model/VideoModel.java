/*
 * Pairs a video's file path with its display name for the gallery list.
 */
package com.video.editing.model;

/**
 * A video as the gallery lists it: its file path and the name shown under its thumbnail.
 */
public class VideoModel {
    public String path;
    public String name;

    public VideoModel(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
