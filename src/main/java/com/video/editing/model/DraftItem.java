/*
 * Carries one saved project's settings as public fields. The constructor sets all of them except
 * id and selected, which start at 0 and false.
 */
package com.video.editing.model;

/**
 * A saved slideshow project: one row of the repository's draft table.
 */
public class DraftItem {
    /**
     * The constructor does not set this, so it reads 0 until it is assigned.
     */
    public int id;
    public int theme;
    public int duration;
    public String music;
    public int frame;
    public long createAt;
    public int effect;
    public String imagePreview;
    /** JSON array of the project's image paths. */
    public String imageTransition;
    public String musicTitle;
    public int alphaEffect;
    public long musicDuration;
    /**
     * Not one of the constructor's values, so every new item starts unselected.
     */
    public boolean selected;

    public DraftItem(int theme, int duration, String music, int frame, long createAt, int effect,
                     String imagePreview, String imageTransition, String musicTitle, int alphaEffect,
                     long musicDuration) {
        this.theme = theme;
        this.duration = duration;
        this.music = music;
        this.frame = frame;
        this.createAt = createAt;
        this.effect = effect;
        this.imagePreview = imagePreview;
        this.imageTransition = imageTransition;
        this.musicTitle = musicTitle;
        this.alphaEffect = alphaEffect;
        this.musicDuration = musicDuration;
    }
}
