/*
 * Holds a timeline clip's id and its duration as plain public fields.
 */
package com.video.editing.model;

/**
 * One clip of the slideshow timeline; ClipStore hands out its id.
 */
public class Clip {
    public int id;
    public long duration;
}
